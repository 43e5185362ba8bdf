/*
 * Lets the user pick scrambled photos, choose a saved or typed code, unscramble every picked file
 * in the background and then copy the results over the originals. The picked files and the
 * per-file results live in the static GalleryState, so they outlive this activity and are shared
 * with the Gallery screen; recent scramblings per code come from RecentScramblings and the code
 * list from CodeDesc. Each button click starts one step: pick files, unscramble, save. Each
 * finished background task reports back through processFinish, and the enabled/disabled pattern of
 * the buttons records which step is current, which IsSaveState reads on back press.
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
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoTools;

import common.ApplicationSettings;
import common.AsyncResponse;
import common.CodeDesc;
import common.GalleryState;
import common.RecentScramblings;
import common.ScramblerMethods;
import common.ScramblingInfo;
import common.ThumbnailListItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import paul.arian.fileselector.FileSelectionActivity;

/**
 * Receives each ScramblerTask result through the AsyncResponse callback processFinish.
 */
public class UnscramblePhotos extends Activity implements AsyncResponse {
    /**
     * Replaced by a fresh task for every file in btnUnscramble_Click, because an AsyncTask
     * instance can be executed only once.
     */
    ScramblerTask asyncTask = new ScramblerTask();
    Button btnSave = null;
    Button btnUnscramble = null;
    Button btnPickFiles = null;
    Spinner sItems = null;
    LinearLayout layoutCustomCode = null;
    EditText etCustomCode = null;
    ImageButton btnCancelCustomCode = null;
    ImageButton btnSaveCustomCode = null;

    /**
     * When true, choosing a spinner item does not reload the gallery from that code's recent
     * photos, so a selection made by code (a suggested code for shared or picked photos) keeps the
     * current file list. Once set, it stays set for the rest of this activity instance.
     */
    boolean deactivateSpinnerOnChangeEvent = false;

    /**
     * True only when the picker was opened automatically because no recent photos existed; an
     * empty pick then closes this activity in onActivityResult.
     */
    boolean isPickerOpenedOnPageLoad = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unscramble_photos);
        LoadControls();
        PopulateCodeList();
        EnablePickFilesState();
        LoadGalleryOnCreate();
        SetOrientationLocked();
    }

    /**
     * Without extras nothing is loaded and the buttons stay in the pick-files state; getBoolean
     * returns false when the key is absent, so a missing flag takes the recent-photos path.
     */
    private void LoadGalleryOnCreate() {
        // get Intent which we used to switch from one Activity to another
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // get your value. If there's nothing to be loaded, use FALSE
            boolean isFromShare = extras.getBoolean("isFromShare");
            if (isFromShare) {
                deactivateSpinnerOnChangeEvent = true;
                LoadGallery();
                SetSuggestedScrambingCode();
            }
            else {
                RecentScramblings.LoadSetup(this);
                LoadGalleryWithRecent();
            }

        }
    }

    /**
     * Locks the activity to whatever orientation the screen has now, derived from rotation plus
     * the current width and height. Example: rotation 90 with width greater than height gives
     * landscape; rotation 90 with width not greater than height gives reverse portrait, which is
     * the case for a device whose natural orientation is landscape.
     */
    protected void SetOrientationLocked() {
        Display display = getWindowManager().getDefaultDisplay();
        int rotation = display.getRotation();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        int screenOrientation = 0;

        if(rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
            if(width > height) {
                if(rotation == Surface.ROTATION_0) {
                    screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                } else {//rotation == Surface.ROTATION_180
                    screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                }
            } else {
                if(rotation == Surface.ROTATION_0) {
                    screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                } else {//rotation == Surface.ROTATION_180
                    screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                }
            }
        } else if(rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270){
            if(width > height) {
                if(rotation == Surface.ROTATION_90) {
                    screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                } else {//rotation == Surface.ROTATION_270
                    screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                }
            } else {
                if(rotation == Surface.ROTATION_90) {
                    screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                } else {//rotation == Surface.ROTATION_270
                    screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                }
            }
        }

        setRequestedOrientation(screenOrientation);

    }

    /**
     * Decodes the first picked file at full size and asks ScramblerMethods which code index it
     * carries; a known index is used directly as a spinner position, so that index order must
     * match the spinner order. The flag is set first so the selection does not reload the gallery.
     * Any exception, such as a null or empty file list, is swallowed and leaves the selection as
     * it was.
     */
    private void SetSuggestedScrambingCode() {
        try {
            deactivateSpinnerOnChangeEvent = true;
            // Read source image
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap b = BitmapFactory.decodeFile(GalleryState.GetFiles().get(0).getPath(), options);

            // Not-scrambled and unknown-code results leave the spinner unchanged.
            int id = ScramblerMethods.GetImageCodeIndex(b);
            if (id != ScramblerMethods.PHOTO_NOT_SCRAMBLED && id != ScramblerMethods.PHOTO_SCRAMBLED_CODE_UNKNOWN)
                sItems.setSelection(id);
            b.recycle();
        }
        catch (Exception ex) {
        }
    }

    /**
     * CodeDesc.GetCodes fills the static CodeDesc.Codes that the loop reads.
     */
    private void LoadGalleryWithRecent() {
        boolean recentPhotosExist = false;
        CodeDesc.GetCodes(this);
        for (CodeDesc code: CodeDesc.Codes) {
            if (RecentScramblings.GetRecentByCode(code.Code).size() > 0) {
                recentPhotosExist = true;
                break;
            }
        }
        if (recentPhotosExist) {
            // With no files in GalleryState the list is built from recent scramblings; with files
            // already present (for example after returning to this screen), those are kept and
            // only a code is suggested.
            if (GalleryState.GetFiles() == null)
                LoadRecentPhotoList();
            else {
                SetSuggestedScrambingCode();
                LoadGallery();
            }
        }
        else {
            // No code has any recent photo, so the picker opens at once and an empty pick will
            // close this activity.
            OpenFilePicker();
            isPickerOpenedOnPageLoad = true;
        }
    }

    /**
     * Walks the codes in order and stops at the first one that still has at least one existing
     * file, so the list only ever holds files of one code. Entries whose file no longer exists are
     * removed from the recent store along the way.
     */
    private void LoadRecentPhotoList() {
        ArrayList<File> recentFilesPerCode = new ArrayList<File>();
        CodeDesc selectedCode = null;
        for (CodeDesc code: CodeDesc.Codes) {
            if (RecentScramblings.GetRecentByCode(code.Code).size() <= 0) {
                continue;
            }

            for (ScramblingInfo path : RecentScramblings.GetRecentByCode(code.Code)) {
                File f = new File(path.FilePath);
                if (f.exists()) {
                    recentFilesPerCode.add(f);
                }
                else {
                    RecentScramblings.RemoveScrambledPhoto(path.FilePath, this);
                }
            }
            if (recentFilesPerCode.size() > 0) {
                selectedCode = code;
                break;
            }
        }
        if (recentFilesPerCode.size() > 0)
        {
            // The code's ID is used as the spinner position.
            sItems.setSelection(selectedCode.ID);
            GalleryState.AddFiles(recentFilesPerCode);
            LoadGallery();
        }
        else {
            // No recent file exists for any code, so the file selection screen is started without
            // waiting for a result and this activity ends.
            Intent intent = new Intent(this, FileSelectionActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Called from the spinner listener when the user picks a code. Missing files are pruned from
     * the recent store, and the list handed to GalleryState may be empty.
     */
    private void LoadRecentPhotoListPerCode(CodeDesc choosenCode) {
        ArrayList<File> recentFilesPerCode = new ArrayList<File>();

        if (RecentScramblings.GetRecentByCode(choosenCode.Code).size() > 0) {
            for (ScramblingInfo path : RecentScramblings.GetRecentByCode(choosenCode.Code)) {
                File f = new File(path.FilePath);
                if (f.exists()) {
                    recentFilesPerCode.add(f);
                } else {
                    RecentScramblings.RemoveScrambledPhoto(path.FilePath, this);
                }
            }
        }
        GalleryState.AddFiles(recentFilesPerCode);
        LoadGallery();
    }

    private void LoadControls() {
        btnSave = (Button) findViewById(R.id.btnSave);
        btnUnscramble = (Button) findViewById(R.id.btnUnscramble);
        btnPickFiles = (Button) findViewById(R.id.btnPickFiles);
        sItems = (Spinner) findViewById(R.id.spCode);
        layoutCustomCode = (LinearLayout) findViewById(R.id.layoutCustomCode);
        etCustomCode = (EditText) findViewById(R.id.etCode);
        btnCancelCustomCode = (ImageButton) findViewById(R.id.btnCancelCustomCode);
        btnSaveCustomCode = (ImageButton) findViewById(R.id.btnSaveCode);

        // Keeps the keyboard from opening for the custom-code text box when the screen appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    private void GoBack() {

        finish();
    }

    /**
     * The save-pending state asks for confirmation before leaving; both exits clear GalleryState
     * because it is static and LoadGalleryWithRecent reuses any files left in it.
     */
    @Override
    public void onBackPressed() {
        // Unscrambled files have not been saved yet
        if (IsSaveState()) {
            // check if user wants to keep files
            AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(this);
            dlgAlert.setMessage(getString(R.string.exit_no_save_files));
            dlgAlert.setTitle("PhotoScrambler");
            dlgAlert.setCancelable(true);
            dlgAlert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            GalleryState.Clear();
                            dialog.dismiss();
                            GoBack();
                        }
                    });
            dlgAlert.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            dlgAlert.create().show();
        }
        else {
            GalleryState.Clear();
            finish();
        }
    }

    /**
     * Does nothing when GalleryState holds no file list. Otherwise it rebuilds the grid from
     * thumbnails of the picked files and moves the buttons to the unscramble state.
     */
    private void LoadGallery() {
        if (GalleryState.GetFiles()!= null) {
            GridView fileList = (GridView)findViewById(R.id.filesList);
            ImageListAdapter adapter = new ImageListAdapter(this, GalleryState.ConvertToThumbnailListItem(GalleryState.GetFiles()));
            fileList.setAdapter(adapter);


            fileList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View v, int position, long id)
                {
                    // Open the selected photo in the gallery view
                    GalleryState.GallerySelectedFileID = position;
                    Intent intent = new Intent(v.getContext(), Gallery.class);
                    startActivity(intent);
                }
            });
            EnableUnscrambleState();
        }
    }

    /**
     * Rebuilds the grid from GalleryState.GetNext, passing the file just processed and whether it
     * succeeded. btnUnscramble_Click first calls it with a null file before any task starts.
     */
    private void LoadGallery(File newFile, boolean isOK) {
        GridView fileList = (GridView)findViewById(R.id.filesList);
        ImageListAdapter adapter = new ImageListAdapter(this, GalleryState.GetNext(newFile, isOK));
        fileList.setAdapter(adapter);
        fileList.invalidateViews();
    }

    /**
     * Resolves a content URI through the DATA column of its first row.
     */
    public String getPath(Uri uri) {
        String[] projection = { android.provider.MediaStore.Images.Media.DATA };
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(android.provider.MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String path = cursor.getString(column_index);
        cursor.close();
        return path;
    }

    private void PopulateCodeList() {
        // The list includes an entry whose Code is empty; selecting it switches to the custom-code
        // text box.
        ArrayList<CodeDesc> codes = CodeDesc.GetCodesWithCustom(this);
        SpinnerItemCodeDescAdapter adapter = new SpinnerItemCodeDescAdapter(this, codes);
        sItems.setAdapter(adapter);
        // A non-empty CustomCodeToSave means AddNewCode has just saved a code, so the entry before
        // the last one is selected; with four entries that is position 2. Resetting the field
        // makes the next repopulation fall back to position 0.
        if (!CodeDesc.CustomCodeToSave.equals(""))
        {
            CodeDesc.CustomCodeToSave = "";
            sItems.setSelection(codes.size() - 2);
        }
        else
        {
            sItems.setSelection(0);
        }

        // With a single entry in the list the cancel button is hidden.
        btnCancelCustomCode.setVisibility((codes.size() == 1) ? View.GONE : View.VISIBLE);

        sItems.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position,long id) {
                CodeDesc selectedCode = (CodeDesc)sItems.getSelectedItem();

                // check if last item is selected select "Custom code" and display textbox for custom code
                if (selectedCode.Code.equals("")) {
                    sItems.setVisibility(View.INVISIBLE);
                    layoutCustomCode.setVisibility(View.VISIBLE);
                }
                else {
                    sItems.setVisibility(View.VISIBLE);
                    layoutCustomCode.setVisibility(View.INVISIBLE);

                    // Selections made while the flag is set, such as a suggested code, keep the
                    // current gallery.
                    if (!deactivateSpinnerOnChangeEvent) {
                        LoadRecentPhotoListPerCode(selectedCode);
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });

    }

    /**
     * When CodeDesc.Codes is loaded and already holds MaxCodesSmartphone or more codes, only a
     * toast is shown. Otherwise the typed text is passed to AddNewCode through the static
     * CustomCodeToSave, and request code 300 brings control back to onActivityResult.
     */
    public void btnSaveCode_Click(View view) {
        if (CodeDesc.Codes != null) {
            if (CodeDesc.Codes.size() >= ApplicationSettings.MaxCodesSmartphone) {
                CharSequence text = getString(R.string.code_number_lite_version);
                int duration = Toast.LENGTH_SHORT;
                Toast toast = Toast.makeText(this, text, duration);
                toast.show();
            }
            else {
                EditText etCode = (EditText) findViewById(R.id.etCode);
                CodeDesc.CustomCodeToSave = etCode.getText().toString();
                Intent intent = new Intent(this, AddNewCode.class);
                startActivityForResult(intent, 300);
            }
        }
        else {
            EditText etCode = (EditText) findViewById(R.id.etCode);
            CodeDesc.CustomCodeToSave = etCode.getText().toString();
            Intent intent = new Intent(this, AddNewCode.class);
            startActivityForResult(intent, 300);
        }
    }

    /**
     * Selecting position 0 fires the spinner listener, which reloads the gallery for the first
     * code unless the flag is set.
     */
    public void btnCancelCustomCode_Click(View view) {
        sItems.setVisibility(View.VISIBLE);
        layoutCustomCode.setVisibility(View.INVISIBLE);
        sItems.setSelection(0);
    }

    public void btnPickFiles_Click(View view) {
        OpenFilePicker();
    }

    private void OpenFilePicker() {
        Intent intent = new Intent(this, FileSelectionActivity.class);
        // Request code 200 is matched in onActivityResult; the extra tells the picker which screen
        // opened it.
        intent.putExtra("page", "unscramble");
        startActivityForResult(intent, 200);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The gallery is reloaded and a code suggested whatever the result code was, because the
        // picker leaves its selection in GalleryState.
        if (requestCode == 200) {
            LoadGallery();
            SetSuggestedScrambingCode();

            if (GalleryState.GetFiles() != null) {
                if (GalleryState.GetFiles().size() == 0) {
                    // An automatic pick that yields no files ends this activity; a pick the user
                    // started by hand just leaves the screen as it is.
                    if (isPickerOpenedOnPageLoad) {
                        GalleryState.Clear();
                        finish();
                    } else
                        isPickerOpenedOnPageLoad = false;
                }
            }
            else {
                if (isPickerOpenedOnPageLoad) {
                    GalleryState.Clear();
                    finish();
                } else
                    isPickerOpenedOnPageLoad = false;
            }
            // Only the pick that opened on load can close the activity.
            isPickerOpenedOnPageLoad = false;
        }
        if (requestCode == 300) {
            // CustomCodeToSave is still non-empty only when a code was just added, and
            // PopulateCodeList then clears it.
            if (!CodeDesc.CustomCodeToSave.equals(""))
                PopulateCodeList();
        }
    }

    @Override
    public void processFinish(ScramblingResult result) {
        if (!result.IsOK) {
            CharSequence text =  result.Error + ": " + result.FileName;
            int duration = Toast.LENGTH_SHORT;
            Toast toast = Toast.makeText(this, text, duration);
            toast.show();
        }
        LoadGallery(result.ReturnFile, result.IsOK);
        if (GalleryState.IsLastImageProcessed())
            EnableSaveState();
    }

    /**
     * The code comes from the spinner when it is visible, otherwise from the custom text box.
     * Typed text needs at least 6 characters and matches must cover the whole string with letters
     * and digits: "abc12" fails the length test, "abc-123" fails the pattern, and "abc123" passes.
     * A failed check highlights the field and starts nothing.
     */
    public void btnUnscramble_Click(View view) {
        CodeDesc selectedCode = null;
        if (sItems.getVisibility() == View.VISIBLE) {
            selectedCode = (CodeDesc) sItems.getSelectedItem();
            if (selectedCode == null) {
                sItems.setBackgroundColor(Color.argb(0xFF, 0xFF, 0xB2, 0xB2));
            }
            else {
                etCustomCode.setBackgroundColor(Color.WHITE);
            }
        }
        else {
            if (etCustomCode.getText().length() < 6) {
                etCustomCode.setBackgroundColor(Color.argb(0xFF, 0xFF, 0xB2, 0xB2));
                CallDialog(getString(R.string.between_6_15_char));
            }
            else if (!etCustomCode.getText().toString().matches("[a-zA-Z0-9]+")) {
                etCustomCode.setBackgroundColor(Color.argb(0xFF, 0xFF, 0xB2, 0xB2));
                CallDialog(getString(R.string.wrong_code_desc));
            }
            else {
                etCustomCode.setBackgroundColor(Color.WHITE);
                // A typed code is carried by the custom CodeDesc entry with its Code replaced by
                // the text.
                selectedCode = CodeDesc.GetCustomCode(this);
                selectedCode.Code = etCustomCode.getText().toString();
            }
        }

        if (selectedCode != null) {
            // Controls stay disabled until processFinish sees the last image processed.
            EnableUnscramblingState();
            LoadGallery(null, true);
            String resolution = "100000";
            for (File f : GalleryState.GetFiles()) {
                // Every picked file gets its own task and the tasks run independently, so results
                // may come back in any order.
                f.setWritable(true);
                asyncTask = new ScramblerTask() {
                    @Override
                    protected void onPostExecute(ScramblingResult result) {
                        delegate.processFinish(result);
                    }
                };
                asyncTask.delegate = this;
                asyncTask.execute(f, true, resolution, selectedCode, getApplicationContext());
            }
        }
    }

    public void btnSave_Click(View view) {
        SaveFiles();
    }

    /**
     * For each unscrambled image, the original with the same file name is found and the processed
     * content is copied over it, then a media scan is broadcast. A photo that failed to unscramble
     * is left as it is. If several originals share a name, the last one wins.
     */
    private void SaveFiles() {
        boolean isSaved = true;
        for (ThumbnailListItem newFileItem : GalleryState.GetProcessedImages()) {
            // Failed results are skipped, so their originals are not touched.
            if (!newFileItem.isOK)
                continue;
            File originalFile = null;
            for (File oldFile : GalleryState.GetFiles()) {
                if (newFileItem.file.getName().equals(oldFile.getName())) {
                    originalFile = oldFile;
                }
            }
            Uri contentUri = Uri.fromFile(originalFile);

            // copy processed file over the original before the toast shows, so a failed copy
            // leaves the original in place
            try {
                copyFileUsingFileStreams(newFileItem.file, originalFile);
            }
            catch (IOException ioe) {
                ioe.printStackTrace();
                isSaved = false;
            }

            // The media scan is broadcast even when the copy failed.
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUri);
            this.sendBroadcast(mediaScanIntent);
        }
        // Every listed file leaves the recent list in one pass. Clearing the Picasso cache stops
        // stale thumbnails of the old contents from showing.
        RecentScramblings.RemoveFromRecent(GalleryState.GetFiles(), this);
        // All listed files leave the recent store, even those whose copy was skipped.
        PicassoTools.clearCache(Picasso.with(this));
        EnableFinishedState();
        // A single failed copy turns the whole message into the error text.
        CharSequence text = getString(isSaved ? R.string.files_unscrambled_saved : R.string.error);
        int duration = Toast.LENGTH_SHORT;
        Toast toast = Toast.makeText(this, text, duration);
        toast.show();
    }

    /**
     * Opening the output stream truncates dest, and the loop copies in 1 KB chunks until read
     * returns -1 at end of stream. Both streams are closed in the finally block even when a read
     * or write throws, and the IOException reaches the caller.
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
            while ((bytesRead = input.read(buf)) > 0) {
                output.write(buf, 0, bytesRead);
            }
        }
        finally {
            if (input != null)
                input.close();
            if (output != null)
                output.close();
        }
    }

    /**
     * Initial state: only picking files and choosing a code are possible until a gallery loads.
     */
    private void EnablePickFilesState() {
        btnSave.setEnabled(false);
        btnUnscramble.setEnabled(false);
        btnPickFiles.setEnabled(true);
        sItems.setEnabled(true);
    }

    /**
     * Everything is greyed out while tasks run, so neither the files nor the code can change
     * mid-run.
     */
    private void EnableUnscramblingState() {
        btnSave.setEnabled(false);
        btnUnscramble.setEnabled(false);
        btnPickFiles.setEnabled(false);
        sItems.setEnabled(false);
        sItems.setBackgroundColor(Color.GRAY);
        etCustomCode.setEnabled(false);
        etCustomCode.setBackgroundColor(Color.GRAY);
        btnCancelCustomCode.setEnabled(false);
        btnSaveCustomCode.setEnabled(false);
    }

    /**
     * Files are loaded but not processed yet: Unscramble is on and Save is off.
     */
    private void EnableUnscrambleState() {
        btnSave.setEnabled(false);
        btnUnscramble.setEnabled(true);
        btnPickFiles.setEnabled(true);
        sItems.setEnabled(true);
        sItems.setBackgroundColor(Color.WHITE);
        etCustomCode.setEnabled(true);
        etCustomCode.setBackgroundColor(Color.WHITE);
        btnCancelCustomCode.setEnabled(true);
        btnSaveCustomCode.setEnabled(true);
    }

    /**
     * Enabling Save with Unscramble off is exactly the combination that IsSaveState detects, so
     * back press then asks for confirmation.
     */
    private void EnableSaveState() {
        btnSave.setEnabled(true);
        btnUnscramble.setEnabled(false);
        btnPickFiles.setEnabled(true);
        sItems.setEnabled(true);
        sItems.setBackgroundColor(Color.WHITE);
        etCustomCode.setEnabled(true);
        etCustomCode.setBackgroundColor(Color.WHITE);
        btnCancelCustomCode.setEnabled(true);
        btnSaveCustomCode.setEnabled(true);
    }

    /**
     * After saving both action buttons are off, so back press no longer asks for confirmation.
     */
    private void EnableFinishedState() {
        btnSave.setEnabled(false);
        btnUnscramble.setEnabled(false);
        btnPickFiles.setEnabled(true);
        sItems.setEnabled(true);
        sItems.setBackgroundColor(Color.WHITE);
        etCustomCode.setEnabled(true);
        etCustomCode.setBackgroundColor(Color.WHITE);
        btnCancelCustomCode.setEnabled(true);
        btnSaveCustomCode.setEnabled(true);
    }

    private boolean IsSaveState() {
        // True only in the state set by EnableSaveState.
        return !btnUnscramble.isEnabled() && btnSave.isEnabled();
    }

    private void CallDialog(String message) {
        AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(this);
        dlgAlert.setMessage(message);
        dlgAlert.setTitle("PhotoScrambler");
        dlgAlert.setPositiveButton("OK", null);
        dlgAlert.setCancelable(true);
        // AlertDialog.Builder keeps only the last positive button, so this "Ok" button with a
        // dismiss listener replaces the "OK" set above.
        dlgAlert.setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        dlgAlert.create().show();
    }
}
