/*
 * Lets the user pick the default image size from five radio buttons and stores the choice. On
 * creation the layout is loaded, the button matching the stored default is checked by comparing
 * its ResolutionText with entries 0 to 4 of ResolutionItem.GetResolutionItems, labels are filled
 * in, and the XL and original-size buttons are greyed and disabled unless the full version is
 * active. Saving maps the checked button back to the same list index and persists it. Success
 * shows a toast and opens MainMenu; failure shows an error dialog.
 */
package main.photoscrambler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import common.ApplicationSettings;
import common.ResolutionItem;

public class DefaultImageSize extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_default_image_size);
		
		// Must run after setContentView, because it finds the radio buttons in that layout.
		LoadDefaultResolutionItem();
			
		LoadLabels();
		
		
		// Set text colors
		((RadioButton) findViewById(R.id.rbXL)).setTextColor(ApplicationSettings.IsFullVersion ? Color.WHITE : Color.GRAY);
		((RadioButton) findViewById(R.id.rbNoScale)).setTextColor(ApplicationSettings.IsFullVersion ? Color.WHITE : Color.GRAY);
		
		// Set enabled
		((RadioButton) findViewById(R.id.rbXL)).setEnabled(ApplicationSettings.IsFullVersion);
		((RadioButton) findViewById(R.id.rbNoScale)).setEnabled(ApplicationSettings.IsFullVersion);
	}
	
	/**
	 * Each label joins the size letter, a localized prefix and a literal pixel limit, e.g. "S (" +
	 * prefix + " 640px)". The pixel numbers are typed here and are not read from ResolutionItem.
	 */
	private void LoadLabels() {	
		((RadioButton) findViewById(R.id.rbS)).setText("S (" + getString(R.string.longer_edge_limited) + " 640px)");
		((RadioButton) findViewById(R.id.rbM)).setText("M (" + getString(R.string.longer_edge_limited) + " 820px)");
		((RadioButton) findViewById(R.id.rbL)).setText("L (" + getString(R.string.longer_edge_limited) + " 1024px)");
		((RadioButton) findViewById(R.id.rbXL)).setText("XL (" + getString(R.string.longer_edge_limited) + " 1620px)");
		((RadioButton) findViewById(R.id.rbNoScale)).setText(getString(R.string.keep_original_size));
	}

	@Override
	public void onBackPressed() {
		// Back closes the screen without saving the current selection.
		finish();
	}
	
	private void LoadDefaultResolutionItem() {
		// With no stored default, current is null and no button is checked, so Save shows the
		// prompt until the user picks one.
		ResolutionItem current = ResolutionItem.GetDefaultResolution(this);
		if (current != null) {
			// Positions 0, 1 and 2 of the list stand for S, M and L. The list is fetched again for
			// each comparison.
			if (current.ResolutionText.equals(ResolutionItem.GetResolutionItems(this).get(0).ResolutionText))
				((RadioButton) findViewById(R.id.rbS)).setChecked(true);
			else if (current.ResolutionText.equals(ResolutionItem.GetResolutionItems(this).get(1).ResolutionText))
				((RadioButton) findViewById(R.id.rbM)).setChecked(true);
			else if (current.ResolutionText.equals(ResolutionItem.GetResolutionItems(this).get(2).ResolutionText))
				((RadioButton) findViewById(R.id.rbL)).setChecked(true);
			
			// XL and original size are available only in the full version
			if (ApplicationSettings.IsFullVersion) {
				// In the free version a stored XL or original-size default leaves every button
				// unchecked, since those buttons are disabled.
				if (current.ResolutionText.equals(ResolutionItem.GetResolutionItems(this).get(3).ResolutionText))
					((RadioButton) findViewById(R.id.rbXL)).setChecked(true);
				else if (current.ResolutionText.equals(ResolutionItem.GetResolutionItems(this).get(4).ResolutionText))
					((RadioButton) findViewById(R.id.rbNoScale)).setChecked(true);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating anything, so the options menu has no items.
		return true;
	}
	
	
	public void btnSave_Click(View view) {
		ResolutionItem retVal;
		
		// The button-to-index order must match LoadDefaultResolutionItem: rbS 0, rbM 1, rbL 2,
		// rbXL 3, rbNoScale 4.
		if (((RadioButton)findViewById(R.id.rbS)).isChecked()) {
			retVal = ResolutionItem.GetResolutionItems(this).get(0);
		} else if (((RadioButton)findViewById(R.id.rbM)).isChecked()) {
			retVal = ResolutionItem.GetResolutionItems(this).get(1);
		} else if (((RadioButton)findViewById(R.id.rbL)).isChecked()) {
			retVal = ResolutionItem.GetResolutionItems(this).get(2);
		} else if (((RadioButton)findViewById(R.id.rbXL)).isChecked()) {
			retVal = ResolutionItem.GetResolutionItems(this).get(3);
		} else if (((RadioButton)findViewById(R.id.rbNoScale)).isChecked()) {
			retVal = ResolutionItem.GetResolutionItems(this).get(4);
		} else {
			// When nothing is checked, the hint label is shown and the method returns before
			// anything is saved.
			TextView tvError = (TextView) findViewById(R.id.tvPleaseChooseOption);
			tvError.setVisibility(View.VISIBLE);
			return;
		}
		
		// A false result leads to the error dialog, and the user stays on this screen.
		boolean isOK = ResolutionItem.SaveDefaultResolution(retVal, this);
		
		if (isOK) {
			CharSequence text = getString(R.string.default_resolution_saved);
			int duration = Toast.LENGTH_SHORT;

			Toast toast = Toast.makeText(getApplicationContext(), text, duration);
			toast.show();
			
			// MainMenu is started as a new activity and this one is not finished.
			Intent intent = new Intent(this, MainMenu.class);
			startActivity(intent);
		} else {
			CallDialog(getString(R.string.error));
		}
	}
	
	// Shows a dialog with the given message and an OK button
	private void CallDialog(String message) {
		AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(this);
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
