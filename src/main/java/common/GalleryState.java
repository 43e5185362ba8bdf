package common;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;

/**
 * The photos that Scramble, Unscramble and Camera work on, shared through static state, and the
 * results of the batch that is running on them.
 */
public class GalleryState {

    public static int GallerySelectedFileID = 0;

    private static ArrayList<File> files = null;
    private static ArrayList<ThumbnailListItem> processedImages = new ArrayList<ThumbnailListItem>();

    public static ArrayList<File> GetFiles() {
        return files;
    }

    // A new selection replaces the one shown before
    public static void AddFile(File file) {
        ArrayList<File> newFiles = new ArrayList<File>();
        newFiles.add(file);
        AddFiles(newFiles);
    }

    public static void AddFiles(ArrayList<File> newFiles) {
        files = new ArrayList<File>(newFiles);
        processedImages = new ArrayList<ThumbnailListItem>();
    }

    public static void Clear() {
        files = null;
        processedImages = new ArrayList<ThumbnailListItem>();
        GallerySelectedFileID = 0;
    }

    /**
     * Clears the state and deletes the working copies of photos in the app's files dir.
     */
    public static void ClearAll(Context context) {
        Clear();
        File[] localFiles = context.getFilesDir().listFiles();
        if (localFiles != null) {
            for (File f : localFiles) {
                if (f.getName().endsWith(".jpg") || f.getName().endsWith(".png") || f.getName().endsWith(".bmp"))
                    f.delete();
            }
        }
    }

    public static ArrayList<ThumbnailListItem> ConvertToThumbnailListItem(ArrayList<File> files) {
        ArrayList<ThumbnailListItem> items = new ArrayList<ThumbnailListItem>();
        for (File f : files)
            items.add(new ThumbnailListItem(f, false, true));
        return items;
    }

    /**
     * (null, true) starts a batch; each finished file is then handed in once. Returns the list
     * to show: the finished results, and the files still loading.
     */
    public static ArrayList<ThumbnailListItem> GetNext(File processedFile, boolean isOK) {
        if (processedFile == null)
            processedImages = new ArrayList<ThumbnailListItem>();
        else
            processedImages.add(new ThumbnailListItem(processedFile, false, isOK));

        ArrayList<ThumbnailListItem> items = new ArrayList<ThumbnailListItem>();
        for (File f : files) {
            ThumbnailListItem item = new ThumbnailListItem(f, true, true);
            for (ThumbnailListItem processed : processedImages) {
                if (processed.file.getName().equals(f.getName()))
                    item = processed;
            }
            items.add(item);
        }
        return items;
    }

    public static boolean IsLastImageProcessed() {
        return files != null && processedImages.size() >= files.size();
    }

    public static ArrayList<ThumbnailListItem> GetProcessedImages() {
        return processedImages;
    }
}
