package main.photoscrambler;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import billing.StoreSettings;

import common.SessionState;

public class LogIn extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SessionState.LoadPassword(this);

		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		getActionBar().hide();

		setContentView(R.layout.activity_log_in);
		
		// Set option to login on last password character 
		final EditText passwordBox = (EditText) findViewById(R.id.password);
		passwordBox.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// On key-up, log in once four characters have been entered
				if (event.getAction() == KeyEvent.ACTION_UP) {
					if (passwordBox.getText().length() == 4) {
						LogInFunction();
						return false;
					}
				}
				return false;
			}
		});
		

		SessionState.LoadPassword(this);
		if (!SessionState.PasswordExists()) {
			
			StoreSettings.SaveNew("NO", this);
			
			// Call SetupPassword
			Intent intent = new Intent(this, SetupPassword.class);
			startActivity(intent);
		}
		else {
			// Load store info
			StoreSettings.GetCurrent(this);
			
			SetAttemptsLabelVisibility();
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	private void LogInFunction() {
		// Get password
		EditText editText = (EditText) findViewById(R.id.password);
		String pswrd = editText.getText().toString();

		if (pswrd.length() == 4) {
			TextView attempts = (TextView) findViewById(R.id.txtPasswordAttempts);
			ImageView imgOK = (ImageView) findViewById(R.id.imageViewOK);
			SessionState.Login(pswrd, this);
			editText.setText("");

			if (SessionState.IsLoggedIn()) {
				// Login OK
				imgOK.setImageResource(R.drawable.loginok);
				
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				Intent intent = new Intent(this, MainMenu.class);
				
				// hide the textview (used in case it was shown from 1-4 attempts)
				attempts.setVisibility(View.INVISIBLE);
				
				startActivity(intent);
				finish();
			} else {
				// Login failed
				imgOK.setImageResource(R.drawable.wrong_pass);
				
				SetAttemptsLabelVisibility();
			}
			imgOK.setVisibility(View.VISIBLE);
		}
	}
	
	private void SetAttemptsLabelVisibility() {
		TextView attempts = (TextView) findViewById(R.id.txtPasswordAttempts);
		if (SessionState.GetNumberOfAttempts() != 0) {
			if (SessionState.GetNumberOfAttempts() < 5) {
				// if attempts are from 1-4, display the label with proper text
				attempts.setVisibility(View.VISIBLE);
				attempts.setText((5 - SessionState.GetNumberOfAttempts()) + " "
						+ getString(R.string.attempts_left));
			} else {
				// Display label and message that the app information has been
				// deleted
				attempts.setVisibility(View.VISIBLE);
				attempts.setText(getString(R.string.all_data_cleared));
			}
		}
	}
}
