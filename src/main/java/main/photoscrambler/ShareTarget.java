/*
 * Entry point for an image shared from another app. It records the shared file, detects whether
 * the image already carries a scramble code, and asks for the password before passing it on.
 * Typing a fourth character triggers a login through SessionState. Success opens UnscramblePhotos
 * for a scrambled image and ScramblePhotos otherwise, with isFromShare set. When no password
 * exists yet, it saves the store setting NO and starts SetupPassword.
 */
package main.photoscrambler;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import billing.StoreSettings;

import common.CodeDesc;
import common.GalleryState;
import common.ScramblerMethods;
import common.SessionState;

import java.io.File;

public class ShareTarget extends Activity {

	/**
	 * Set only by GetSharedFile, which runs before the layout exists; it decides which activity a
	 * successful login opens.
	 */
	private boolean isScrambled = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The gallery list is cleared first, so the shared image is added to an empty list.
		GalleryState.Clear();

		GetSharedFile();
		
		setContentView(R.layout.activity_log_in);

	/* Password - set an action */
	final EditText passwordBox = (EditText)findViewById(R.id.password);
	passwordBox.setOnKeyListener(new View.OnKeyListener() {           
	    @Override
	    public boolean onKey(View v, int keyCode, KeyEvent event) {
	    	// Only key-up events are handled, and returning false lets the EditText process the
	    	// key normally, so the typed character is already in the field when its length is
	    	// checked.
	    	if(event.getAction() == KeyEvent.ACTION_UP)
	    	{
		        if(passwordBox.getText().length() == 4){	        	
		        	LogInFunction();    
		        }    
	    	}
	        return false;
	    }
	});
	
	SessionState.LoadPassword(this);
	
	if(!SessionState.PasswordExists()){
		/* First run: set Store to NO */
		StoreSettings.SaveNew("NO", this);
		
		Intent intent = new Intent(this, SetupPassword.class);
		startActivity(intent);
	}
	else
	{
		StoreSettings.GetCurrent(this);
		SetAttemptsLabelVisibility();
	}
	}

	private void GetSharedFile() {
		CodeDesc.GetCodes(this);
		
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		String action = intent.getAction();
		
		if (Intent.ACTION_SEND.equals(action)) {
		    
			// Any exception while resolving or decoding the stream leaves isScrambled false, so a
			// login then opens ScramblePhotos.
			if(extras.containsKey(Intent.EXTRA_STREAM))
			{
		        try {
		        Uri selectedImageUri = (Uri)extras.getParcelable(Intent.EXTRA_STREAM);

				// MEDIA GALLERY
				String selectedImagePath = getPath(selectedImageUri);
		    	File img = new File(selectedImagePath);
		    	
		    	GalleryState.AddFile(img);	

				BitmapFactory.Options options = new BitmapFactory.Options(); 
				options.inJustDecodeBounds = false; 
				options.inPreferredConfig = Bitmap.Config.ARGB_8888;
				
		    	Bitmap b = BitmapFactory.decodeFile(selectedImagePath, options);
				
				// Any index other than PHOTO_NOT_SCRAMBLED marks the image as scrambled.
				int id = ScramblerMethods.GetImageCodeIndex(b);
				
				if(id != ScramblerMethods.PHOTO_NOT_SCRAMBLED)
					isScrambled = true;
		        }
		        catch (Exception e) 
		        {
				}
			}
		    else if(extras.containsKey(Intent.EXTRA_TEXT))
		    {
		    }
		}
	}
	
	@Override
	public void onBackPressed() 
	{
		finish();
	    return;
	}
	
	/**
	 * Turns a content URI into a file path by reading the MediaStore DATA column from the first
	 * row of the query.
	 */
	public String getPath(Uri uri) {
	        String[] projection = { MediaStore.Images.Media.DATA };
	        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
	        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
	        cursor.moveToFirst();
	        String path = cursor.getString(column_index);
	        cursor.close();
	        return path;
	 }

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	private void LogInFunction() {
		EditText editText = (EditText)findViewById(R.id.password);

		/* When the user logs in, the password text field is cleared
		 * and the password is checked against the one loaded in onCreate
		 * */ 
        String pswrd = editText.getText().toString();

		// This is the same four-character length the key listener waits for.
		if(pswrd.length() == 4){  	
			TextView attempts = (TextView)findViewById(R.id.txtPasswordAttempts);
			ImageView imgOK = (ImageView)findViewById(R.id.imageViewOK);
			
			SessionState.Login(pswrd, this);
			// The field is cleared right after the attempt, whether it succeeds or not.
			editText.setText("");
			
			if(SessionState.IsLoggedIn()){
				imgOK.setImageResource(R.drawable.loginok);
				
				/* Call Scramble or UnScramble activity */
				Intent intent = new Intent(this, isScrambled ? UnscramblePhotos.class : ScramblePhotos.class);
				intent.putExtra("isFromShare", true);
				attempts.setVisibility(View.INVISIBLE);
				startActivity(intent);
			}
			else{
				imgOK.setImageResource(R.drawable.wrong_pass);
				SetAttemptsLabelVisibility();
			}
			
			imgOK.setVisibility(View.VISIBLE);
			// The activity finishes after either outcome, so a failed attempt also closes this
			// screen.
			finish();
		}
	}
	
	
	private void SetAttemptsLabelVisibility() {
		
		TextView attempts = (TextView)findViewById(R.id.txtPasswordAttempts);
		
		// Nothing is shown when zero attempts are recorded. Below 5, the label shows how many
		// remain, e.g. 2 attempts gives 3 left; from 5 on, it shows the all-data-cleared text.
		if(SessionState.GetNumberOfAttempts() != 0){	
			if(SessionState.GetNumberOfAttempts() < 5){
				attempts.setVisibility(View.VISIBLE);
				attempts.setText((5 - SessionState.GetNumberOfAttempts()) + " " + getString(R.string.attempts_left));
			}
			else{
				attempts.setVisibility(View.VISIBLE);
				attempts.setText(getString(R.string.all_data_cleared));
			}
		}
	}

}
