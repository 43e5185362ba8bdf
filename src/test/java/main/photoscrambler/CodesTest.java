/*
 * Tests managing scrambling codes through the CodeList and AddNewCode screens. addCode runs one
 * full add: it takes the intent CodeList fired, starts AddNewCode from it, fills and saves the
 * form, then hands AddNewCode's result code back to CodeList as a returning screen would. row
 * builds a list row straight from the adapter so its label, code and colour swatch can be read.
 * The tests cover persistence across a cleared in-memory list, the validation messages,
 * confirmation before deleting, and the limit on stored codes.
 */
package main.photoscrambler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.SpinnerAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import common.CodeDesc;
import common.ColorItem;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CodesTest extends AppTestBase {

    /**
     * color is a spinner position, an index into ColorItem.GetAvailabeColors, not a colour value.
     */
    private AddNewCode addCode(CodeList list, String description, String code, int color) {
        click(list, R.id.btnAddNewCode);
        Intent request = shadowOf(list).getNextStartedActivity();
        AddNewCode add = start(AddNewCode.class, request);
        ((EditText) add.findViewById(R.id.etDescription)).setText(description);
        ((EditText) add.findViewById(R.id.etCode)).setText(code);
        ((Spinner) add.findViewById(R.id.spColor)).setSelection(color);
        click(add, R.id.btnSave);
        // Delivering the result lets CodeList react as it would on return from the add screen.
        shadowOf(list).receiveResult(request, shadowOf(add).getResultCode(), null);
        return add;
    }

    private static View row(CodeList list, int position) {
        ListView lv = list.findViewById(R.id.lvCodes);
        // Builds a fresh row without a convertView, so it reflects the adapter's current data
        // rather than any row on screen.
        return lv.getAdapter().getView(position, null, lv);
    }

    @Test
    public void addedCodesAreListedWithTheirColourAndKept() {
        saveDemoCode();
        CodeList list = start(CodeList.class, new Intent());
        // A valid save closes the add screen and shows the added toast.
        assertTrue(addCode(list, "Family", "family2024", 1).isFinishing());
        assertEquals(list.getString(R.string.scrambling_code_added), ShadowToast.getTextOfLatestToast());
        addCode(list, "Work", "work99", 3);

        CodeDesc.Codes.clear(); // a restart
        // The in-memory list was emptied, so starting the list again must reload the codes from
        // storage.
        list = start(CodeList.class, new Intent());
        // Three rows: the demo code at 0, then Family and Work in the order added.
        assertEquals(3, ((ListView) list.findViewById(R.id.lvCodes)).getAdapter().getCount());
        View family = row(list, 1);
        // The label carries a trailing space after the description.
        assertEquals("Family ", ((TextView) family.findViewById(R.id.label)).getText().toString());
        assertEquals("family2024", ((EditText) family.findViewById(R.id.code)).getText().toString());
        // Index 1 passed to addCode picks the second available colour, which becomes the row's
        // swatch background.
        assertEquals(ColorItem.GetAvailabeColors().get(1).MainColor, ((ColorDrawable) family.findViewById(R.id.icon).getBackground()).getColor());
        assertEquals(ColorItem.GetAvailabeColors().get(3).MainColor, ((ColorDrawable) row(list, 2).findViewById(R.id.icon).getBackground()).getColor());

        // Scramble's code spinner: the codes, then the custom entry
        SpinnerAdapter codes = ((Spinner) start(ScramblePhotos.class, new Intent()).findViewById(R.id.spCode)).getAdapter();
        // Four entries: the three codes plus a last custom entry whose Code is empty.
        assertEquals(4, codes.getCount());
        assertEquals("Work", ((CodeDesc) codes.getItem(2)).Description);
        assertEquals("", ((CodeDesc) codes.getItem(3)).Code);
    }

    @Test
    public void invalidCodesAreRefused() {
        CodeList list = start(CodeList.class, new Intent());
        // Each case is description, code and the name of the expected error string: a
        // five-character code, a code with a dash, and an empty description.
        String[][] cases = {{"Short", "abc12", "between_6_15_char"}, {"Dash", "abc-123", "wrong_code_desc"}, {"", "abc123", "between_1_25_char"}};
        for (String[] c : cases) {
            AddNewCode add = addCode(list, c[0], c[1], 0);
            TextView error = add.findViewById(R.id.tvCodeError);
            assertEquals(View.VISIBLE, error.getVisibility());
            // The expected message is looked up by resource name, so c[2] must name an existing
            // string.
            assertEquals(add.getString(add.getResources().getIdentifier(c[2], "string", add.getPackageName())), error.getText().toString());
            assertTrue(!add.isFinishing());
        }
        // No demo code was saved in this test, so zero codes means none of the refused entries was
        // stored.
        CodeDesc.GetCodes(app);
        assertEquals(0, CodeDesc.Codes.size());
    }

    @Test
    public void deleteAsksFirst() {
        saveCode("first1", "First", Color.RED);
        saveCode("second2", "Second", Color.BLUE);
        saveCode("third3", "Third", Color.GREEN);
        CodeList list = start(CodeList.class, new Intent());

        row(list, 1).findViewById(R.id.btnDeleteCode).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(list.getString(R.string.are_you_sure_delete), shadowOf(ask).getMessage().toString());
        // Cancelling keeps all three codes and does not restart the list.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        CodeDesc.GetCodes(app);
        assertEquals(3, CodeDesc.Codes.size());
        assertNull(shadowOf(list).getNextStartedActivity());

        row(list, 1).findViewById(R.id.btnDeleteCode).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming reopens CodeList as a new screen and finishes the old one.
        CodeList shown = startNext(list, CodeList.class);
        assertTrue(list.isFinishing());
        assertEquals(2, ((ListView) shown.findViewById(R.id.lvCodes)).getAdapter().getCount());
        // Third moves up to position 1 and takes ID 1, so IDs are renumbered to match positions
        // after a delete.
        assertEquals("Third ", ((TextView) row(shown, 1).findViewById(R.id.label)).getText().toString());
        assertEquals(1, CodeDesc.Codes.get(1).ID);
    }

    @Test
    public void codeLimitStopsAdding() {
        // Five stored codes reach the limit of this build; the add button then only shows a toast
        // and starts nothing.
        for (int i = 0; i < 5; i++)
            saveCode("code00" + i, "Code " + i, Color.RED);
        CodeList list = start(CodeList.class, new Intent());
        click(list, R.id.btnAddNewCode);
        assertEquals(list.getString(R.string.code_number_lite_version), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(list).getNextStartedActivity());
    }
}
