/*
 * Lists the stored codes: CodeDesc.GetCodes fills the static CodeDesc.Codes, which is handed to
 * CodeDescAdapter for the ListView. The add button starts AddNewCode (request 200) unless the
 * MaxCodesSmartphone limit is reached, and on return the list is rebuilt with a new adapter over
 * CodeDesc.Codes. Deleting a row restarts this activity through the adapter.
 */
package main.photoscrambler;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import common.ApplicationSettings;
import common.CodeDesc;

import java.util.ArrayList;

public class CodeList extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code_list);

        //Try to load the codes
        boolean codesLoaded = CodeDesc.GetCodes(this);
        // When GetCodes reports failure, the ListView gets no adapter and stays empty.
        if (codesLoaded){
            PopulateCodeList();
        }

    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Fill all available codes
     */
    private void PopulateCodeList() {

        // The adapter is built over the shared static list, so each rebuild shows CodeDesc.Codes
        // as it stands at that moment.
        ArrayList<CodeDesc> codes = CodeDesc.Codes;
        // Create the adapter to convert the array to views
        CodeDescAdapter adapter = new CodeDescAdapter(this, codes);
        // Attach the adapter to a ListView
        ListView listView = (ListView) findViewById(R.id.lvCodes);
        listView.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu for the moment
        return true;
    }

    /**
     * User adds a new code
     */
    public void btnAddNewCode_Click(View v){

        if (CodeDesc.Codes != null)
        {
            // At MaxCodesSmartphone codes or more only a toast is shown; while Codes is null the
            // limit is not checked and AddNewCode opens directly.
            if (CodeDesc.Codes.size() >= ApplicationSettings.MaxCodesSmartphone)
            {
                CharSequence text = getString(R.string.code_number_lite_version);
                int duration = Toast.LENGTH_SHORT;

                Toast toast = Toast.makeText(this, text, duration);
                toast.show();
            }
            else
            {
                Intent intent = new Intent(this, AddNewCode.class);
                startActivityForResult(intent, 200);
            }
        }
        else
        {
            Intent intent = new Intent(this, AddNewCode.class);
            startActivityForResult(intent, 200);
        }
    }


    /**
     * Callback from AddNewCode
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Rebuilds the list for any result code of request 200, including a cancelled add.
        if (requestCode == 200){
            PopulateCodeList();
        }
    }

}
