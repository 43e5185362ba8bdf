package main.photoscrambler;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import common.SessionState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: runs the activity that the manifest names MAIN/LAUNCHER under Robolectric, the app's
 * host here, on a fresh install (or with -Dstart.password=XXXX stored first), and prints the
 * screen on top and the texts it shows. Not one of the tests: `mvn -q test -Dtest=Start`.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the device's id, which Robolectric leaves empty
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        if (System.getProperty("start.password") != null)
            SessionState.SaveNewPassword(System.getProperty("start.password"), app);

        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity top = null;
        while (next != null) {
            top = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            next = shadowOf(top).getNextStartedActivity();
        }
        System.out.println("Screen on top: " + top.getClass().getSimpleName());
        print(top.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            System.out.println("  " + (text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}
