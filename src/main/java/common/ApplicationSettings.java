package common;

import android.content.Context;
import android.provider.Settings;

public class ApplicationSettings {

    // Marker row of a scrambled photo, as read by ScramblerMethods.getVersion: v1 is what
    // encodeImage writes (pixels 1,1,1 and 2,2,2), v0 marks the older format of decodeImageOld.
    public static final String PhotoMark_v0 = "255025502550";
    public static final String PhotoMark_v1 = "111222";

    public static boolean IsFullVersion = false;
    public static int MaxCodesSmartphone = 5;

    // Address of the safe share server
    public static String SafeShareServer = "http://localhost:8080";

    /**
     * The key of every encrypted file of the app: this device's id.
     */
    public static String GetUID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static void SetFullVersion() {
        IsFullVersion = true;
        MaxCodesSmartphone = 20;
    }
}
