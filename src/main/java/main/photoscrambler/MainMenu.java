/*
 * Serves as the app's main hub: each button handler starts another activity, and Back logs the
 * session out. The About dialog also starts an in-app purchase. In the free version the dialog
 * offers an upgrade button, which opens a dialog listing the premium benefits. Its store button
 * calls StartBilling, which launches BuyInAppActivity with request code 200. onActivityResult
 * matches that code and, on RESULT_OK, saves "YES" through StoreSettings and switches
 * ApplicationSettings to the full version. Any other result changes nothing.
 */
package main.photoscrambler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Toast;

import billing.BuyInAppActivity;
import billing.StoreSettings;

import common.ApplicationSettings;
import common.GalleryState;
import common.RecentScramblings;
import common.SessionState;

public class MainMenu extends Activity {
	
	/**
	 * Appended to the About text, so it starts with a space.
	 */
	private String version = " v1.3.0.25";
	   
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_menu_new); 
		
		// Clear gallery state
		GalleryState.ClearAll(this);
	}
	
	
	@Override
	public void onBackPressed() {
		// Ends the SessionState session before closing the activity.
		SessionState.LogOut();
		finish();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	public void btnScramble_Clicked(View view)
	{
	   Intent intent = new Intent(this, ScramblePhotos.class);
	   // Set flag for Scramble activity if not called from share
	   intent.putExtra("isFromShare", false);
	   startActivity(intent);
	}
	public void btnUnscramble_Clicked(View view)
	{
	   // Loads the recent-scramblings setup before UnscramblePhotos is created.
	   RecentScramblings.LoadSetup(this);
	   Intent intent = new Intent(this, UnscramblePhotos.class);
	   // Set flag for Unscramble activity if not called from share
	   intent.putExtra("isFromShare", false);
	   startActivity(intent);
	}
	public void btnCamera_Clicked(View view)
	{
	   PackageManager pm = getPackageManager();
	   
	   // Either a back or a front camera is enough to open Camera. With neither, a toast is shown
	   // instead.
	   if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA) || pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)) {
		   Intent intent = new Intent(this, Camera.class);
		   startActivity(intent);
	   } else {
		   CharSequence text = getString(R.string.no_camera);
		   int duration = Toast.LENGTH_SHORT;

		   Toast toast = Toast.makeText(this, text, duration);
		   toast.show();
	   }
	}
	public void btnShare_Clicked(View view)
	{
	   Intent intent = new Intent(this, SafeShare.class);
	   startActivity(intent);
	}
	public void btnSettings_Clicked(View view)
	{
		Intent intent = new Intent(this, Settings.class);
		startActivity(intent);
	}
	
	public void btnRateFeedback_Clicked(View view)
	{
	   // Hands the app's store-listing link to whatever app handles ACTION_VIEW.
	   Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=main.photoscrambler"));
	   startActivity(intent);

	}
	
	public void btnAbout_Clicked(View view)
	{
		CallAboutDialog();
	}

	
	// Billing part
    
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // 200 is the request code passed in StartBilling. Results for other codes are ignored.
            if (requestCode == 200) {
                    if (Activity.RESULT_OK == resultCode) {
                            dealWithSuccessfulPurchase();
                    } else {
                            dealWithFailedPurchase();
                    }
            }
    }

    private void dealWithSuccessfulPurchase() {
    	// Saves the persistent "YES" flag, the counterpart of the "NO" written by LogIn when no
    	// password exists yet. The next line updates the in-memory flag, so the current session
    	// sees the full version at once.
    	StoreSettings.SaveNew("YES", this);
    	// Set values for full version and active/current state
    	ApplicationSettings.SetFullVersion();
    	CharSequence text = getString(R.string.thank_you_premium);
   		int duration = Toast.LENGTH_SHORT;
   
   		Toast toast = Toast.makeText(this, text, duration);
    	toast.show();
    }

    /**
     * A cancelled or failed purchase leaves the stored flag and ApplicationSettings unchanged.
     */
    private void dealWithFailedPurchase() {
            // do nothing;
    }

    /**
     * The message joins four localized benefit lines with newlines. Cancel only dismisses; the
     * store button starts billing.
     */
    private void CallGoToStoreDialog() {
		// Ask user if he wants to make an In-app purchase
		String message = getString(R.string.premium_brings) + "\n"
				+ getString(R.string.premium_photo_size) + "\n" 
				+ getString(R.string.premium_scrambling_codes) + "\n" 
				+ getString(R.string.premium_photo_process) + "\n";
		
		AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(this);
		dlgAlert.setMessage(message);
		dlgAlert.setTitle("PhotoScrambler PREMIUM");
		dlgAlert.setNegativeButton(getString(R.string.cancel),
	    	    new DialogInterface.OnClickListener() {
	    	    public void onClick(DialogInterface dialog, int which) {
	    	       dialog.dismiss();	
	    	    	}
	    	});
		
		dlgAlert.setPositiveButton(getString(R.string.go_to_store),
    	    new DialogInterface.OnClickListener() {
    	    	public void onClick(DialogInterface dialog, int which) {
    	    		StartBilling();
    	    	}
    	});

		dlgAlert.create().show();
	}
    
    private void CallAboutDialog() {
		AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(this);
		// The text holds the edition word, PREMIUM or FREE, picked from
		// ApplicationSettings.IsFullVersion, followed by the version string.
		dlgAlert.setMessage("Photo Scrambler (c) " + "2015" + (ApplicationSettings.IsFullVersion ? " PREMIUM" : " FREE") + version);
		dlgAlert.setTitle("About");
		dlgAlert.setNegativeButton(getString(R.string.cancel),
	    	    new DialogInterface.OnClickListener() {
	    	    public void onClick(DialogInterface dialog, int which) {
	    	       dialog.dismiss();	
	    	    	}
	    	});
		
		// The upgrade button is offered only in the free version. It dismisses this dialog, then
		// opens the store dialog.
		if (!ApplicationSettings.IsFullVersion) {
			dlgAlert.setPositiveButton(getString(R.string.upgrade_to_premium),
	    	    new DialogInterface.OnClickListener() {
	    	    	public void onClick(DialogInterface dialog, int which) {
	    	    		dialog.dismiss();
	    	    		CallGoToStoreDialog();
	    	    	}
				});
    		}

		dlgAlert.create().show();
	}
    
    /**
     * startActivityForResult routes the purchase outcome back to onActivityResult under request
     * code 200.
     */
    public void StartBilling() {
            Intent intent = new Intent(this, BuyInAppActivity.class);
            startActivityForResult(intent, 200);
    }
    
}
