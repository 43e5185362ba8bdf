/*
 * Shows one photo at full size: the file at GallerySelectedFileID in the current GalleryState
 * selection, so a selection must exist and that index must lie within it.
 */
package main.photoscrambler;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import common.GalleryState;

/**
 * Shows the photo tapped in the grid of Scramble or Unscramble.
 */
public class Gallery extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery);

		String path = GalleryState.GetFiles().get(GalleryState.GallerySelectedFileID).getPath();
		((ImageView) findViewById(R.id.img)).setImageBitmap(BitmapFactory.decodeFile(path));
	}
}
