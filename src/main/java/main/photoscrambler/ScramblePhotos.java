/*
 * Runs the photo-scrambling screen. The user picks files, chooses a code (a preset from the
 * spinner or a typed custom one) and an image size, then starts one background ScramblerTask per
 * file. Each result comes back through processFinish, which updates the thumbnail grid through
 * GalleryState. Once GalleryState reports the last image done, SaveFiles copies the outputs either
 * over the originals or next to them, records the paths in RecentScramblings and requests a media
 * scan. State shared with other screens lives in the static GalleryState and
 * CodeDesc.CustomCodeToSave, and the Enable*State methods switch the controls between the pick,
 * ready, running and finished phases.
 */
package main.photoscrambler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoTools;

import common.ApplicationSettings;
import common.AsyncResponse;
import common.CodeDesc;
import common.GalleryState;
import common.RecentScramblings;
import common.ResolutionItem;
import common.ThumbnailListItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import paul.arian.fileselector.FileSelectionActivity;

public class ScramblePhotos extends Activity implements AsyncResponse{	
	/**
	 * Holds the most recently started task; btnScramble_Click replaces it once for each file, so
	 * only the last task stays referenced here.
	 */
	ScramblerTask asyncTask = new ScramblerTask();
	
	Button btnScramble = null;
	Button btnPickFiles = null;
	Spinner sItems = null;
	Spinner spImageSize = null;
	
	LinearLayout layoutCustomCode = null;
	EditText etCustomCode = null;
	ImageButton btnCancelCustomCode = null;
	ImageButton btnSaveCustomCode = null;	
	
	RadioButton rbSaveOverOriginal = null;   
	
	/**
	 * Set to true only when the screen is launched with extras whose isFromShare is false;
	 * onActivityResult uses it to close the screen if that first pick yields no files.
	 */
	boolean isPickerOpenedOnPageLoad = false;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // LoadControls must run before the populate and state methods, since they all dereference
        // the control fields it fills. LoadGalleryOnCreate runs last because it may switch the
        // controls to the ready state.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scramble_photos);
        LoadControls();
        PopulateCodeList();
        PopulateSizeList();
        EnablePickFilesState();
        LoadGalleryOnCreate();        
    }    
    
    private void LoadGalleryOnCreate(){
    	// With no extras nothing is loaded and the controls stay in the pick-files state.
    	// Bundle.getBoolean returns false for a missing key, so such a launch opens the picker.
    	Bundle extras = getIntent().getExtras();           
	    if(extras !=null) {
	        boolean isFromShare = extras.getBoolean("isFromShare");	        
	        if(isFromShare){
	        	LoadGallery();	        	
	        }else{ 
	        	isPickerOpenedOnPageLoad = true;        		        	
	        	OpenFilePicker();	  
	        }	
	    } 
    }
    
    // Locks the screen to the orientation it currently has
    protected void SetOrientationLocked() {
    	Display display = getWindowManager().getDefaultDisplay();
        int rotation = display.getRotation();
        Point size = new Point();
        display.getSize(size);
        int orientationNumber = 0; 
        // Rotation alone can't give the orientation, because a device's natural orientation may be
        // landscape. The current size chooses landscape or portrait and the rotation chooses
        // normal or reverse. For example, ROTATION_0 at 1280x800 gives LANDSCAPE, and ROTATION_90
        // at 800x1280 gives REVERSE_PORTRAIT.
        if(rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180){
        	if(size.x > size.y ){
        		if(rotation == Surface.ROTATION_0){
        			orientationNumber = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        		} else { orientationNumber = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE; }
        	} else {
        		if(rotation == Surface.ROTATION_0){
        			orientationNumber = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        		} else { orientationNumber = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT; }
        	}
        } else {
        	if(size.x > size.y ){
        		if(rotation == Surface.ROTATION_90){
        			orientationNumber = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        		} else { orientationNumber = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE; }
        	} else {
        		if(rotation == Surface.ROTATION_90){
        			orientationNumber = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
        		} else { orientationNumber = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT; }
        	}       		
        }
    	
        setRequestedOrientation(orientationNumber); 
    }
    
    /**
     * The control fields stay null until this runs, and every other method assumes it has.
     */
    private void LoadControls(){    	
    	btnScramble = (Button) findViewById(R.id.btnScramble);
    	btnPickFiles = (Button) findViewById(R.id.btnPickFiles);
    	sItems = (Spinner) findViewById(R.id.spCode);
    	spImageSize = (Spinner)findViewById(R.id.spImageSize);    	
    	layoutCustomCode = (LinearLayout)findViewById(R.id.layoutCustomCode);
    	etCustomCode = (EditText) findViewById(R.id.etCode);
    	btnCancelCustomCode = (ImageButton) findViewById(R.id.btnCancelCustomCode);
    	btnSaveCustomCode = (ImageButton) findViewById(R.id.btnSaveCode);    	
    	rbSaveOverOriginal = (RadioButton)findViewById(R.id.rbSaveOverOriginal);    	    	    
    }
        
    @Override
    public void onBackPressed(){
    	// Empties the shared gallery state so the next visit to this screen starts with no files.
    	GalleryState.Clear();
    	this.finish();
    }
    
    private void LoadGallery(){    	
    	    	
    	// When GalleryState holds no file list, nothing changes, including the enabled state of
    	// the controls.
    	if(GalleryState.GetFiles() != null){    			    		
    		SetOrientationLocked();
    	
    		GridView fileList = (GridView) findViewById(R.id.filesList);   
    	
    		ImageListAdapter adapter = new ImageListAdapter(this, GalleryState.ConvertToThumbnailListItem(GalleryState.GetFiles()));  	
    		fileList.setAdapter(adapter);      	
    		fileList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    			@Override
    			public void onItemClick(AdapterView<?> parent,
    					View view, int position, long id) {
    				// The tapped position is passed to the Gallery screen through the static
    				// GalleryState rather than through intent extras.
    				GalleryState.GallerySelectedFileID = position;
    				Intent intent = new Intent(view.getContext(), Gallery.class);
    				startActivity(intent);
    			}
    		});
    	
    		EnableScrambleState();
    		
    	}
    }
    
    /**
     * Hands one result (or null before a run) to GalleryState.GetNext and rebinds the grid to the
     * list it returns. btnScramble_Click calls it with (null, true) before the tasks start, and
     * processFinish calls it after each result.
     */
    private void LoadGallery(File newFile, boolean isOK){    	
    	
    	GridView fileList = (GridView) findViewById(R.id.filesList);   
    	
		ImageListAdapter adapter = new ImageListAdapter(this, GalleryState.GetNext(newFile, isOK));  	
		fileList.setAdapter(adapter);      	
		fileList.invalidateViews();    		
    }
    
    /**
     * Reads the MediaStore DATA column from the first row the content resolver returns for the
     * URI, closing the cursor before returning.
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
    
    private void PopulateCodeList(){
    	
    	ArrayList<CodeDesc> codes = CodeDesc.GetCodesWithCustom(this);	
        SpinnerItemCodeDescAdapter adapter = new SpinnerItemCodeDescAdapter(this, codes);        
        sItems.setAdapter(adapter);
        
        // A non-empty CustomCodeToSave means AddNewCode has just returned, so the second-to-last
        // entry is selected, for example index 3 of 5. Clearing the value first keeps a later
        // repopulate from selecting it again.
        if(!CodeDesc.CustomCodeToSave.equals("")){
        	CodeDesc.CustomCodeToSave = "";
        	sItems.setSelection(codes.size()-2);
        }else{
        	sItems.setSelection(0);
        }
        
        int codesSize = codes.size();
        
        // With a single entry in the list, the cancel button for custom-code mode is hidden.
        btnCancelCustomCode.setVisibility(codesSize == 1 ? View.GONE : View.VISIBLE);
        
        sItems.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
        	public void onItemSelected(
                    AdapterView<?> parentView, View selectedItemView, int position, long id)
            {           		
            	CodeDesc selectedCode = (CodeDesc)sItems.getSelectedItem();	
            	// The entry whose Code is empty stands for custom entry: choosing it swaps the
            	// spinner for the text field and save/cancel buttons.
            	if(selectedCode.Code.equals("")){
            		sItems.setVisibility(View.INVISIBLE);
            		layoutCustomCode.setVisibility(View.VISIBLE);
            	}else{
            		sItems.setVisibility(View.VISIBLE);
            		layoutCustomCode.setVisibility(View.INVISIBLE);
            	}
            	
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView)
            {
            }
        });        
    }
    
    private void PopulateSizeList(){
    	// The spinner holds only the ResolutionText strings; btnScramble_Click maps the selected
    	// text back to its ResolutionItem, so the texts must be distinct.
    	ArrayList<String> myArraySpinner = new ArrayList<String>();
        
    	for(ResolutionItem item : ResolutionItem.GetResolutionItems(this)){
        	myArraySpinner.add(item.ResolutionText);
        }
        
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, myArraySpinner);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spImageSize.setAdapter(spinnerArrayAdapter);
        
        // Without a default resolution the spinner keeps position 0.
        if(ResolutionItem.GetDefaultResolution(this) != null){
        	spImageSize.setSelection(ResolutionItem.GetResolutionIndex(ResolutionItem.GetDefaultResolution(this)));
        }
    }
    
    public void btnPickFiles_Click(View view){    	
    	OpenFilePicker();		
    }
    
    /**
     * The picked files are read back from GalleryState, not from the result intent, when
     * onActivityResult handles FILE_PICKER_REQUEST_CODE.
     */
    private void OpenFilePicker(){
    	Intent intent = new Intent(this, FileSelectionActivity.class);
		intent.putExtra("page", "scramble");
		startActivityForResult(intent,FILE_PICKER_REQUEST_CODE);   
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// resultCode is ignored; a cancelled pick is handled like a pick that produced no files.
    	super.onActivityResult(requestCode, resultCode, data);
    	// If the pick opened on launch produces a null or empty file list, the state is cleared
    	// and the screen closes. A later manual pick with no files just leaves the screen as it
    	// is.
    	if(requestCode == FILE_PICKER_REQUEST_CODE){  
    		LoadGallery();
    		if (GalleryState.GetFiles() != null) {
    	    	if(GalleryState.GetFiles().size() == 0){
    	    		if(isPickerOpenedOnPageLoad){
    	    			GalleryState.Clear();
    	    			this.finish();
    	    		} else {    	    			
    	    			isPickerOpenedOnPageLoad = false;
    	    		}
    	    	}
    	    } else {
    	    	if(isPickerOpenedOnPageLoad){
    	    		GalleryState.Clear();
    				this.finish();
    			} else {
    				isPickerOpenedOnPageLoad = false;
    			}
    	    }
    	    // Only the pick that opened on launch can close the screen.
    	    isPickerOpenedOnPageLoad = false;
    	} 
    	if(requestCode == ADD_NEW_CODE_REQUEST_CODE){
    		// The list is rebuilt only while CustomCodeToSave is still non-empty; PopulateCodeList
    		// then clears it and selects the new entry.
    		if(!CodeDesc.CustomCodeToSave.equals("")){
    			PopulateCodeList();
    		}
    	}
    }
    
    /**
     * Request codes that tell the two onActivityResult sources apart: the file picker here and
     * AddNewCode below.
     */
    static final int FILE_PICKER_REQUEST_CODE = 200;
    
    @Override
    public void processFinish(ScramblingResult result){
    	if(!result.IsOK){
    		CharSequence text = result.Error + ": " + result.FileName;
    		int duration = Toast.LENGTH_SHORT;
    		Toast toast = Toast.makeText(this, text, duration);
    		toast.show();
    	}
    	
    	LoadGallery(result.ReturnFile, result.IsOK);
    	
    	if(GalleryState.IsLastImageProcessed())
    		SaveFiles();    	 			
    }
    
    public void btnSaveCode_Click(View view){
    	
    	// When the code list is null, the limit check is skipped. Otherwise the save is refused
    	// once the list holds MaxCodesSmartphone codes or more. The typed text is passed to
    	// AddNewCode through the static CustomCodeToSave.
    	if(CodeDesc.Codes != null){
    		
    		if(CodeDesc.Codes.size() >= ApplicationSettings.MaxCodesSmartphone){ 
    			CharSequence text = getString(R.string.code_number_lite_version);
    			int duration = Toast.LENGTH_SHORT;

    			Toast toast = Toast.makeText(this, text, duration);
    			toast.show();
    		} else {
    			EditText etCode = (EditText)findViewById(R.id.etCode);
    			CodeDesc.CustomCodeToSave = etCode.getText().toString();
    	    	Intent intent = new Intent(this, AddNewCode.class);
    			startActivityForResult(intent,ADD_NEW_CODE_REQUEST_CODE);
    		}
    	} else{
    		EditText etCode = (EditText)findViewById(R.id.etCode);
			CodeDesc.CustomCodeToSave = etCode.getText().toString();
	    	Intent intent = new Intent(this, AddNewCode.class);
			startActivityForResult(intent,ADD_NEW_CODE_REQUEST_CODE);    		
    	}    	
    }
    
    static final int ADD_NEW_CODE_REQUEST_CODE = 300;
    
    public void btnCancelCustomCode_Click(View view){
    	// Returns to spinner mode and reselects the first entry, which also fires the selection
    	// listener.
    	sItems.setVisibility(View.VISIBLE);
    	layoutCustomCode.setVisibility(View.INVISIBLE);    	
    	
    	sItems.setSelection(0);
    }
    
    public void btnScramble_Click(View view){
    	
    	CodeDesc selectedCode = null;
    	
    	// The code comes from whichever control is visible. In custom mode, "abc12" is refused as
    	// shorter than six characters, "abc-123" fails the letters-and-digits check, and "abc123"
    	// is accepted. A refused input tints the field pink, leaves selectedCode null and starts
    	// nothing.
    	if(sItems.getVisibility() == View.VISIBLE){
    		selectedCode = (CodeDesc)sItems.getSelectedItem();
    		if(selectedCode == null){
    			sItems.setBackgroundColor(Color.argb(255, 255, 178, 178));
    		}else{
    			etCustomCode.setBackgroundColor(Color.WHITE);
    		}
    	}else{    		
    		
    		if(etCustomCode.getText().length() < 6){   				
    			etCustomCode.setBackgroundColor(Color.argb(255, 255, 178, 178));
    			CallDialog(getString(R.string.between_6_15_char));
    		}else
    			if(!etCustomCode.getText().toString().matches("[a-zA-Z0-9]+")){
    				etCustomCode.setBackgroundColor(Color.argb(255, 255, 178, 178));
    	    		CallDialog(getString(R.string.wrong_code_desc));
    	    	}else
    			{
    				etCustomCode.setBackgroundColor(Color.WHITE);
    				selectedCode = CodeDesc.GetCustomCode(this);
    				// GetCustomCode supplies the CodeDesc for custom mode, and its Code is
    				// replaced with the typed text.
    				selectedCode.Code = etCustomCode.getText().toString(); 
    			}
    		    		
    	}
    	
    	if(selectedCode != null){
    	
	    	Spinner sSizes = (Spinner)findViewById(R.id.spImageSize);
	    	ResolutionItem resolution = null;
	    	
	    	// The selected size text is matched back to its ResolutionItem; if none matches, no
	    	// task is started.
	    	for(ResolutionItem item : ResolutionItem.GetResolutionItems(this)){
	    		if(((String)sSizes.getSelectedItem()).equals(item.ResolutionText)){
	    			resolution = item;
	    			break;
	    		}
	    	}
	    	
	    	if(resolution != null){
	    		
	    		PicassoTools.clearCache(Picasso.with(this));
	    		
	    		EnableScramblingState();
	    		
	    		// The file list is taken before the grid is rebuilt through GalleryState.GetNext,
	    		// and the loop runs over this captured list.
	    		final ArrayList<File> FilesToScramble = GalleryState.GetFiles();
	    		
	    		LoadGallery(null, true);
	    		
	    		for(File f : FilesToScramble){
	    
	    			// An AsyncTask can be executed only once, so each file gets a new task. Its
	    			// onPostExecute forwards the result to this activity's processFinish.
	    			asyncTask = new ScramblerTask(){
	    				@Override
	    				protected void onPostExecute(ScramblingResult a_result) {	    			
	    					delegate.processFinish(a_result);
	    				}
	    			};
	    			asyncTask.delegate = this;
	    			// The resolution is passed as a decimal string, together with the chosen code
	    			// and the application context.
	    			asyncTask.execute(f, false, Integer.toString(resolution.ResolutionValue), selectedCode, getApplicationContext());
	    		}
	    	}
    	}
    }
    
    private void SaveFiles(){
    		// Any failed copy turns isSaved false, and the final toast then shows the error text.
    		// Items whose scrambling failed (isOK false) are skipped and don't count as a save
    		// failure.
    		boolean isSaved = true;
    		
    		for(final ThumbnailListItem newFileItem : GalleryState.GetProcessedImages()){    			
    			
    			if(newFileItem.isOK){
    				
    				File originalFile = null;
    				String oldAbsolutePath = null;    				
    				// The original is found by file name alone, and the loop has no break, so when
    				// two picked files share a name the last match wins.
    				for(File oldFile : GalleryState.GetFiles()){
    					if(newFileItem.file.getName().equals(oldFile.getName())){
    						oldAbsolutePath = oldFile.getAbsolutePath();
    						originalFile = oldFile;
    					}				
    				}
    				    				
    				if(rbSaveOverOriginal.isChecked()){ 				
    					
    					Uri uri = Uri.fromFile(originalFile);
    					// The scrambled copy is written over the original before the paths are
    					// stored and the toast shows, so a failed copy leaves the original in place.
    					// A media scan is then broadcast for the new content.
    					try {
    						copyFileUsingFileStreams(newFileItem.file, originalFile);
    						RecentScramblings.AddPathToSave(oldAbsolutePath);
    					}
    					catch(Exception ex){
    						ex.printStackTrace();
    						isSaved = false;
    					}
    				    // This broadcast is sent whether or not the copy above succeeded.
    				    Intent intentScan = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
    					sendBroadcast(intentScan);  
    					
    				}    				
    				else{  
    						
    					// Inserts a suffix before the file's extension, for example "/pics/a.jpg"
    					// becomes "/pics/a_scrambled.jpg" and "/pics/b.JPEG" "/pics/b_scrambled.JPEG".
    					int extension = oldAbsolutePath.lastIndexOf('.');
    					String newPath = oldAbsolutePath.substring(0, extension) + "_scrambled" + oldAbsolutePath.substring(extension);
    					
    					final File dest = new File(newPath);
    					// A failure here is only logged; FileOutputStream in the copy creates the
    					// file if it still doesn't exist.
    					try { dest.createNewFile(); } catch (IOException e1) { e1.printStackTrace(); }
    					    				    	    					    					    					    
    					File newFile = null;
    					
    					try{
    						// The processed item is looked up again by the original's name; when
    						// names are unique, this is newFileItem itself.
    						for(ThumbnailListItem newFileItemProcessed : GalleryState.GetProcessedImages()){
    	    					if(newFileItemProcessed.file.getName().equals(originalFile.getName())){
    	    						newFile = newFileItemProcessed.file;
    	    						break;
    	    					}
    	    				}  
    						
    						copyFileUsingFileStreams(newFile, dest);
    						RecentScramblings.AddPathToSave(dest.getPath());
    					    				
    						Uri uri = Uri.fromFile(dest);           				    			
    						Intent intentScan = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
    						sendBroadcast(intentScan);
    					    				    					
    					}
    					catch(Exception ex){        				    		    
    			    		ex.printStackTrace();
    			    		isSaved = false;
    			    	}  
    			    		
    			    }
    				
    			}
    		}
        		
    	// Recent paths are stored under the code used: the spinner's selected code, or the text
    	// typed in the custom field when the custom entry (empty Code) is selected.
    	CodeDesc selectedCode = (CodeDesc)sItems.getSelectedItem();
    	// The recent paths are saved even when some copies failed.
    	RecentScramblings.SaveRecentPaths(selectedCode.Code.equals("") ? etCustomCode.getText().toString() : selectedCode.Code, this);
    	
    	CharSequence text = this.getString(isSaved ? R.string.files_scrambled_saved : R.string.error);
    	int duration = Toast.LENGTH_SHORT;
    	Toast toast = Toast.makeText(this, text, duration);
    	toast.show();   	
    	
    	EnableFinishedState();
    }
    
    /**
     * Copies in 1 KB chunks until read returns no more bytes. FileOutputStream truncates an
     * existing dest, so its old content is replaced entirely. Both streams are closed in finally.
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
        } finally {
            input.close();
            output.close();
        }
    }
    
    /**
     * Initial state before any files are loaded: everything is usable except Scramble. Like every
     * state method here, it resets the backgrounds to white, clearing any pink validation tint.
     */
    private void EnablePickFilesState(){
    	btnScramble.setEnabled(false);
		btnPickFiles.setEnabled(true);
		sItems.setEnabled(true);
		sItems.setBackgroundColor(Color.WHITE); 
		spImageSize.setEnabled(true);
		spImageSize.setBackgroundColor(Color.WHITE);
		etCustomCode.setEnabled(true);
		etCustomCode.setBackgroundColor(Color.WHITE);
		btnCancelCustomCode.setEnabled(true);
		btnSaveCustomCode.setEnabled(true);
    }
    
    private void EnableScramblingState(){
    	// While tasks run, every input is disabled and grayed, so the code, size and file list
    	// can't change mid-run.
    	btnScramble.setEnabled(false);
		btnPickFiles.setEnabled(false);	
		sItems.setEnabled(false);
		sItems.setBackgroundColor(Color.GRAY);
		spImageSize.setEnabled(false);
		spImageSize.setBackgroundColor(Color.GRAY);
		etCustomCode.setEnabled(false);
		etCustomCode.setBackgroundColor(Color.GRAY);
		btnCancelCustomCode.setEnabled(false);
		btnSaveCustomCode.setEnabled(false);
    }
    
    private void EnableScrambleState(){
    	// Files are loaded and every control is usable, Scramble included.
    	btnScramble.setEnabled(true);
		btnPickFiles.setEnabled(true);
		sItems.setEnabled(true);
		sItems.setBackgroundColor(Color.WHITE);
		spImageSize.setEnabled(true);
		spImageSize.setBackgroundColor(Color.WHITE);
		etCustomCode.setEnabled(true);
		etCustomCode.setBackgroundColor(Color.WHITE);
		btnCancelCustomCode.setEnabled(true);
		btnSaveCustomCode.setEnabled(true);
    }
    
    private void EnableFinishedState(){
    	// After saving, Scramble stays disabled until a new pick loads files and re-enables it
    	// through LoadGallery.
    	btnScramble.setEnabled(false);
		btnPickFiles.setEnabled(true);
		sItems.setEnabled(true);
		sItems.setBackgroundColor(Color.WHITE);
		spImageSize.setEnabled(true);
		spImageSize.setBackgroundColor(Color.WHITE);
		etCustomCode.setEnabled(true);
		etCustomCode.setBackgroundColor(Color.WHITE);
		btnCancelCustomCode.setEnabled(true);
		btnSaveCustomCode.setEnabled(true);
    }

    private void CallDialog(String message){
    	
		// The second setPositiveButton call replaces the first, so the OK button's listener
		// dismisses the dialog.
		AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(this);
		dlgAlert.setMessage(message);
		dlgAlert.setTitle("PhotoScrambler");
		dlgAlert.setPositiveButton(getString(R.string.ok), null);
		dlgAlert.setCancelable(true);
		dlgAlert.setPositiveButton(getString(R.string.ok), 
				new DialogInterface.OnClickListener() { 
			public void onClick(DialogInterface dialog, int which) { 
				dialog.dismiss(); 
			}
		});
		dlgAlert.create().show();
	}
}
