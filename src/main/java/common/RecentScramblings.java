/*
 * Keeps scrambled photo paths, each with a code and a credit flag, as tab-separated lines in an
 * encrypted file. Every change first reloads the file into the static list, edits it and writes
 * the whole list back, so each write starts from what is stored. Add drops any earlier entry for
 * the same path before appending. Paths gathered with AddPathToSave wait in memory until
 * SaveRecentPaths files them all under one code.
 */
package common;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;

/**
 * The recently scrambled photos with their codes, kept in an encrypted file, so Unscramble can
 * offer what Scramble and Camera saved.
 */
public class RecentScramblings {

    private static String FileName = "rs71kjb3q_1958.txt";

    private static ArrayList<ScramblingInfo> recent = new ArrayList<ScramblingInfo>();
    private static ArrayList<String> pathsToSave = new ArrayList<String>();

    /**
     * Replaces the list with the file's contents; lines that do not split into exactly three tab
     * fields are skipped, and a missing or undecryptable file leaves the list empty.
     */
    public static void LoadSetup(Context context) {
        recent = new ArrayList<ScramblingInfo>();
        try {
            for (String line : EncryptUtils.LoadFromFile(FileName, context).split("\n")) {
                String[] fields = line.split("\t");
                if (fields.length == 3)
                    recent.add(new ScramblingInfo(fields[0], fields[1], Integer.parseInt(fields[2])));
            }
        }
        catch (Exception e) {
        }
    }

    public static void AddPathToSave(String path) {
        pathsToSave.add(path);
    }

    /**
     * Stores the paths gathered by AddPathToSave under the code.
     */
    public static void SaveRecentPaths(String code, Context context) {
        LoadSetup(context);
        for (String path : pathsToSave)
            Add(code, path, 0);
        // The pending paths are cleared even when the write fails, since Save only logs its error.
        pathsToSave = new ArrayList<String>();
        Save(context);
    }

    public static void AddScrambledPhoto(String code, String path, boolean credit, Context context) {
        LoadSetup(context);
        Add(code, path, credit ? 1 : 0);
        Save(context);
    }

    /**
     * Reads the list as last loaded or changed, not the file itself.
     */
    public static ArrayList<ScramblingInfo> GetRecentByCode(String code) {
        ArrayList<ScramblingInfo> retVal = new ArrayList<ScramblingInfo>();
        for (ScramblingInfo info : recent) {
            if (info.Code.equals(code))
                retVal.add(info);
        }
        return retVal;
    }

    public static void RemoveScrambledPhoto(String path, Context context) {
        RemoveFromRecent(path, context);
    }

    public static void RemoveFromRecent(String path, Context context) {
        LoadSetup(context);
        Remove(path);
        Save(context);
    }

    public static void RemoveFromRecent(ArrayList<File> files, Context context) {
        LoadSetup(context);
        for (File f : files)
            Remove(f.getPath());
        Save(context);
    }

    private static void Add(String code, String path, int credit) {
        Remove(path);
        recent.add(new ScramblingInfo(code, path, credit));
    }

    private static void Remove(String path) {
        // Walks backwards so removing an entry does not shift the ones still to be checked.
        for (int i = recent.size() - 1; i >= 0; i--) {
            if (recent.get(i).FilePath.equals(path))
                recent.remove(i);
        }
    }

    private static void Save(Context context) {
        StringBuilder text = new StringBuilder();
        for (ScramblingInfo info : recent)
            text.append(info.Code).append('\t').append(info.FilePath).append('\t').append(info.Credit).append('\n');
        try {
            EncryptUtils.SaveToFile(FileName, text.toString(), context);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
