/*
 * A menu screen whose three button handlers each start another screen: the code list, password
 * setup or default image size; it keeps no state and expects no result back.
 */
package main.photoscrambler;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class Settings extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
	}

	public void btnCodes_Clicked(View view)
	{
		startActivity(new Intent(this, CodeList.class));
	}

	public void btnChangePassword_Clicked(View view)
	{
		startActivity(new Intent(this, SetupPassword.class));
	}

	public void btnChangeImageSize_Clicked(View view)
	{
		startActivity(new Intent(this, DefaultImageSize.class));
	}
}
