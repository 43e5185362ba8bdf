/*
 * Runs one scramble or unscramble job off the UI thread. doInBackground decodes the source image
 * upright through RotateBitmap, shrinks it so its longer edge fits the size limit, and passes it
 * to ScramblerMethods to encode or decode with the given code. A successful bitmap is written to
 * the app's private files directory under the source file's name and reported as a
 * ScramblingResult holding that file. Any failure becomes a ScramblingResult with IsOK false and
 * the exception or scrambler message.
 */
package main.photoscrambler;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.AsyncTask;

import common.AsyncResponse;
import common.CodeDesc;
import common.ScramblerMethods;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ScramblerTask extends AsyncTask<Object, Void, ScramblingResult>  {
	
	public AsyncResponse delegate = null;

	@Override
	protected ScramblingResult doInBackground(Object... params) {
		
		Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
		ScramblingResult returnResult;
		boolean isUnscramble;
		
		// Parameters are positional and cast without checks, in this order: the file, a Boolean
		// unscramble flag, the size limit as a decimal String, the code, and a Context. Because
		// these casts sit before the try block, a wrong type or order throws instead of becoming a
		// failed result.
		File file = (File)params[0];
		isUnscramble = (Boolean) params[1];
		int size = Integer.parseInt((String) params[2]);
		CodeDesc password = (CodeDesc) params[3];
		Context context = (Context)params[4]; 
		File retFile = file;
		
		
		try{
			file.setWritable(true);
			
			/* Rotate if needed */
			Bitmap b = RotateBitmap(file.getPath());
			
			/* Scale */
			int width = b.getWidth();
			int height = b.getHeight();
			
			/* Limit the longer edge to the size parameter */
			int newWidth = width;
			int newHeight = height;
			// landscape
			if(width >= height && width > size){
				newWidth = size;
				newHeight = (int)Math.round(height * ((double)newWidth / (double)width));
			}
			// portrait
			else if(height > width && height > size){
				newHeight = size;
				newWidth = (int)Math.round(width * ((double)newHeight / (double)height));
			}
			// When neither edge exceeds size, the dimensions passed here are the original ones.
			b = Bitmap.createScaledBitmap(b, newWidth, newHeight, true); 

			/* Scramble */
			if(isUnscramble)
				returnResult = ScramblerMethods.decodeImage(b, password);
			else
				returnResult = ScramblerMethods.encodeImage(b, password, context);
			
			/* Save image to file */
			if(returnResult.IsOK)
			{
				try { 
		            // The output goes to the app's internal files directory under the source
		            // file's name. If that file already exists, createNewFile does nothing and the
		            // stream below truncates it.
		            retFile = new File(context.getFilesDir(), file.getName());
		            retFile.createNewFile();
		            retFile.setWritable(true);
		            FileOutputStream fOut = new FileOutputStream(retFile);
		            // Unscrambled images are saved as JPEG, while scrambled ones use lossless PNG,
		            // so the encoded pixel values are stored exactly.
		            if(isUnscramble)
		            	returnResult.ReturnBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
		            else
		            	returnResult.ReturnBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
		            fOut.flush();
		            fOut.close();
		            if(!isUnscramble){
		            	retFile.setReadOnly();
		            	retFile.setWritable(false);
		            }
		            // The result is rebuilt with the File constructor, so ReturnBitmap is not
		            // carried into what the caller receives.
		            returnResult = new ScramblingResult(retFile.getName(), retFile.getAbsolutePath(), "", true, retFile);
				} 
			   catch (FileNotFoundException e) {
				   returnResult = new ScramblingResult(retFile.getName(), retFile.getAbsolutePath(), e.getMessage(), false, retFile);
			   }
			   catch (IOException e) {
				   returnResult = new ScramblingResult(retFile.getName(), retFile.getAbsolutePath(), e.getMessage(), false, retFile);
			   }
			}
			else
			{
				// When the scrambler reports a failure, its own Error and IsOK are kept. Only the
				// name, path and file are filled in, and at this point they still point at the
				// source file.
				returnResult.FileName = retFile.getName();
				returnResult.FileAbsolutePath = retFile.getAbsolutePath();
				returnResult.ReturnFile = retFile;
			}
			
		}
		catch(Exception e){
			returnResult = new ScramblingResult(retFile.getName(), retFile.getAbsolutePath(), e.getMessage(), false, retFile);
			e.printStackTrace();			
		}
		
		return returnResult;
	}

	/**
	 * Decodes the file and turns it upright according to its EXIF orientation. If the tag is
	 * absent or cannot be read, it is treated as normal and the angle stays 0.
	 */
	private Bitmap RotateBitmap(String mMediaString) {
		  BitmapFactory.Options opts1 = new BitmapFactory.Options();
		  opts1.inJustDecodeBounds = true;
		  // The bounds-only decode fills outWidth and outHeight without allocating pixels; these
		  // give the source size used by createBitmap below.
		  BitmapFactory.decodeFile(mMediaString, opts1);

		  BitmapFactory.Options opts = new BitmapFactory.Options();
		  Bitmap bm = BitmapFactory.decodeFile(mMediaString, opts);
		  ExifInterface exif;
		  String orientString = null;
		try {
			exif = new ExifInterface(mMediaString);
			 orientString = exif
					    .getAttribute(ExifInterface.TAG_ORIENTATION);
		
		} catch (IOException e) {
			e.printStackTrace();
		}
		  
		  int orientation = orientString != null ? Integer.parseInt(orientString) :  ExifInterface.ORIENTATION_NORMAL;

		  int rotationAngle = 0;
		  // Only the three pure rotations map to an angle; mirrored or any other orientation
		  // values leave it at 0.
		  if (orientation == ExifInterface.ORIENTATION_ROTATE_90) rotationAngle = 90;
		  if (orientation == ExifInterface.ORIENTATION_ROTATE_180) rotationAngle = 180;
		  if (orientation == ExifInterface.ORIENTATION_ROTATE_270) rotationAngle = 270;

		  Matrix matrix = new Matrix();
		  matrix.setRotate(rotationAngle, (float) bm.getWidth() / 2, (float) bm.getHeight() / 2);
		  // Bitmap.createBitmap sizes its output from the rotated bounds, so a 4000x3000 bitmap
		  // tagged ROTATE_90 comes back as 3000x4000.
		  bm = Bitmap.createBitmap(bm, 0, 0, opts1.outWidth, opts1.outHeight, matrix, true);
		  
		  return bm;
	 }
}
