package paul.arian.fileselector;

import android.content.Context;

import common.ApplicationSettings;
import common.EncryptUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;

/*
 * Keeps the favorite folder in an encrypted text file on the phone.
 * Saving a new one replaces the stored value.
 */
public class FavoriteFolder 
{
	private static String FileName = "xw55kjb5a90_1945.txt";
	
	/**
	 * Saves a folder as the favorite, replacing the stored one.
	 * @param value folder to save
	 * @param c context used to reach the app's files
	 * @return true if the value was written
	 */
	public static boolean SaveNew(String value, Context c)
	{
		boolean retVal = true;
		try
		{
			String text = "";
			
			text += value;				
			
			// The key is this device's GetUID value, the same one GetCurrent uses to decrypt.
			text = EncryptUtils.encrypt(ApplicationSettings.GetUID(c), text);
			
			// MODE_PRIVATE truncates any existing file, so only the latest favorite is kept.
			try (FileOutputStream outputStream = c.openFileOutput (FileName, Context.MODE_PRIVATE)) {
			  outputStream.write(text.getBytes());
			}
		}
		catch (Exception exc) 
		{
			exc.printStackTrace();
			retVal =  false;
		}
		return retVal;
	}
	
	/** 
	 * Gets the stored favorite folder.
	 * @param c context used to reach the app's files
	 * @return the decrypted value, or an empty string if it can't be read
	 */
	public static String GetCurrent(Context c)
	{
		String s = "";
		try
		{
			// Read the whole file and decrypt its contents
			File file = new File(c.getFilesDir(), FileName);
		    BufferedReader br = new BufferedReader(new FileReader(file));
		    String line;
		    StringBuilder text = new StringBuilder();
		    
		    // readLine strips line breaks, so a stored value spread over several lines is joined
		    // without them before decrypting.
		    while ((line = br.readLine()) != null) {
		        text.append(line);
		    }
		    
		    br.close();		    
		    return EncryptUtils.decrypt(ApplicationSettings.GetUID(c), text.toString());	    
		}
		catch (Exception e) 
		{
		}
		
		// Reached on any failure, including before anything has been saved.
		return s;
	}
}
