/*
 * Tests the file picker that ScramblePhotos and UnscramblePhotos open to choose photos. names
 * reads the picker's current list, open taps a row, and text reads a label. The flow checks
 * several things. A folder lists its parent first and then only image files. Ticked files come
 * back to Scramble through GalleryState, and a saved favourite folder is where the next picker
 * opens. The last two tests check how cancelling or picking nothing affects the calling screen.
 */
package main.photoscrambler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import common.GalleryState;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import paul.arian.fileselector.FileSelectionActivity;

public class FileSelectionTest extends AppTestBase {

    private static List<String> names(FileSelectionActivity picker) {
        // Every item of this adapter is a File, so its name identifies the row.
        ListAdapter adapter = ((ListView) picker.findViewById(R.id.directorySelectionList)).getAdapter();
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++)
            names.add(((File) adapter.getItem(i)).getName());
        return names;
    }

    private static void open(FileSelectionActivity picker, int position) {
        ((ListView) picker.findViewById(R.id.directorySelectionList)).performItemClick(null, position, position);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void pickedPhotosReachScrambleAndFavoriteFolderIsKept() throws Exception {
        File folder = externalFile("Holiday");
        photo(new File(folder, "one.jpg"), 20, 20);
        photo(new File(folder, "two.jpg"), 20, 20);
        photo(new File(folder, "three.png"), 20, 20);
        new File(folder, "notes.txt").createNewFile();

        ScramblePhotos scramble = start(ScramblePhotos.class, new Intent().putExtra("isFromShare", false));
        // ScramblePhotos opened by hand fires the picker request at once; that intent starts the
        // picker so it carries the caller's extras.
        Intent request = shadowOf(scramble).getNextStartedActivity();
        FileSelectionActivity picker = start(FileSelectionActivity.class, request);
        assertEquals(picker.getString(R.string.choose_file_scramble), text(picker, R.id.title));
        String root = Environment.getExternalStorageDirectory().getPath();
        assertEquals(root, text(picker, R.id.folderpath));

        open(picker, names(picker).indexOf("Holiday"));
        assertEquals(folder.getPath(), text(picker, R.id.folderpath));
        // Inside a folder, row 0 is the way up, labelled with the parent folder's name, followed
        // by the images sorted by name; notes.txt is left out.
        assertEquals(List.of(folder.getParentFile().getName(), "one.jpg", "three.png", "two.jpg"), names(picker));
        // Row 0 returns to the storage root.
        open(picker, 0);
        assertEquals(root, text(picker, R.id.folderpath));
        open(picker, names(picker).indexOf("Holiday"));

        click(picker, R.id.btnFavoriteFolder);
        assertEquals(picker.getString(R.string.favorite_folder_saved), ShadowToast.getTextOfLatestToast());
        // Rows 1 and 3 tick one.jpg and two.jpg, skipping three.png at row 2.
        open(picker, 1);
        open(picker, 3);
        click(picker, R.id.ok);
        // Handing the picker's result code back is how the chosen files reach Scramble's grid,
        // which reads them from GalleryState.
        shadowOf(scramble).receiveResult(request, shadowOf(picker).getResultCode(), null);
        idle();
        assertEquals(2, ((GridView) scramble.findViewById(R.id.filesList)).getAdapter().getCount());
        assertEquals("two.jpg", GalleryState.GetFiles().get(1).getName());

        // the next picker, from Unscramble, opens on the favourite folder; select all ticks every photo
        picker = start(FileSelectionActivity.class, new Intent().putExtra("page", "unscramble"));
        assertEquals(picker.getString(R.string.choose_file_unscramble), text(picker, R.id.title));
        assertEquals(folder.getPath(), text(picker, R.id.folderpath));
        click(picker, R.id.all);
        click(picker, R.id.ok);
        // Select all ticks the three images and nothing else in the folder.
        assertEquals(3, GalleryState.GetFiles().size());
    }

    @Test
    public void cancelHandsNothingAndScrambleCloses() {
        ScramblePhotos scramble = start(ScramblePhotos.class, new Intent().putExtra("isFromShare", false));
        Intent request = shadowOf(scramble).getNextStartedActivity();
        FileSelectionActivity picker = start(FileSelectionActivity.class, request);
        // Entering a folder before cancelling shows that browsing alone sets no file list.
        open(picker, 0);
        click(picker, R.id.cancel);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
        assertNull(GalleryState.GetFiles());
        shadowOf(scramble).receiveResult(request, Activity.RESULT_CANCELED, null);
        // A cancelled first pick closes Scramble, since it was opened only to pick.
        assertTrue(scramble.isFinishing());
    }

    @Test
    public void emptyPickByHandLeavesTheScreenOpen() throws Exception {
        photo(externalFile("h.png"), 20, 20);
        ScramblePhotos scramble = start(ScramblePhotos.class, new Intent().putExtra("isFromShare", false));
        pick(scramble, "h.png");
        click(scramble, R.id.btnPickFiles);
        // After one successful pick the screen already has files, so a later pick that returns
        // nothing leaves it open, unlike the cancel above.
        pick(scramble);
        assertFalse(scramble.isFinishing());

        UnscramblePhotos unscramble = start(UnscramblePhotos.class, new Intent().putExtra("isFromShare", false));
        pick(unscramble, "h.png");
        click(unscramble, R.id.btnPickFiles);
        pick(unscramble);
        assertFalse(unscramble.isFinishing());
    }
}
