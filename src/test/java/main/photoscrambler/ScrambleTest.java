/*
 * Drives scrambling and unscrambling through the app's screens, then checks the files written,
 * their sizes, the colour band, the recent-scramblings record and the refusals. Most tests make
 * photos in external storage, pick them, press scramble and wait for the saved toast before
 * reading results back; the scramble helper bundles those steps. Bitmaps are compared through a
 * difference measure: large after scrambling or with a wrong code, small after a round trip, zero
 * for a file left alone.
 */
package main.photoscrambler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;

import common.ApplicationSettings;
import common.CodeDesc;
import common.GalleryState;
import common.RecentScramblings;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ScrambleTest extends AppTestBase {

    /**
     * size is a position in the image size spinner, and overOriginal chooses which save radio
     * button is checked. The activity is returned only after the saved toast has appeared, so
     * callers can read its views and the written files.
     */
    private ScramblePhotos scramble(int size, boolean overOriginal, String... names) throws Exception {
        ScramblePhotos scramble = start(ScramblePhotos.class, new Intent().putExtra("isFromShare", false));
        pick(scramble, names);
        ((Spinner) scramble.findViewById(R.id.spImageSize)).setSelection(size);
        ((RadioButton) scramble.findViewById(overOriginal ? R.id.rbSaveOverOriginal : R.id.rbSaveAsNew)).setChecked(true);
        click(scramble, R.id.btnScramble);
        // Scrambling has not finished when the click returns, so the test waits until the latest
        // toast is the saved message.
        waitFor(() -> scramble.getString(R.string.files_scrambled_saved).equals(ShadowToast.getTextOfLatestToast()));
        return scramble;
    }

    @Test
    public void scrambleSavesNewPhotosThenUnscrambleRestoresThem() throws Exception {
        CodeDesc demo = saveDemoCode();
        Bitmap a = decode(photo(externalFile("a.jpg"), 640, 480));
        Bitmap b = decode(photo(externalFile("b.png"), 500, 700));

        ScramblePhotos scramble = scramble(1, false, "a.jpg", "b.png");
        assertEquals(2, ((GridView) scramble.findViewById(R.id.filesList)).getAdapter().getCount());
        Bitmap aScrambled = decode(externalFile("a_scrambled.jpg"));
        Bitmap bScrambled = decode(externalFile("b_scrambled.png"));
        // Size position 1 keeps these widths and adds 20 rows: 640x480 becomes 500 high and
        // 500x700 becomes 720 high, and the band's colour must match the demo code's colour.
        assertEquals(500, aScrambled.getHeight());
        assertEquals(720, bScrambled.getHeight());
        assertEquals(demo.AssociatedColor, bandColor(aScrambled));
        assertEquals(demo.AssociatedColor, bandColor(bScrambled));
        // Only the top 640x480 is compared, leaving out the added rows, so the difference reflects
        // the scrambling itself.
        assertTrue(difference(a, Bitmap.createBitmap(aScrambled, 0, 0, 640, 480)) > 100);

        // Unscramble from the menu opens on the recent photos of that code
        MainMenu menu = start(MainMenu.class, new Intent());
        click(menu, R.id.btnUnscramble);
        UnscramblePhotos unscramble = startNext(menu, UnscramblePhotos.class);
        // The selected position is expected to equal the demo code's ID, so the ID doubles as its
        // index in the list.
        assertEquals(demo.ID, ((Spinner) unscramble.findViewById(R.id.spCode)).getSelectedItemPosition());
        // The two photos scrambled above are already loaded as that code's recent files.
        assertEquals(2, GalleryState.GetFiles().size());
        click(unscramble, R.id.btnPickFiles);
        // a.jpg was never scrambled and is included to show that unscrambling leaves it unchanged.
        pick(unscramble, "a_scrambled.jpg", "b_scrambled.png", "a.jpg");
        click(unscramble, R.id.btnUnscramble);
        waitFor(() -> unscramble.findViewById(R.id.btnSave).isEnabled());

        // back before saving asks first
        unscramble.onBackPressed();
        assertEquals(unscramble.getString(R.string.exit_no_save_files), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(unscramble.isFinishing());

        click(unscramble, R.id.btnSave);
        assertEquals(unscramble.getString(R.string.files_unscrambled_saved), ShadowToast.getTextOfLatestToast());
        // A tolerance below 12 rather than equality, since the round trip does not have to be
        // exact.
        assertTrue(difference(a, decode(externalFile("a_scrambled.jpg"))) < 12);
        assertTrue(difference(b, decode(externalFile("b_scrambled.png"))) < 12);
        assertEquals(0, difference(a, decode(externalFile("a.jpg")))); // not scrambled: left as it is
        RecentScramblings.LoadSetup(app);
        // After saving, the demo code's recent list is empty.
        assertEquals(0, RecentScramblings.GetRecentByCode(demo.Code).size());
    }

    @Test
    public void scrambleOverOriginalAndWrongCodeGivesNoPhoto() throws Exception {
        CodeDesc demo = saveDemoCode();
        File original = photo(externalFile("c.png"), 400, 300);
        Bitmap c = decode(original);
        scramble(0, true, "c.png");
        // Saving over the original writes no _scrambled file; the 400x300 original itself becomes
        // 320 high (size position 0 adds 20 rows).
        assertFalse(externalFile("c_scrambled.png").exists());
        assertEquals(320, decode(original).getHeight());
        RecentScramblings.LoadSetup(app);
        // The recent record points at the original path, which now holds the scrambled image.
        assertEquals(original.getPath(), RecentScramblings.GetRecentByCode(demo.Code).get(0).FilePath);

        // a wrong custom code
        UnscramblePhotos unscramble = start(UnscramblePhotos.class, new Intent().putExtra("isFromShare", false));
        Spinner codes = unscramble.findViewById(R.id.spCode);
        // The last entry is the one that takes a typed code; idle() lets the selection take effect
        // before the code field is filled.
        codes.setSelection(codes.getCount() - 1);
        idle();
        ((EditText) unscramble.findViewById(R.id.etCode)).setText("wrong123");
        click(unscramble, R.id.btnUnscramble);
        waitFor(() -> unscramble.findViewById(R.id.btnSave).isEnabled());
        // A wrong code still yields an image, but one far from the original.
        Bitmap result = decode(GalleryState.GetProcessedImages().get(0).file);
        assertTrue(difference(c, result) > 100);
    }

    @Test
    public void sharedSquareJpegSavesAsNewUnderTheTypedCode() throws Exception {
        saveDemoCode();
        // The shared photo is put straight into GalleryState, with no picker step; the uppercase
        // .JPEG extension carries over to the output name.
        GalleryState.AddFile(photo(externalFile("g.JPEG"), 700, 700));
        ScramblePhotos scramble = start(ScramblePhotos.class, new Intent().putExtra("isFromShare", true));
        Spinner codes = scramble.findViewById(R.id.spCode);
        codes.setSelection(codes.getCount() - 1);
        idle();
        ((EditText) scramble.findViewById(R.id.etCode)).setText("typed123");
        ((RadioButton) scramble.findViewById(R.id.rbSaveAsNew)).setChecked(true);
        click(scramble, R.id.btnScramble);
        waitFor(() -> scramble.getString(R.string.files_scrambled_saved).equals(ShadowToast.getTextOfLatestToast()));
        File saved = externalFile("g_scrambled.JPEG");
        // A 700x700 square is scaled to 640 wide and then gains 20 rows: 640 + 20 = 660.
        assertEquals(640, decode(saved).getWidth());
        assertEquals(660, decode(saved).getHeight());
        RecentScramblings.LoadSetup(app);
        // The recent record is kept under the typed code, not the demo code.
        assertEquals(saved.getPath(), RecentScramblings.GetRecentByCode("typed123").get(0).FilePath);
    }

    @Test
    public void shortCustomCodeIsRefused() throws Exception {
        saveDemoCode();
        photo(externalFile("d.png"), 400, 300);
        ScramblePhotos scramble = start(ScramblePhotos.class, new Intent().putExtra("isFromShare", false));
        pick(scramble, "d.png");
        Spinner codes = scramble.findViewById(R.id.spCode);
        codes.setSelection(codes.getCount() - 1);
        idle();
        ((EditText) scramble.findViewById(R.id.etCode)).setText("abc12");
        click(scramble, R.id.btnScramble);
        assertEquals(scramble.getString(R.string.between_6_15_char), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(scramble.findViewById(R.id.btnScramble).isEnabled());
        assertEquals(0, GalleryState.GetProcessedImages().size());
    }

    @Test
    public void tappedThumbnailOpensGallery() throws Exception {
        photo(externalFile("e.jpg"), 320, 240);
        photo(externalFile("f.png"), 300, 400);
        ScramblePhotos scramble = start(ScramblePhotos.class, new Intent().putExtra("isFromShare", false));
        pick(scramble, "e.jpg", "f.png");
        GridView grid = scramble.findViewById(R.id.filesList);
        // Clicking the second thumbnail opens the gallery on f.png at its full 300x400 size.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        Gallery gallery = startNext(scramble, Gallery.class);
        Bitmap shown = ((BitmapDrawable) ((ImageView) gallery.findViewById(R.id.img)).getDrawable()).getBitmap();
        assertEquals(300, shown.getWidth());
        assertEquals(400, shown.getHeight());
    }

    @Test
    public void savedDefaultSizeIsPreselected() {
        // Each pair is a radio button's id name on the default size screen and the spinner
        // position expected on the scramble screen after saving it.
        String[][] cases = {{"rbM", "1"}, {"rbXL", "3"}, {"rbNoScale", "4"}};
        ApplicationSettings.SetFullVersion();
        for (String[] c : cases) {
            DefaultImageSize size = start(DefaultImageSize.class, new Intent());
            ((RadioButton) size.findViewById(size.getResources().getIdentifier(c[0], "id", size.getPackageName()))).setChecked(true);
            click(size, R.id.btnSave);
            assertEquals(size.getString(R.string.default_resolution_saved), ShadowToast.getTextOfLatestToast());
            Spinner sizes = start(ScramblePhotos.class, new Intent()).findViewById(R.id.spImageSize);
            assertEquals(Integer.parseInt(c[1]), sizes.getSelectedItemPosition());
            assertNotEquals(-1, sizes.getSelectedItemPosition());
        }
    }
}
