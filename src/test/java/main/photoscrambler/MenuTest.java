/*
 * Tests the main menu and the purchase path. The first test checks which screen or intent each
 * menu button starts, including the store page for rating and the toast when no camera is present.
 * aboutThenStore walks the About dialog into the store dialog and runs the purchase screen,
 * returning its result to the menu. The two purchase tests then check that an unpaid purchase
 * keeps the free limits and that a paid one, read back at start, raises them.
 */
package main.photoscrambler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.RadioButton;

import billing.BuyInAppActivity;
import billing.StoreBillingService;
import billing.StoreSettings;
import common.ApplicationSettings;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MenuTest extends AppTestBase {

    @Test
    public void menuButtonsOpenTheirScreens() {
        MainMenu menu = start(MainMenu.class, new Intent());
        click(menu, R.id.btnScramble);
        Intent scramble = shadowOf(menu).getNextStartedActivity();
        assertEquals(ScramblePhotos.class.getName(), scramble.getComponent().getClassName());
        // The default of true makes a missing extra fail, so the menu must mark the request as not
        // coming from a share.
        assertFalse(scramble.getBooleanExtra("isFromShare", true));
        click(menu, R.id.btnUnscramble);
        assertEquals(UnscramblePhotos.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        click(menu, R.id.btnShare);
        assertEquals(SafeShare.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        click(menu, R.id.btnSettings);
        // Settings is started here so its own buttons can be checked after the menu ones.
        Settings settings = startNext(menu, Settings.class);

        click(menu, R.id.btnRateFeedback);
        Intent rate = shadowOf(menu).getNextStartedActivity();
        // Rating opens the app's store page through a plain view intent.
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=main.photoscrambler", rate.getDataString());

        // no camera on this device
        click(menu, R.id.btnCamera);
        assertEquals(menu.getString(R.string.no_camera), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(menu).getNextStartedActivity());

        click(settings, R.id.btnCodes);
        startNext(settings, CodeList.class);
        click(settings, R.id.btnChangeImageSize);
        startNext(settings, DefaultImageSize.class);
    }

    private AlertDialog aboutThenStore(MainMenu menu) {
        click(menu, R.id.btnAbout);
        AlertDialog about = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(about).getMessage().toString().endsWith("FREE v1.3.0.25"));
        // OK on About leads to the store dialog; idle lets it show before it is fetched as the
        // latest dialog.
        about.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        AlertDialog store = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(menu.getString(R.string.go_to_store), store.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        store.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        Intent purchase = shadowOf(menu).getNextStartedActivity();
        BuyInAppActivity buy = start(BuyInAppActivity.class, purchase);
        // The purchase screen finishes at once here; its result code is passed back so the menu
        // handles it.
        assertTrue(buy.isFinishing());
        shadowOf(menu).receiveResult(purchase, shadowOf(buy).getResultCode(), null);
        return store;
    }

    @Test
    public void unpaidPurchaseChangesNothing() {
        MainMenu menu = start(MainMenu.class, new Intent());
        aboutThenStore(menu);
        assertFalse(ApplicationSettings.IsFullVersion);
        assertEquals("", StoreSettings.GetCurrent(app));
        assertFalse(ApplicationSettings.IsFullVersion);
        // The free version offers three resolution choices, and the XL option stays disabled.
        assertEquals(3, common.ResolutionItem.GetResolutionItems(app).size());
        assertFalse(start(DefaultImageSize.class, new Intent()).findViewById(R.id.rbXL).isEnabled());
    }

    @Test
    public void paidPurchaseTurnsOnTheFullVersionAfterRestart() {
        savePassword("1234");
        // Makes the billing service report the purchase as paid.
        StoreBillingService.SetPaidForTest(true);
        MainMenu menu = start(MainMenu.class, new Intent());
        aboutThenStore(menu);
        assertEquals(menu.getString(R.string.thank_you_premium), ShadowToast.getTextOfLatestToast());

        // a new process reads the stored purchase at the start
        ApplicationSettings.IsFullVersion = false;
        // Both fields are reset to free values to mimic a fresh process, so only the stored
        // purchase can raise them again.
        ApplicationSettings.MaxCodesSmartphone = 5;
        // Starting LogIn is what reads the purchase, raising the code limit from 5 to 20.
        start(LogIn.class, new Intent());
        assertTrue(ApplicationSettings.IsFullVersion);
        assertEquals(20, ApplicationSettings.MaxCodesSmartphone);

        click(start(MainMenu.class, new Intent()), R.id.btnAbout);
        // About now names the premium edition.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("PREMIUM"));
        DefaultImageSize size = start(DefaultImageSize.class, new Intent());
        assertTrue(size.findViewById(R.id.rbXL).isEnabled());
        // Both the XL size and no scaling become available.
        assertTrue(((RadioButton) size.findViewById(R.id.rbNoScale)).isEnabled());
    }
}
