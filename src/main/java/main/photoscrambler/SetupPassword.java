/*
 * Screen for creating the first password or changing the existing one. onCreate checks
 * SessionState once and fixes FirstTime, which picks the visible widgets and also steers
 * validation and saving. The save button runs ValidateInput. On first setup it then stores the new
 * password and, on success, loads it, saves a random demo code and opens MainMenu. Otherwise it
 * submits the current and new passwords and reacts to the PasswordChange outcome that SessionState
 * reports.
 */
package main.photoscrambler;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import common.CodeDesc;
import common.PasswordChange;
import common.SessionState;

import java.security.SecureRandom;

public class SetupPassword extends Activity {
	
	/**
	 * Set once in onCreate; true when no password was stored yet.
	 */
	private boolean FirstTime = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setup_password);
		
		FirstTime = !SessionState.PasswordExists();

		if(FirstTime)
			SetFirstTimeVisibility();
		else
			SetEditVisibility();
			
	}
	
	/**
	 * Draws 7 characters with SecureRandom from digits and capital letters, then lowercases them,
	 * so the result contains only digits and a-z.
	 */
	private String random() {

        String AB = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        SecureRandom rnd = new SecureRandom();
        StringBuilder sb = new StringBuilder(7);
        for (int i = 0; i < 7; i++)
           sb.append(AB.charAt(rnd.nextInt(AB.length())));
        return sb.toString().toLowerCase();
    }
	


	@Override
	public void onBackPressed() 
	{
		finish();
	    return;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	private void SetFirstTimeVisibility(){

		TextView tex = (TextView)findViewById(R.id.tvError);
		// INVISIBLE keeps the error label's space reserved for later messages, while the
		// current-password widgets are removed from the layout with GONE.
		tex.setVisibility(View.INVISIBLE);

		TextView tex1 = (TextView)findViewById(R.id.tvCurrentPassword);
		tex1.setVisibility(View.GONE);

		TextView tex2 = (TextView)findViewById(R.id.tvChangePassword);
		tex2.setVisibility(View.GONE);
		
		EditText editTxt = (EditText)findViewById(R.id.etCurrentPassword);
		editTxt.setVisibility(View.GONE);
	}
	
	private void SetEditVisibility(){
		TextView tex = (TextView)findViewById(R.id.tvFirstTime);
		tex.setVisibility(View.GONE);

		TextView tex1 = (TextView)findViewById(R.id.tvFirstStep);
		tex1.setVisibility(View.GONE);

		tex = (TextView)findViewById(R.id.tvError);
		tex.setVisibility(View.INVISIBLE);
		
		ImageView img = (ImageView)findViewById(R.id.imgFirstTime);
		img.setVisibility(View.GONE);
	}
	
	public void btnSavePassword_Clicked(View view){

		boolean isOK = ValidateInput();
		
		if(isOK){
			
			if(FirstTime){
				SessionState.SaveNewPassword(((EditText)findViewById(R.id.etNewPassword)).getText().toString(), this);
	
				// The outcome of SaveNewPassword is read back through IsPasswordChanged. Only on
				// OK is the password loaded, the demo code saved and MainMenu opened.
				if(SessionState.IsPasswordChanged().equals(PasswordChange.OK)){
					SessionState.LoadPassword(this);

					// save random demo code
			        CodeDesc newCode = new CodeDesc(random(), "RANDOM DEMO CODE", Color.argb(255, 128, 0, 128));
					CodeDesc.SaveCode(newCode, this);
					
					CallDialog(getString(R.string.password_added));
					
				    Intent intent = new Intent(this, MainMenu.class);
				    startActivity(intent);
					// finish removes this screen from the back stack, so pressing back from
					// MainMenu does not return to setup.
					finish();			
				}
				else
					CallDialog(getString(R.string.password_not_set));
			}
			else{
				SessionState.EditCurrentPassword(((EditText)findViewById(R.id.etCurrentPassword)).getText().toString(), 
												 ((EditText)findViewById(R.id.etNewPassword)).getText().toString(), 
												 this);
				// WrongPassword gets its own message; any other non-OK outcome shows the generic
				// not-set message.
				PasswordChange change = SessionState.IsPasswordChanged();
				if(change.equals(PasswordChange.OK)){
					CallDialog(getString(R.string.password_changed));
					
					SessionState.LoadPassword(this);
					
					finish();
				}
				else if(change.equals(PasswordChange.WrongPassword))
					CallDialog(getString(R.string.wrong_current_password));
				else
					CallDialog(getString(R.string.password_not_set));
			}
		}
	}
	
	/**
	 * The checks run in sequence without stopping, so every failing field is tinted but tvError
	 * shows only the message of the last failing check. Example: new password abcd with an empty
	 * retype field shows the mandatory-field message rather than the mismatch message.
	 */
	private boolean ValidateInput(){
		boolean isOK = true;
		EditText etNewPassword = (EditText)findViewById(R.id.etNewPassword);
		String newPassword = etNewPassword.getText().toString();
		
		EditText etRetypePassword = (EditText)findViewById(R.id.etRetypePassword);
		String retypePassword = etRetypePassword.getText().toString();
		
		TextView tvError = (TextView)findViewById(R.id.tvError);

		if(!newPassword.equals(retypePassword)){
			isOK = false;
			
			tvError.setText(getString(R.string.passwords_dont_match));
			
			etNewPassword.setBackgroundColor(Color.argb(255, 255, 178, 178));
			etRetypePassword.setBackgroundColor(Color.argb(255, 255, 178, 178));				
		}

		if(newPassword.equals("")){
			isOK = false;
			
			tvError.setText(getString(R.string.mandatory_field));
			
			etNewPassword.setBackgroundColor(Color.argb(255, 255, 178, 178));
		}
		
		// The special-character and minimum-length checks sit in this else-if chain. They run only
		// when the retype field is filled, and the length check runs only when no forbidden
		// character was found.
		if(retypePassword.equals("")){
			isOK = false;
			
			tvError.setText(getString(R.string.mandatory_field));
			
			etRetypePassword.setBackgroundColor(Color.argb(255, 255, 178, 178));
		}
		else if(newPassword.contains("&") || newPassword.contains("^") || newPassword.contains("%") ||
				newPassword.contains("'") || newPassword.contains("\"") || newPassword.contains("|")){
			isOK = false;
			
			tvError.setText(getString(R.string.password_special_characters));
			
			etNewPassword.setBackgroundColor(Color.argb(255, 255, 178, 178));
		}
		else if(newPassword.length() < 4){
			isOK = false;
			
			tvError.setText(getString(R.string.password_char_number));
			
			etNewPassword.setBackgroundColor(Color.argb(255, 255, 178, 178));
		}
		
		// The current password is required only when changing an existing one.
		if(!FirstTime){
			EditText etCurrentPassword = (EditText)findViewById(R.id.etCurrentPassword);
			String currentPassword = etCurrentPassword.getText().toString();
			
			if(currentPassword.equals("")){
				isOK = false;
				
				tvError.setText(getString(R.string.mandatory_field));
				
				etCurrentPassword.setBackgroundColor(Color.argb(255, 255, 178, 178));
			}
		}
		// On success the label keeps its INVISIBLE state.
		if(!isOK)
			tvError.setVisibility(View.VISIBLE);
		
		return isOK;
	}
	
	private void CallDialog(String message){		
		CharSequence text = message;
		int duration = Toast.LENGTH_SHORT;
	
		Toast toast = Toast.makeText(this, text, duration);
		toast.show();		
	}

}
