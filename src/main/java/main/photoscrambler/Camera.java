/*
 * Takes a photo with the system camera, turns it upright from its EXIF orientation, keeps a
 * private copy listed in GalleryState, and scrambles the listed files with a chosen code and
 * resolution. onCreate starts the camera (request 100), and onActivityResult writes the rotated
 * copy and enables the controls. btnScramble_Click validates the code and starts one ScramblerTask
 * per gallery file; each result reaches processFinish, and SaveFile copies it to the public
 * Pictures path and records it in RecentScramblings. filePath and localFilePath are shared by
 * these steps and renewed by every OpenCamera call, while a custom code travels to AddNewCode
 * through the static CodeDesc.CustomCodeToSave (request 300).
 */
package main.photoscrambler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import common.ApplicationSettings;
import common.AsyncResponse;
import common.CodeDesc;
import common.GalleryState;
import common.RecentScramblings;
import common.ResolutionItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;

public class Camera extends Activity implements AsyncResponse {

    /**
     * Replaced by a new task for each file scrambled; the anonymous subclass in btnScramble_Click
     * forwards each result to processFinish.
     */
    ScramblerTask asyncTask = new ScramblerTask();
    Button btnScramble = null;
    Button btnRecapture = null;
    Spinner sItems = null;
    Spinner spImageSize = null;
    ImageView imgPhoto = null;
    LinearLayout layoutCustomCode = null;
    EditText etCustomCode = null;
    ImageButton btnCancelCustomCode = null;
    ImageButton btnSaveCustomCode = null;
    /**
     * Path in the public Pictures directory where the camera writes its photo and where SaveFile
     * later copies the scrambled result; SaveFile sets it to null so ClearForm no longer deletes
     * the saved file.
     */
    String filePath = "";
    /**
     * Same file name under the app's private files directory; holds the rotated copy that is added
     * to GalleryState and scrambled.
     */
    String localFilePath = "";
    ProgressBar progressBar = null;
    /**
     * True until the first photo is accepted; while true, a cancelled camera closes the activity,
     * and afterwards a cancelled recapture keeps the screen open.
     */
    boolean isCameraOnPageLoad = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        imgPhoto = (ImageView) findViewById(R.id.imageView1);
        // The camera starts before the controls are loaded, but its result is delivered to
        // onActivityResult only after onCreate returns, so EnableScrambleState there finds the
        // controls set. LoadControls must run before PopulateCodeList, which uses sItems and
        // btnCancelCustomCode.
        OpenCamera();
        LoadControls();
        SetOrientationLocked();
        PopulateCodeList();
        PopulateSizeList();
    }

    /**
     * Loads components from the layout
     */
    private void LoadControls(){
        btnScramble = (Button) findViewById(R.id.btnScramble);
        btnRecapture = (Button) findViewById(R.id.btnRecapture);
        sItems = (Spinner) findViewById(R.id.spCode);
        spImageSize = (Spinner) findViewById(R.id.spImageSize);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.INVISIBLE);
        layoutCustomCode = (LinearLayout)findViewById(R.id.layoutCustomCode);
        etCustomCode = (EditText)findViewById(R.id.etCode);
        btnCancelCustomCode = (ImageButton)findViewById(R.id.btnCancelCustomCode);
        btnSaveCustomCode = (ImageButton)findViewById(R.id.btnSaveCode);
    }

    /**
     * Locks display to the orientation at the start of the Activity.
     */
    protected void SetOrientationLocked(){
        Display display = getWindowManager().getDefaultDisplay();
        // Rotation is measured from the device's natural orientation, so comparing the current
        // width and height tells which orientation is natural.
        int rotation = display.getRotation();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        int phoneOrientation;
        // At 0 or 180 degrees the screen has its natural shape: wider than tall means a
        // natural-landscape device, so 0 maps to LANDSCAPE and 180 to REVERSE_LANDSCAPE.
        if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
            if (width > height) {
                if (rotation == Surface.ROTATION_0) {
                    phoneOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                } else {
                    phoneOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                }
            } else {
                if (rotation == Surface.ROTATION_0) {
                    phoneOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                } else {
                    phoneOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                }
            }
        } else {
            // At 90 or 270 degrees the shape is swapped. A natural-portrait phone at ROTATION_90
            // reports, e.g., 1920x1080, wider than tall, and gets LANDSCAPE, or REVERSE_LANDSCAPE
            // at 270. A natural-landscape device at ROTATION_90 is taller than wide and gets
            // REVERSE_PORTRAIT.
            if (width > height) {
                if (rotation == Surface.ROTATION_90) {
                    phoneOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                } else {
                    phoneOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                }
            } else {
                if (rotation == Surface.ROTATION_90) {
                    phoneOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                } else {
                    phoneOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                }
            }
        }
        setRequestedOrientation(phoneOrientation);
    }

    /**
     * Clean up gallery state
     */
    @Override
    public void onBackPressed() {
        // Clears the gallery list, and ClearForm deletes the unsaved camera file before finishing;
        // once a result is saved filePath is null and nothing is deleted.
        GalleryState.Clear();
        ClearForm();
        finish();
    }

    /**
     * Get file path
     */
    public String getPath(Uri uri) {
        // Returns the DATA column of the first row the content query yields; expects the query to
        // return a cursor with at least one row.
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String path = cursor.getString(column_index);
        cursor.close();
        return path;
    }

    /**
     * Fill all available codes
     */
    private void PopulateCodeList() {

        ArrayList<CodeDesc> codes = CodeDesc.GetCodesWithCustom(this);
        SpinnerItemCodeDescAdapter adapter = new SpinnerItemCodeDescAdapter(this, codes);
        sItems.setAdapter(adapter);

        // A non-empty CustomCodeToSave means this call follows a saved custom code. The flag is
        // cleared so later calls fall back to index 0, and the entry just before the last is
        // selected, e.g. index 3 of 5 entries.
        if (!CodeDesc.CustomCodeToSave.equals(""))
        {
            CodeDesc.CustomCodeToSave = "";
            sItems.setSelection(codes.size() - 2);
        }
        else
        {
            sItems.setSelection(0);
        }

        // If only the "Custom" entry is available
        // hide the option to return back
        // to the drop down list.
        btnCancelCustomCode.setVisibility(codes.size() == 1 ? View.GONE : View.VISIBLE);

        sItems.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                CodeDesc selectedCode = (CodeDesc) sItems.getSelectedItem();
                // The entry with an empty Code is the "Custom" choice; choosing it swaps the
                // spinner for the text field, and btnScramble_Click later picks its input by
                // checking the spinner's visibility.
                if (selectedCode.Code.equals("")){
                    sItems.setVisibility(View.INVISIBLE);
                    layoutCustomCode.setVisibility(View.VISIBLE);
                }
                else{
                    sItems.setVisibility(View.VISIBLE);
                    layoutCustomCode.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {

            }

        });
    }

    /**
     * User returns to drop down list and cancel custom code
     */
    public void btnCancelCustomCode_Click(View v){

        // Showing the spinner again makes btnScramble_Click read the code from it, starting from
        // the entry at index 0.
        sItems.setVisibility(View.VISIBLE);
        layoutCustomCode.setVisibility(View.INVISIBLE);
        sItems.setSelection(0);
    }

    /**
     * User pick "Custom" code and clicks "Save"
     * to store the custom code as a new code.
     */
    public void btnSaveCode_Click(View v){

        if (CodeDesc.Codes != null)
        {
            // At MaxCodesSmartphone codes or more only a toast is shown; while Codes is still null
            // the limit is not checked.
            if (CodeDesc.Codes.size() >= ApplicationSettings.MaxCodesSmartphone)
            {
                CharSequence text = getString(R.string.code_number_lite_version);
                int duration = Toast.LENGTH_SHORT;

                Toast toast = Toast.makeText(this, text, duration);
                toast.show();
            }
            else
            {
                EditText etCode = (EditText)findViewById(R.id.etCode);
                // The typed text goes to AddNewCode through the static field; the request 300
                // branch of onActivityResult and PopulateCodeList read it back.
                CodeDesc.CustomCodeToSave = etCode.getText().toString();

                Intent intent = new Intent(this, AddNewCode.class);
                startActivityForResult(intent, 300);
            }
        }
        else
        {
            EditText etCode = (EditText)findViewById(R.id.etCode);
            CodeDesc.CustomCodeToSave = etCode.getText().toString();

            Intent intent = new Intent(this, AddNewCode.class);
            startActivityForResult(intent, 300);
        }

    }

    /**
     * Fill the resolution drop down list
     */
    private void PopulateSizeList() {

        //Create empty array with Strings
        ArrayList<String> myArraySpinner = new ArrayList<String>();

        //Retrieve strings
        for (ResolutionItem item : ResolutionItem.GetResolutionItems(this)) {
            myArraySpinner.add(item.ResolutionText);
        }

        // The entries are the ResolutionText strings in GetResolutionItems order;
        // btnScramble_Click maps the selection back to its item by comparing these texts.
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, myArraySpinner);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spImageSize.setAdapter(spinnerArrayAdapter);
    }

    /**
     * Run the camera intent
     */
    public void OpenCamera(){
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File pictureName = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        Calendar now = Calendar.getInstance();
        int second = now.get(Calendar.SECOND);
        int minute = now.get(Calendar.MINUTE);
        int hour = now.get(Calendar.HOUR_OF_DAY);
        int day = now.get(Calendar.DAY_OF_MONTH);
        int month = now.get(Calendar.MONTH);
        int year = now.get(Calendar.YEAR);

        // Both paths use one name built from the current time fields joined with no separators or
        // padding, and Calendar.MONTH counts from zero. The camera writes the photo to filePath
        // through EXTRA_OUTPUT.
        filePath = pictureName.getPath() + "/ps_" + year + month + day + hour + minute + second + ".jpg";
        localFilePath = getFilesDir() + "/ps_" + year + month + day + hour + minute + second + ".jpg";
        Uri outputPic = Uri.fromFile(new File(filePath));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputPic);
        startActivityForResult(intent, 100);

    }

    /**
     * A snapshot has been taken, a code has been added, or the camera was cancelled.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // If a photo is taken
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {

            isCameraOnPageLoad = false;
            File tempFile = new File(filePath);
            File newFile = null;
            // Nothing is done unless the camera actually wrote the file.
            if (tempFile.exists()) {

                // Create tempBitmap
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = false;
                // Decodes the full-size pixels; with inJustDecodeBounds false, more than just the
                // bounds is read.
                Bitmap tempBitmap = BitmapFactory.decodeFile(filePath, options);

                try {
                    // Fix orientation
                    int orientation = resolveBitmapOrientation(tempFile);
                    Bitmap finalBitmap = applyOrientation(tempBitmap, orientation);

                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    // Compress tempBitmap to newFile
                    finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

                    // Create new file in local directory
                    newFile = new File(localFilePath);
                    newFile.createNewFile();
                    try (FileOutputStream fo = new FileOutputStream(newFile)) {
                        fo.write(bytes.toByteArray());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Enables the controls and registers the copy with GalleryState, whose files
                // btnScramble_Click scrambles.
                EnableScrambleState();
                GalleryState.AddFile(newFile);

                //Draw image to imageView with Picasso
                Picasso.with(this)
                        .load(newFile)
                        .placeholder(R.drawable.document)
                        .fit()
                        .centerInside()
                        .into(imgPhoto);


            }
        }

        // If the addition of a new code was successful, repopulate the codes.
        else if (requestCode == 300){
            // Repopulates only while CustomCodeToSave is still non-empty, whatever the result
            // code; PopulateCodeList then clears it and selects the entry before the last.
            if (!CodeDesc.CustomCodeToSave.equals(""))
                PopulateCodeList();
        }

        // The camera was cancelled or failed
        else {

          // Reached for any other request code or for a camera result other than RESULT_OK; only a
          // cancelled first capture closes the activity.
          if (isCameraOnPageLoad) {
            finish();
          }

        }

    }

    /**
     * Delete recently loaded item when user retakes a snapshot
     */
    private void ClearForm(){

        //Remove files
        if (filePath != null) {
            // Deletes the camera file and broadcasts a media scan of its URI so the media index
            // drops it, then blanks the preview.
            File f = new File(filePath);
            Uri contentUri = Uri.fromFile(f);
            f.delete();
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUri);
            sendBroadcast(mediaScanIntent);
            imgPhoto.setImageURI(null);
            imgPhoto.invalidate();
        }

    }

    /**
     * Retake a snapshot
     */
    public void btnRecapture_Click(View v){
        // Deletes the current photo first; OpenCamera then builds new paths, and because
        // isCameraOnPageLoad is already false, cancelling keeps the screen open.
        ClearForm();
        OpenCamera();
    }

    /**
     * Async finished, save new file
     */
    @Override
    public void processFinish(ScramblingResult result) {

        // Each ScramblerTask reports here on its own: a failure toasts the error with the file
        // name, a success shows the scrambled file and saves it.
        if (!result.IsOK){
            CharSequence text = result.Error+": "+result.FileName;
            int duration = Toast.LENGTH_SHORT;
            Toast toast = Toast.makeText(this, text, duration);
            toast.show();
        }
        else {

            Picasso.with(this)
                    .load(result.ReturnFile)
                    .placeholder(R.drawable.document)
                    .into(imgPhoto);

            SaveFile(result.ReturnFile);

        }

    }

    /**
     * Run the async scrambler
     */
    public void btnScramble_Click(View v){

        // Locks to the current orientation again before the tasks start, so turning the device
        // while scrambling does not rotate the screen.
        SetOrientationLocked();
        CodeDesc codeToUse = null;

        // User chooses codes from a drop down list
        if (sItems.getVisibility() == View.VISIBLE)
        {
            codeToUse = (CodeDesc) sItems.getSelectedItem();
            if (codeToUse == null)
                sItems.setBackgroundColor(Color.argb(255, 255, 178, 178));
            else
                etCustomCode.setBackgroundColor(Color.WHITE);
        }

        // User chooses "Custom" and populates the EditText
        else {

            // Custom text must be at least 6 characters and match [a-zA-Z0-9]+ over the whole
            // string; "abc12" fails on length and "abc12!" on the pattern. Each failure paints the
            // field pink, shows a dialog and leaves codeToUse null.
            if (etCustomCode.getText().length() < 6)
            {
                etCustomCode.setBackgroundColor(Color.argb(255, 255, 178, 178));
                CallDialog(getString(R.string.between_6_15_char));
            }
            else if (!etCustomCode.getText().toString().matches("[a-zA-Z0-9]+"))
            {
                etCustomCode.setBackgroundColor(Color.argb(255, 255, 178, 178));
                CallDialog(getString(R.string.wrong_code_desc));
            }
            else
            {
                etCustomCode.setBackgroundColor(Color.WHITE);
                // A fresh custom CodeDesc from GetCustomCode takes the typed text as its Code.
                codeToUse = CodeDesc.GetCustomCode(this);
                codeToUse.Code = etCustomCode.getText().toString();
            }
        }

        if (codeToUse != null)
        {
            //Retrieve width
            Spinner sSizes = (Spinner) findViewById(R.id.spImageSize);
            // Maps the selected spinner text back to its ResolutionItem; with no match
            // currentResolution stays null and nothing starts.
            ArrayList<ResolutionItem> resItems = ResolutionItem.GetResolutionItems(this);
            ResolutionItem currentResolution = null;
            for (ResolutionItem item : resItems) {
                if (((String)sSizes.getSelectedItem()).equals(item.ResolutionText)){
                    currentResolution = item;
                    break;
                }
            }

            if (currentResolution != null)
            {
                // Controls are disabled before any task starts so a second click cannot start
                // duplicate tasks.
                EnableScramblingState();
                progressBar.setVisibility(View.VISIBLE);

                //Retrieve files
                ArrayList<File> files = GalleryState.GetFiles();
                for(File f: files){

                    asyncTask = new ScramblerTask()
                    {
                        @Override
                        protected void onPostExecute(ScramblingResult a_result)
                        {
                            // onPostExecute hands the result to the activity set as delegate just
                            // below.
                            delegate.processFinish(a_result);
                        }
                    };

                    asyncTask.delegate = this;
                    // Passes the file, false, the resolution value as a string, the code and the
                    // application context; ScramblerTask defines what each argument means.
                    asyncTask.execute(f, false,Integer.toString(currentResolution.ResolutionValue),codeToUse,getApplicationContext());

                }
            }
        }
        else
        {
            // With no usable code the spinner is painted pink.
            sItems.setBackgroundColor(Color.argb(255, 255, 178, 178));
        }

    }

    /**
     * Save the final file to disk
     * @param newFile the scrambled file
     */
    private void SaveFile(File newFile){

        // The scrambled file is copied to filePath in the public Pictures directory; a failed
        // createNewFile is only logged, since FileOutputStream creates the file itself.
        File myFile = new File(filePath);
        boolean isSaved = true;

        try {
            myFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            // If the copy fails, no RecentScramblings entry is added and the toast shows the error
            // message instead.
            copyFileUsingFileStreams(newFile, myFile);

            // Records the code used: the spinner's current selection, or the typed text when the
            // selection is the "Custom" entry (empty Code).
            CodeDesc currentCode = (CodeDesc)sItems.getSelectedItem();

            //Add to Recently Scrambled Photos
            RecentScramblings.AddScrambledPhoto(currentCode.Code.equals("") ? etCustomCode.getText().toString() : currentCode.Code, myFile.getPath(), false, this);

        } catch (IOException e) {
            e.printStackTrace();
            isSaved = false;
        }

        // The media scan is broadcast even when the copy failed.
        Uri contentUri = Uri.fromFile(myFile);
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUri);
        sendBroadcast(mediaScanIntent);

        //Finish activity
        progressBar.setVisibility(View.INVISIBLE);

        // With filePath null, ClearForm skips deletion, so the saved picture survives back and
        // recapture.
        filePath = null;

        CharSequence text = getString(isSaved ? R.string.saved_in_pictures_library : R.string.error);
        int duration = Toast.LENGTH_SHORT;

        Toast toast = Toast.makeText(this, text, duration);
        toast.show();

        // Scramble stays disabled until a new photo is taken, while recapture and the code
        // controls are enabled again.
        EnableFinishedState();

    }

    /**
     * Copy  a file from scr to dest using file streams
     * @param source the source file
     * @param dest the destination file
     * @throws IOException is thrown
     */
    private void copyFileUsingFileStreams(File source, File dest)
            throws IOException {
        InputStream input = null;
        OutputStream output = null;
        try {
            input = new FileInputStream(source);
            output = new FileOutputStream(dest);
            byte[] buf = new byte[1024];
            int bytesRead;
            // Copies in 1024-byte chunks until read returns -1 at end of file; a 2500-byte file
            // takes reads of 1024, 1024 and 452 bytes.
            while ((bytesRead = input.read(buf)) > 0) {
                output.write(buf, 0, bytesRead);
            }
        } finally {
            // Both streams are closed on success and on failure; the null checks cover a stream
            // that never opened.
            if (input != null) {
                input.close();
            }
            if (output != null) {
                output.close();
            }
        }
    }

    private int resolveBitmapOrientation(File bitmapFile) throws IOException {
        ExifInterface exif = new ExifInterface(bitmapFile.getAbsolutePath());
        // A missing orientation tag yields ORIENTATION_NORMAL, which applyOrientation leaves
        // unrotated.
        return exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL);
    }

    private Bitmap applyOrientation(Bitmap bitmap, int orientation) {
        int rotate = 0;
        // Only the three rotation values set an angle; normal, flipped and transposed values keep
        // rotate at 0, and the bitmap is returned unchanged.
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotate = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                rotate = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                rotate = 270;
                break;
        }
        // Only if we have to rotate
        if (rotate != 0) {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();

            // Setting rotation
            Matrix mtx = new Matrix();
            // Rotating the full w by h area swaps the dimensions for 90 and 270: a 4000x3000 photo
            // tagged ROTATE_90 becomes 3000x4000, and the filter flag smooths it.
            mtx.postRotate(rotate);

            // Rotating Bitmap
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, true);
        }
        return bitmap;
    }


    /**
     * From the moment user pressed the "Scramble" button
     * disable controls to avoid starting duplicate
     * scrambling tasks
     */
    private void EnableScramblingState(){
        // Grey marks the disabled controls; SaveFile re-enables them through EnableFinishedState.
        btnScramble.setEnabled(false);
        btnScramble.setTextColor(Color.GRAY);
        btnRecapture.setEnabled(false);
        btnRecapture.setTextColor(Color.GRAY);
        sItems.setEnabled(false);
        sItems.setBackgroundColor(Color.GRAY);
        spImageSize.setEnabled(false);
        spImageSize.setBackgroundColor(Color.GRAY);
        etCustomCode.setEnabled(false);
        etCustomCode.setBackgroundColor(Color.GRAY);
        btnCancelCustomCode.setEnabled(false);
        btnSaveCustomCode.setEnabled(false);
    }

    /**
     * Enable scramble button
     */
    private void EnableScrambleState(){
        // State after a photo is accepted: every control enabled, Scramble white and Recapture
        // green.
        btnScramble.setEnabled(true);
        btnScramble.setTextColor(Color.WHITE);
        btnRecapture.setEnabled(true);
        btnRecapture.setTextColor(Color.GREEN);
        sItems.setEnabled(true);
        sItems.setBackgroundColor(Color.WHITE);
        spImageSize.setEnabled(true);
        spImageSize.setBackgroundColor(Color.WHITE);
        etCustomCode.setEnabled(true);
        etCustomCode.setBackgroundColor(Color.WHITE);
        btnCancelCustomCode.setEnabled(true);
        btnSaveCustomCode.setEnabled(true);
    }

    /**
     * After user saved a file
     */
    private void EnableFinishedState(){
        // Same as EnableScrambleState except that Scramble is greyed and disabled, so a new photo
        // is needed before scrambling again.
        btnScramble.setEnabled(false);
        btnScramble.setTextColor(Color.GRAY);
        btnRecapture.setEnabled(true);
        btnRecapture.setTextColor(Color.GREEN);
        sItems.setEnabled(true);
        sItems.setBackgroundColor(Color.WHITE);
        spImageSize.setEnabled(true);
        spImageSize.setBackgroundColor(Color.WHITE);
        etCustomCode.setEnabled(true);
        etCustomCode.setBackgroundColor(Color.WHITE);
        btnCancelCustomCode.setEnabled(true);
        btnSaveCustomCode.setEnabled(true);
    }

    /**
     * Call a popup dialog
     * @param message message to display
     */
    private void CallDialog(String message){
        // A cancelable dialog; the later setPositiveButton call sets the button that shows,
        // labelled "Ok", which only dismisses.
        AlertDialog.Builder dlgAlert = new AlertDialog.Builder(Camera.this);
        dlgAlert.setMessage(message);
        dlgAlert.setTitle("PhotoScrambler");
        dlgAlert.setPositiveButton("OK", null);
        dlgAlert.setCancelable(true);
        dlgAlert.setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        dlgAlert.create().show();
    }

}
