/*
 * Pairs a pixel limit with a display label, offers the list of sizes a user may choose and
 * persists one chosen entry between runs. GetResolutionItems builds three entries, or five when
 * ApplicationSettings.IsFullVersion is set, and GetResolutionIndex maps an entry's value back to
 * its position in that list. SaveDefaultResolution writes the entry as encrypted text to an
 * app-private file keyed by ApplicationSettings.GetUID, and GetDefaultResolution reads, decrypts
 * and parses it back, so both must agree on file name, key and text layout.
 */
package common;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.util.ArrayList;

import main.photoscrambler.R;

public class ResolutionItem {

    //region private properties
    private static String FileName = "il222kjb5y_1922.txt";
    //endregion

    //region public properties
    public int ResolutionValue;
    public String ResolutionText;
    //endregion

    //region default constructor
    public ResolutionItem(int _resolutionValue, String _text)
    {
        ResolutionValue = _resolutionValue;
        ResolutionText = _text;
    }
    //endregion

    //region SaveDefaultResolution
    public static boolean SaveDefaultResolution(ResolutionItem item, Context context)
    {
        boolean retVal = true;

        try
        {
            String text = "";
            // Layout is label, ';', value, then a fixed suffix; e.g. label "M" and value 820 give
            // "M;820" plus the suffix, which GetDefaultResolution strips before splitting.
            text += item.ResolutionText + ";" + item.ResolutionValue + "432fvds432vfds5432";
            // The key is the GetUID result, so the file decrypts only when GetUID returns the same
            // value later.
            text = EncryptUtils.encrypt(ApplicationSettings.GetUID(context), text);

            // MODE_PRIVATE replaces earlier contents; any exception here or in encryption makes
            // the method return false.
            FileOutputStream outputStream = context.openFileOutput(FileName, Context.MODE_PRIVATE);
            outputStream.write(text.getBytes());
            outputStream.close();
        }
        catch (Exception exc)
        {
            exc.printStackTrace();
            retVal = false;
        }

        return retVal;
    }
    //endregion

    //region GetDefaultResolution
    public static ResolutionItem GetDefaultResolution(Context context)
    {
        ResolutionItem item = null;

        try
        {
            File file = new File(context.getFilesDir(), FileName);
            BufferedReader br = new BufferedReader(new FileReader(file));
            String line;

            StringBuilder text = new StringBuilder();

            // Lines are joined without separators, so any line breaks in the stored text are
            // dropped before decryption.
            while ((line = br.readLine()) != null) {
                text.append(line);
            }
            br.close();

            String decoded = EncryptUtils.decrypt(ApplicationSettings.GetUID(context), text.toString());

            // Element 0 is the label and element 1 the number; a label containing ';' is read back
            // only up to that character, and text without ';' throws and yields null.
            String desc = decoded.replace("432fvds432vfds5432", "").split(";")[0];
            String value = decoded.replace("432fvds432vfds5432", "").split(";")[1];

            return new ResolutionItem(Integer.parseInt(value), desc);
        }
        catch (Exception e) { }

        // Reached only when reading, decrypting or parsing throws, e.g. when nothing was saved
        // yet, so callers get null rather than an exception.
        return item;
    }
    //endregion

    public static ArrayList<ResolutionItem> GetResolutionItems(Context context) {

        ArrayList<ResolutionItem> retVal = new ArrayList<>();

        retVal.add(new ResolutionItem(640, "S (" + context.getString(R.string.longer_edge_limited) + " 640px)"));
        retVal.add(new ResolutionItem(820, "M (" + context.getString(R.string.longer_edge_limited) + " 820px)"));
        retVal.add(new ResolutionItem(1024, "L (" + context.getString(R.string.longer_edge_limited) + " 1024px)"));

        // The last two entries exist only in the full version, so other users see three choices.
        if (ApplicationSettings.IsFullVersion)
        {
            retVal.add(new ResolutionItem(1620, "XL (" + context.getString(R.string.longer_edge_limited) + " 1620px)"));
            retVal.add(new ResolutionItem(10000, context.getString(R.string.keep_original_size)));
        }

        return retVal;
    }

    public static int GetResolutionIndex(ResolutionItem item) {
        // Gives the entry's position in GetResolutionItems' order; a value not in the switch
        // yields -1.
        int retVal = -1;

        switch (item.ResolutionValue) {
            case 640:
                retVal = 0;
                break;
            case 820:
                retVal = 1;
                break;
            case 1024:
                retVal = 2;
                break;
            case 1620:
                retVal = 3;
                break;
            case 10000:
                retVal = 4;
                break;
            case 2000:
                retVal = 5;
                break;
        }

        return retVal;
    }

}
