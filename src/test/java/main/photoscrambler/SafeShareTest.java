/*
 * Checks that a photo uploaded from the share screen reaches a local share server with the same
 * bytes, lifetime and code, and that a path naming no file makes the upload throw. The server is
 * started first, its address goes into ApplicationSettings before any screen opens, and the
 * finally block stops it however the test ends.
 */
package main.photoscrambler;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Intent;

import common.ApplicationSettings;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import safeshare.SafeShareServer;

public class SafeShareTest extends AppTestBase {

    @Test
    public void uploadReachesTheShareServer() throws Exception {
        SafeShareServer server = new SafeShareServer();
        // Set before the menu starts, so the upload below is sent to this local server.
        ApplicationSettings.SafeShareServer = server.Address();
        try {
            MainMenu menu = start(MainMenu.class, new Intent());
            click(menu, R.id.btnShare);
            SafeShare share = startNext(menu, SafeShare.class);
            assertEquals(0, server.Uploads.size());

            File photo = photo(externalFile("share.jpg"), 64, 48);
            share.uploadImageToServer(photo.getPath(), 30, "abc123");
            assertEquals(1, server.Uploads.size());
            assertArrayEquals(Files.readAllBytes(photo.toPath()), server.Uploads.get(0).Image);
            assertEquals(30, server.Uploads.get(0).Lifetime);
            assertEquals("abc123", server.Uploads.get(0).Code);

            // A path with an added suffix names no file, so the upload must throw.
            assertThrows(Exception.class, () -> share.uploadImageToServer(photo.getPath() + ".missing", 30, "abc123"));
        } finally {
            server.Stop();
        }
    }
}
