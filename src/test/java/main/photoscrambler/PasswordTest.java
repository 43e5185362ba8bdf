/*
 * Tests the password screens: first-run setup, login and change. setPassword fills the new and
 * retyped fields, saves, and returns the error text shown. The first test runs setup's checks one
 * by one, then checks that a good password also stores a demo code and opens the menu. The second
 * checks that login accepts only the stored password, that Back from the menu logs out, and that
 * an older stored file still works. The third checks that changing the password requires the
 * current one.
 */
package main.photoscrambler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import common.ApplicationSettings;
import common.CodeDesc;
import common.EncryptUtils;
import common.SessionState;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PasswordTest extends AppTestBase {

    private String setPassword(SetupPassword setup, String newPassword, String retype) {
        ((EditText) setup.findViewById(R.id.etNewPassword)).setText(newPassword);
        ((EditText) setup.findViewById(R.id.etRetypePassword)).setText(retype);
        click(setup, R.id.btnSavePassword);
        // The text is read even when the save succeeds, where callers ignore it.
        return ((TextView) setup.findViewById(R.id.tvError)).getText().toString();
    }

    @Test
    public void firstRunSetsPasswordSavesDemoCodeAndOpensMenu() {
        LogIn login = start(LogIn.class, new Intent());
        // With no stored password LogIn sends the user to setup first.
        SetupPassword setup = startNext(login, SetupPassword.class);

        // Each call trips one rule: empty fields, a mismatch, a disallowed character, then a
        // length under four; the error view stays visible and nothing starts.
        assertEquals(setup.getString(R.string.mandatory_field), setPassword(setup, "", ""));
        assertEquals(setup.getString(R.string.passwords_dont_match), setPassword(setup, "abcd", "abce"));
        assertEquals(setup.getString(R.string.password_special_characters), setPassword(setup, "a&cd", "a&cd"));
        assertEquals(setup.getString(R.string.password_char_number), setPassword(setup, "abc", "abc"));
        assertEquals(View.VISIBLE, setup.findViewById(R.id.tvError).getVisibility());
        assertNull(shadowOf(setup).getNextStartedActivity());

        setPassword(setup, "1234", "1234");
        assertEquals(setup.getString(R.string.password_added), ShadowToast.getTextOfLatestToast());
        CodeDesc.GetCodes(app);
        assertEquals("RANDOM DEMO CODE", CodeDesc.Codes.get(0).Description);
        // The demo code is seven lowercase letters or digits, random on each run.
        assertTrue(CodeDesc.Codes.get(0).Code.matches("[a-z0-9]{7}"));
        MainMenu menu = startNext(setup, MainMenu.class);
        assertTrue(setup.isFinishing());

        // back from the menu to the LogIn below it: the new password logs in
        menu.onBackPressed();
        // Setup finished itself, so LogIn is still underneath and takes the new password.
        type((EditText) login.findViewById(R.id.password), "1234");
        startNext(login, MainMenu.class);
        assertTrue(SessionState.IsLoggedIn());
    }

    @Test
    public void loginTakesOnlyTheStoredPasswordAndBackLogsOut() throws Exception {
        savePassword("1234");
        LogIn login = start(LogIn.class, new Intent());
        // With a password stored, LogIn hides its action bar and waits for input instead of
        // starting setup.
        assertFalse(login.getActionBar().isShowing());
        assertNull(shadowOf(login).getNextStartedActivity());

        type((EditText) login.findViewById(R.id.password), "9999");
        ImageView mark = login.findViewById(R.id.imageViewOK);
        // The mark shows how the password was judged; typing alone triggers the check, with no
        // button.
        assertEquals(R.drawable.wrong_pass, shadowOf(mark.getDrawable()).getCreatedFromResId());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(SessionState.IsLoggedIn());

        type((EditText) login.findViewById(R.id.password), "1234");
        assertEquals(R.drawable.loginok, shadowOf(mark.getDrawable()).getCreatedFromResId());
        MainMenu menu = startNext(login, MainMenu.class);
        // A successful login finishes LogIn, so Back from the menu leaves the app.
        assertTrue(login.isFinishing());

        menu.onBackPressed();
        // Back from the menu ends the session as well as closing the screen.
        assertFalse(SessionState.IsLoggedIn());
        assertTrue(menu.isFinishing());

        // a password file of the older format, without the try count, still logs in
        Files.write(new File(app.getFilesDir(), "ghh12kjbh1_134ll.txt").toPath(),
                EncryptUtils.encrypt(ApplicationSettings.GetUID(app), "4321&&&&&&&&&&&&&&&&").getBytes());
        login = start(LogIn.class, new Intent());
        assertNull(shadowOf(login).getNextStartedActivity());
        type((EditText) login.findViewById(R.id.password), "4321");
        startNext(login, MainMenu.class);
    }

    @Test
    public void changePasswordChecksTheCurrentOne() {
        savePassword("1234");
        Settings settings = start(Settings.class, new Intent());
        click(settings, R.id.btnChangePassword);
        SetupPassword change = startNext(settings, SetupPassword.class);
        // Opened from Settings, setup acts as a change screen: the first-time text is hidden and
        // the current-password field shown.
        assertEquals(View.GONE, change.findViewById(R.id.tvFirstTime).getVisibility());
        assertEquals(View.VISIBLE, change.findViewById(R.id.etCurrentPassword).getVisibility());

        ((EditText) change.findViewById(R.id.etCurrentPassword)).setText("0000");
        setPassword(change, "5678", "5678");
        // A wrong current password only shows a toast; the screen stays for another try.
        assertEquals(change.getString(R.string.wrong_current_password), ShadowToast.getTextOfLatestToast());
        assertFalse(change.isFinishing());

        ((EditText) change.findViewById(R.id.etCurrentPassword)).setText("1234");
        setPassword(change, "5678", "5678");
        assertEquals(change.getString(R.string.password_changed), ShadowToast.getTextOfLatestToast());
        assertTrue(change.isFinishing());

        LogIn login = start(LogIn.class, new Intent());
        type((EditText) login.findViewById(R.id.password), "1234");
        // Once changed, the old password no longer logs in.
        assertNull(shadowOf(login).getNextStartedActivity());
        type((EditText) login.findViewById(R.id.password), "5678");
        startNext(login, MainMenu.class);
    }
}
