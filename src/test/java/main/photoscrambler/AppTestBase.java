/*
 * Base for Robolectric tests that drive the app's screens as a user would. Before each test it
 * fixes the device id that keys every encrypted file and resets the static state a new process
 * would start with. The helpers then start activities, follow the intents they fire, click, type,
 * let the main looper and background tasks run, and make and compare photos.
 */
package main.photoscrambler;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import billing.StoreBillingService;
import common.ApplicationSettings;
import common.CodeDesc;
import common.GalleryState;
import common.SessionState;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import paul.arian.fileselector.FileSelectionActivity;

/**
 * Plays the device for every test: its id, a fresh install, and the user's hands.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected Application app;

    @Before
    public void freshInstall() {
        app = RuntimeEnvironment.getApplication();
        // A fixed id gives a fixed encryption key, so files written in one step of a test decrypt
        // in the next.
        android.provider.Settings.Secure.putString(app.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // a new process: the static state of the app starts over
        ApplicationSettings.IsFullVersion = false;
        ApplicationSettings.MaxCodesSmartphone = 5;
        StoreBillingService.SetPaidForTest(false);
        GalleryState.Clear();
        CodeDesc.CustomCodeToSave = "";
        SessionState.LogOut();
        // The stored password is cleared and then loaded, as the app would load it at start.
        SessionState.ClearPassword(app);
        SessionState.LoadPassword(app);
    }

    protected void savePassword(String password) {
        SessionState.SaveNewPassword(password, app);
        SessionState.LoadPassword(app);
    }

    protected CodeDesc saveCode(String code, String description, int color) {
        CodeDesc.SaveCode(new CodeDesc(code, description, color), app);
        // SaveCode appends and renumbers, so the last entry is the new code with its ID set to its
        // position.
        return CodeDesc.Codes.get(CodeDesc.Codes.size() - 1);
    }

    protected CodeDesc saveDemoCode() {
        return saveCode("demo4code", "RANDOM DEMO CODE", Color.argb(255, 128, 0, 128));
    }

    protected static <T extends Activity> T start(Class<T> activity, Intent intent) {
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T startNext(Activity from, Class<T> expected) {
        // getNextStartedActivity consumes the intent, so each started screen can be followed only
        // once.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("expected " + expected.getSimpleName() + ", got " + next,
                next != null && next.getComponent().getClassName().equals(expected.getName()));
        return start(expected, next);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    // Types the text; the last key is pressed and released, as a user would
    protected static void type(EditText box, String text) {
        // For "abc" the box gets "ab", the cursor goes after it and KEYCODE_C is sent; the text
        // must be non-empty and end in a letter or digit so a key code of that name exists.
        box.setText(text.substring(0, text.length() - 1));
        box.setSelection(text.length() - 1);
        int key = KeyEvent.keyCodeFromString("KEYCODE_" + text.substring(text.length() - 1).toUpperCase());
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        idle();
    }

    protected static void idle() {
        // Runs tasks posted to the main looper, including delayed ones due within the next 250 ms
        // of simulated time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
    }

    // Lets the background tasks finish and their results reach the main thread
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 1200 times with 50 ms sleeps, about a minute of real time, idling the looper
        // each round so results posted by background threads are delivered.
        for (int i = 0; i < 1200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    protected static File externalFile(String name) {
        return new File(Environment.getExternalStorageDirectory(), name);
    }

    // A photo with a pattern in every pixel
    protected static File photo(File file, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Red follows x and green follows y, so with width 100 the pixel at x 50 has red 127; blue
        // stays at 100.
        for (int y = 0; y < height; y++)
            for (int x = 0; x < width; x++)
                bitmap.setPixel(x, y, Color.rgb(x * 255 / width, y * 255 / height, 100));
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        // A .png name gives a lossless file; any other name is written as JPEG at quality 100.
        bitmap.compress(file.getName().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
        out.close();
        return file;
    }

    protected static Bitmap decode(File file) {
        return BitmapFactory.decodeFile(file.getPath());
    }

    // Largest channel difference between two images of the same size
    protected static int difference(Bitmap a, Bitmap b) {
        // Alpha is ignored, and b is read over a's size, so b must be at least as large.
        int max = 0;
        for (int y = 0; y < a.getHeight(); y++)
            for (int x = 0; x < a.getWidth(); x++) {
                int p = a.getPixel(x, y), q = b.getPixel(x, y);
                max = Math.max(max, Math.max(Math.abs(Color.red(p) - Color.red(q)),
                        Math.max(Math.abs(Color.green(p) - Color.green(q)), Math.abs(Color.blue(p) - Color.blue(q)))));
            }
        return max;
    }

    // The colour of the band that a scrambled photo carries
    protected static int bandColor(Bitmap scrambled) {
        int h = scrambled.getHeight();
        // For height 10 this reads column 0, row 7; for height 9, row 6.
        return scrambled.getPixel(0, ((h + 1) % 2 > 0 ? (h + 1) / 2 + 1 : (h + 1) / 2) + 1);
    }

    /**
     * Ticks the named files in the picker that the activity opened, presses OK and hands the
     * picker's answer back.
     */
    protected static FileSelectionActivity pick(Activity opener, String... names) {
        Intent request = shadowOf(opener).getNextStartedActivity();
        FileSelectionActivity picker = start(FileSelectionActivity.class, request);
        ListView list = picker.findViewById(R.id.directorySelectionList);
        // Only names listed in the folder the picker opened on can be ticked; each match is
        // toggled, so a name given twice ends unticked.
        for (String name : names)
            for (int i = 0; i < list.getAdapter().getCount(); i++)
                if (((File) list.getAdapter().getItem(i)).getName().equals(name))
                    list.performItemClick(null, i, i);
        click(picker, R.id.ok);
        // Hands the picker's result code to the opener's onActivityResult with no data, as the
        // framework would after finish.
        shadowOf(opener).receiveResult(request, shadowOf(picker).getResultCode(), null);
        idle();
        return picker;
    }
}
