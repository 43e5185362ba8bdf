package billing;

import android.content.Context;

import common.ApplicationSettings;
import common.EncryptUtils;

/*
 * Keeps the state of the premium purchase in an encrypted text file on the phone.
 */
public class StoreSettings
{
	private static String FileName = "st64kjb1c72_1931.txt";

	public static boolean SaveNew(String value, Context c)
	{
		try
		{
			EncryptUtils.SaveToFile(FileName, value, c);
			return true;
		}
		catch (Exception exc)
		{
			exc.printStackTrace();
			return false;
		}
	}

	/**
	 * Reads the stored state; "YES", written after a successful purchase, turns on the full version.
	 */
	public static String GetCurrent(Context c)
	{
		try
		{
			String value = EncryptUtils.LoadFromFile(FileName, c);
			if (value.equals("YES"))
				ApplicationSettings.SetFullVersion();
			return value;
		}
		catch (Exception e)
		{
			return "";
		}
	}
}
