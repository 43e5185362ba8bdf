/*
 * Tests the rules beneath the screens: encryption of strings and bytes, the round trip of
 * scrambling a bitmap, the batch state behind the gallery grid, and the per-code record of recent
 * scramblings. Each test calls the common classes directly with the app context and reloads stored
 * state where persistence is the point.
 */
package main.photoscrambler;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import common.CodeDesc;
import common.EncryptUtils;
import common.GalleryState;
import common.RecentScramblings;
import common.ScramblerMethods;
import common.ScramblingInfo;
import common.ThumbnailListItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class RulesTest extends AppTestBase {

    @Test
    public void encryptionRefusesEmptyAndTamperedInput() throws Exception {
        // The plain text has the stored-password form, padding plus a semicolon and count, and
        // must come back unchanged.
        String encrypted = EncryptUtils.encrypt("key1", "abc123&&&&&&&&&&&&&&&&;0");
        assertEquals("abc123&&&&&&&&&&&&&&&&;0", EncryptUtils.decrypt("key1", encrypted));
        // Empty cipher text is rejected with an exception rather than decrypting to an empty
        // string.
        assertThrows(Exception.class, () -> EncryptUtils.decrypt("key1", ""));

        byte[] pixels = new byte[300];
        Arrays.fill(pixels, (byte) 7);
        // Padding takes the 300 bytes to the next multiple of 16, 304, with four padding bytes
        // each of value 4.
        byte[] scrambled = EncryptUtils.encryptBytes("code123", pixels);
        assertArrayEquals(pixels, EncryptUtils.decryptBytes("code123", scrambled));
        // the previous block turns the last padding byte (4) into 20, which no padding can be
        scrambled[scrambled.length - 17] ^= 0x10;
        assertThrows(Exception.class, () -> EncryptUtils.decryptBytes("code123", scrambled));

        // the files of the app need the device's id as their key
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, null);
        // With no ANDROID_ID there is no key, so SaveCode reports failure by returning false
        // instead of throwing.
        assertFalse(CodeDesc.SaveCode(new CodeDesc("abcdef", "x", Color.RED), app));
    }

    // Sizes whose bytes added by encryption (32, 25, 24) leave each remainder modulo 3
    @Test
    public void scrambledPhotosComeBackExactlyWhateverTheMarkerRowHolds() {
        CodeDesc code = saveCode("marker42", "x", Color.BLUE);
        int[][] sizes = {{80, 60}, {81, 61}, {82, 60}, {80, 170}};
        for (int[] size : sizes) {
            Bitmap photo = Bitmap.createBitmap(size[0], size[1], Bitmap.Config.ARGB_8888);
            for (int y = 0; y < size[1]; y++)
                for (int x = 0; x < size[0]; x++)
                    photo.setPixel(x, y, Color.rgb(x * 3, y * 4, (x * y) % 256));
            // A plain photo carries no marker, so no code index is found.
            assertEquals(ScramblerMethods.PHOTO_NOT_SCRAMBLED, ScramblerMethods.GetImageCodeIndex(photo));

            Bitmap scrambled = ScramblerMethods.encodeImage(photo.copy(Bitmap.Config.ARGB_8888, true), code, app).ReturnBitmap;
            // Scrambling adds 20 rows whatever the size, and the code's ID is read back from them.
            assertEquals(size[1] + 20, scrambled.getHeight());
            assertEquals(code.ID, ScramblerMethods.GetImageCodeIndex(scrambled));
            // Scrambling an image that is already scrambled is refused, with IsOK false.
            assertFalse(ScramblerMethods.encodeImage(scrambled.copy(Bitmap.Config.ARGB_8888, true), code, app).IsOK);

            Bitmap restored = ScramblerMethods.decodeImage(scrambled, code).ReturnBitmap;
            // A difference of zero means the round trip is exact, with no pixel lost to the marker
            // rows.
            assertEquals(0, difference(photo, restored));
        }
    }

    @Test
    public void galleryBatchShowsProgressThenResults() {
        File a = new File("/photos/a.jpg"), b = new File("/photos/b.png");
        GalleryState.AddFile(new File("/photos/old.jpg"));
        // AddFiles replaces the earlier list holding only old.jpg, so two files remain.
        GalleryState.AddFiles(new ArrayList<File>(Arrays.asList(a, b)));
        assertEquals(2, GalleryState.GetFiles().size());

        // A null file with true records no result yet, so every slot shows as loading.
        ArrayList<ThumbnailListItem> shown = GalleryState.GetNext(null, true);
        assertTrue(shown.get(0).isLoading && shown.get(1).isLoading);
        assertFalse(GalleryState.IsLastImageProcessed());

        File bCopy = new File(app.getFilesDir(), "b.png");
        // The copy fills slot 1 through its name b.png, though it lives in another folder, and
        // that slot stops loading.
        shown = GalleryState.GetNext(bCopy, true);
        assertTrue(shown.get(0).isLoading);
        assertEquals(bCopy, shown.get(1).file);
        assertFalse(shown.get(1).isLoading);
        assertFalse(GalleryState.IsLastImageProcessed());

        // false records a failure for a.jpg; with both slots answered the batch is complete and
        // two processed images are held.
        shown = GalleryState.GetNext(a, false);
        assertTrue(GalleryState.IsLastImageProcessed());
        assertEquals(2, GalleryState.GetProcessedImages().size());
        ImageListAdapter adapter = new ImageListAdapter(app, shown);
        // A failed item shows its text and hides the progress bar.
        View failed = adapter.getView(0, null, new FrameLayout(app));
        assertEquals(View.VISIBLE, failed.findViewById(R.id.txt).getVisibility());
        assertEquals(View.GONE, failed.findViewById(R.id.progressBar).getVisibility());
        // A further GetNext with null yields a loading first item again, which the adapter shows
        // with its progress bar.
        View loading = new ImageListAdapter(app, GalleryState.GetNext(null, true)).getView(0, null, new FrameLayout(app));
        assertEquals(View.VISIBLE, loading.findViewById(R.id.progressBar).getVisibility());
        assertEquals(View.GONE, loading.findViewById(R.id.txt).getVisibility());

        GalleryState.Clear();
        // Clear drops the list entirely, so GetFiles gives null rather than an empty list.
        assertNull(GalleryState.GetFiles());
    }

    @Test
    public void recentScramblingsAreKeptPerCodeAcrossRestarts() {
        // Paths queued with AddPathToSave are stored only when SaveRecentPaths names their code.
        RecentScramblings.AddPathToSave("/photos/a_scrambled.jpg");
        RecentScramblings.AddPathToSave("/photos/b_scrambled.png");
        RecentScramblings.SaveRecentPaths("code1", app);
        // AddScrambledPhoto stores a single path under its code directly.
        RecentScramblings.AddScrambledPhoto("code2", "/photos/camera.jpg", false, app);
        RecentScramblings.AddPathToSave("/photos/c_scrambled.jpg");
        // The second save adds to code1 rather than replacing it, giving three entries in the
        // order saved.
        RecentScramblings.SaveRecentPaths("code1", app);

        RecentScramblings.LoadSetup(app);
        ArrayList<ScramblingInfo> code1 = RecentScramblings.GetRecentByCode("code1");
        assertEquals(3, code1.size());
        assertEquals("/photos/a_scrambled.jpg", code1.get(0).FilePath);
        assertEquals("/photos/camera.jpg", RecentScramblings.GetRecentByCode("code2").get(0).FilePath);

        // Removal works by path or by a list of files, each persisted, so after reloading code1
        // keeps one entry and code2 is untouched.
        RecentScramblings.RemoveScrambledPhoto("/photos/a_scrambled.jpg", app);
        RecentScramblings.RemoveFromRecent(new ArrayList<File>(Arrays.asList(new File("/photos/c_scrambled.jpg"))), app);
        RecentScramblings.LoadSetup(app);
        assertEquals(1, RecentScramblings.GetRecentByCode("code1").size());
        assertEquals(1, RecentScramblings.GetRecentByCode("code2").size());
    }
}
