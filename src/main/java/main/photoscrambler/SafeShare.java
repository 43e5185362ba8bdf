/*
 * Reads an image file, POSTs its raw bytes to the configured share server with lifetime and code
 * as query parameters, and treats any non-200 reply as failure; the activity runs one upload as
 * soon as it is created.
 */
package main.photoscrambler;

import android.app.Activity;
import android.os.Bundle;

import common.ApplicationSettings;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;

public class SafeShare extends Activity {

	// Sends the image with its lifetime and code to the share server; throws when it cannot.
	public void uploadImageToServer(String imagePath, int lifetime, String code) throws Exception {
		byte[] image = Files.readAllBytes(Paths.get(imagePath));
		// The code is URL-encoded so spaces or ampersands cannot split the query; lifetime is an
		// int and needs no encoding.
		URL url = new URL(ApplicationSettings.SafeShareServer + "/upload?lifetime=" + lifetime + "&code=" + URLEncoder.encode(code, "UTF-8"));
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		OutputStream body = connection.getOutputStream();
		body.write(image);
		body.close();
		// Only 200 counts as success, so a 201 or 204 still throws.
		if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
			throw new Exception("Upload failed: " + connection.getResponseCode());
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_safe_share);
		try {
			uploadImageToServer("/storage/sdcard/Download/Ferrari_512_TR_-_001-1_ps_ps.jpg", 100, "sample25");
		} catch (Exception e) {
			// Upload errors are only printed, so the activity stays open either way.
			e.printStackTrace();
		}
	}

}
