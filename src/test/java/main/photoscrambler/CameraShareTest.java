/*
 * Drives the camera and share-in flows end to end under Robolectric, playing the outside apps
 * itself. capture acts as the camera: it writes a photo file to the path the Camera screen asks
 * for and answers OK. MediaProvider and share act as the media store, which turns a shared content
 * URI into a file path. The camera test checks that scrambling overwrites the captured file,
 * records it among recent scramblings under the chosen code, and that Unscramble then lists it.
 * The share test checks where a plain or a scrambled photo goes after the password, and that a
 * wrong password ends the share.
 */
package main.photoscrambler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;

import common.CodeDesc;
import common.GalleryState;
import common.RecentScramblings;
import common.ScramblerMethods;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class CameraShareTest extends AppTestBase {

    /** The device's media provider: answers the DATA column of a shared image. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Set by share before each registration; every query answers with this one path, whatever
         * URI, projection or selection it is given.
         */
        static String path;
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Only the DATA column is offered, as a single row, which is all a caller reading
            // MediaStore.Images.Media.DATA needs to find the file.
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[] {path});
            return cursor;
        }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    // The camera app: writes a photo where it is asked to and answers OK
    private File capture(Camera camera) throws Exception {
        // The Camera screen must already have fired its capture request; the intent is taken off
        // the shadow's queue, so each call consumes one request.
        Intent request = shadowOf(camera).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.getAction());
        // The camera is told where to write through EXTRA_OUTPUT, so the photo is created at that
        // URI's path rather than returned in the result data.
        File output = new File(((Uri) request.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        photo(output, 400, 300);
        // Result data is null because the photo is already on disk; idle lets the screen handle
        // the result before the caller inspects it.
        shadowOf(camera).receiveResult(request, Activity.RESULT_OK, null);
        idle();
        return output;
    }

    @Test
    public void cameraCapturesScramblesAndSavesInPictures() throws Exception {
        CodeDesc demo = saveDemoCode();
        // Without this feature flag the menu shows the no-camera toast and starts nothing, as
        // MenuTest checks.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        MainMenu menu = start(MainMenu.class, new Intent());
        click(menu, R.id.btnCamera);
        Camera camera = startNext(menu, Camera.class);

        File first = capture(camera);
        click(camera, R.id.btnRecapture);
        // Recapturing discards the previous shot, so its file must be gone before the next capture
        // request is served.
        assertFalse(first.exists());
        File photo = capture(camera);
        ImageView shown = camera.findViewById(R.id.imageView1);
        // Loading is asynchronous; any width other than the placeholder's 48 means the 400 by 300
        // photo has been decoded and shown.
        waitFor(() -> shown.getDrawable().getIntrinsicWidth() != 48); // the photo, not the placeholder
        assertTrue(camera.findViewById(R.id.btnScramble).isEnabled());

        click(camera, R.id.btnScramble);
        waitFor(() -> camera.getString(R.string.saved_in_pictures_library).equals(ShadowToast.getTextOfLatestToast()));
        // The scrambled image replaces the photo in the same file; its height of 320 is the 300
        // captured rows plus the 20 extra rows RulesTest also finds.
        Bitmap scrambled = decode(photo);
        assertEquals(320, scrambled.getHeight());
        // The band added by scrambling carries the colour of the code used, here the demo code
        // selected by default.
        assertEquals(demo.AssociatedColor, bandColor(scrambled));
        // Reloading from storage shows the entry was persisted, not only held in memory.
        RecentScramblings.LoadSetup(app);
        assertEquals(photo.getPath(), RecentScramblings.GetRecentByCode(demo.Code).get(0).FilePath);
        GalleryState.Clear();
        // Unscramble opened from the menu is expected to preload the recent scrambled photo into
        // the cleared gallery state.
        start(UnscramblePhotos.class, new Intent().putExtra("isFromShare", false));
        assertEquals(photo, GalleryState.GetFiles().get(0));

        // a typed custom code is remembered with its photo
        click(camera, R.id.btnRecapture);
        File second = capture(camera);
        Spinner codes = camera.findViewById(R.id.spCode);
        // The last spinner entry is the custom-code entry, which makes the code typed into etCode
        // the one used.
        codes.setSelection(codes.getCount() - 1);
        idle();
        ((EditText) camera.findViewById(R.id.etCode)).setText("typed123");
        // Clearing the toast history keeps the wait below from matching the toast left by the
        // first save.
        ShadowToast.reset();
        click(camera, R.id.btnScramble);
        waitFor(() -> camera.getString(R.string.saved_in_pictures_library).equals(ShadowToast.getTextOfLatestToast()));
        RecentScramblings.LoadSetup(app);
        assertEquals(second.getPath(), RecentScramblings.GetRecentByCode("typed123").get(0).FilePath);
    }

    private ShareTarget share(File photo) {
        // Set before registration so the provider answers with this photo's path; the id 7 in the
        // URI is never read.
        MediaProvider.path = photo.getPath();
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg")
                .putExtra(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/7"));
        return start(ShareTarget.class, send);
    }

    @Test
    public void sharedPhotoOpensScrambleOrUnscrambleAfterLogin() throws Exception {
        savePassword("1234");
        saveDemoCode();
        CodeDesc family = saveCode("family2024", "family", Color.argb(255, 0, 150, 0));
        File plain = photo(externalFile("plain.jpg"), 320, 240);

        ShareTarget target = share(plain);
        type((EditText) target.findViewById(R.id.password), "1234");
        ScramblePhotos scramble = startNext(target, ScramblePhotos.class);
        assertEquals(1, ((GridView) scramble.findViewById(R.id.filesList)).getAdapter().getCount());
        assertEquals(plain, GalleryState.GetFiles().get(0));

        File scrambled = externalFile("scrambled.png");
        FileOutputStream out = new FileOutputStream(scrambled);
        // PNG at quality 100 is lossless, so the marker rows written by encodeImage survive in the
        // file and let the share be recognised as scrambled.
        ScramblerMethods.encodeImage(decode(plain), family, app).ReturnBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        target = share(scrambled);
        type((EditText) target.findViewById(R.id.password), "1234");
        UnscramblePhotos unscramble = startNext(target, UnscramblePhotos.class);
        // The spinner position is expected to equal the code's ID, so the code read from the
        // marker is preselected.
        assertEquals(family.ID, ((Spinner) unscramble.findViewById(R.id.spCode)).getSelectedItemPosition());
        assertEquals(scrambled, GalleryState.GetFiles().get(0));

        target = share(plain);
        // A wrong password closes the share target without opening any screen.
        type((EditText) target.findViewById(R.id.password), "9999");
        assertTrue(target.isFinishing());
        assertNull(shadowOf(target).getNextStartedActivity());
    }
}
