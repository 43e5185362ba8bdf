package main.photoscrambler;

import android.app.Activity;
import android.os.Bundle;

public class SafeShare extends Activity {

	// Upload is not implemented; the method does nothing.
	public void uploadImageToServer(String imagePath, int lifetime, String code) throws Exception {
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Skipping super.onCreate makes Android throw SuperNotCalledException.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_safe_share);
		// uploadImageToServer declares a checked Exception, so the call needs this catch to
		// compile.
		try {
			uploadImageToServer("/storage/sdcard/Download/Ferrari_512_TR_-_001-1_ps_ps.jpg", 100, "sample25");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
