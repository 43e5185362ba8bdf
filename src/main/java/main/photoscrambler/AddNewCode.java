/*
 * Screen for entering a new scrambling code, made of a description, an alphanumeric code and a
 * color picked from a spinner of ColorItem entries. On creation it loads codes through
 * CodeDesc.GetCodes, fills the spinner, and prefills the code field when CodeDesc.CustomCodeToSave
 * is not empty. Saving validates the fields and builds a CodeDesc for CodeDesc.SaveCode. On
 * success it shows a toast and closes; otherwise it shows an error dialog. Going back clears
 * CustomCodeToSave.
 */
package main.photoscrambler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import common.CodeDesc;
import common.ColorItem;

import java.util.ArrayList;

public class AddNewCode extends Activity {
  private boolean returnToScramblingPage = false;
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_add_new_code);
    
    CodeDesc.GetCodes(this);
    PopulateSpinner();
    
    // Requires CustomCodeToSave to be non-null; a null value throws here.
    returnToScramblingPage = !CodeDesc.CustomCodeToSave.equals("");
    if (returnToScramblingPage) {
      EditText etCode = (EditText) findViewById(R.id.etCode);
      etCode.setText(CodeDesc.CustomCodeToSave);
    }
  }
  
  @Override
  public void onBackPressed() {
    // Clears the pending code so the next opening of this screen is not prefilled.
    CodeDesc.CustomCodeToSave = "";
    finish();
  }
  
  private void PopulateSpinner() {
    ArrayList<ColorItem> colors = ColorItem.GetAvailabeColors();
    SpinnerItemAdapter adapter = new SpinnerItemAdapter(this, colors);
    
    Spinner sItems = (Spinner) findViewById(R.id.spColor);
    sItems.setAdapter(adapter);
    
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Returns true without inflating anything, so the options menu stays empty.
    return true;
  }
   
  public void btnSave_Click(View view) {
    boolean isOK = ValidateInput();
    
    EditText etDescription = (EditText) findViewById(R.id.etDescription);
    String description = etDescription.getText().toString();
    EditText etCode = (EditText) findViewById(R.id.etCode);
    String code = etCode.getText().toString();
    Spinner sItems = (Spinner) findViewById(R.id.spColor);
    
    CodeDesc newCode = new CodeDesc(code, description, ((ColorItem) sItems.getSelectedItem()).MainColor);
    
    // The CodeDesc built above is saved only when validation passed. Otherwise the error shown by
    // ValidateInput stays on screen.
    if (isOK) {
      boolean isComplete = CodeDesc.SaveCode(newCode, this);
      if (isComplete) {
          CharSequence text = getString(R.string.scrambling_code_added);
          int duration = Toast.LENGTH_SHORT;
          Toast toast = Toast.makeText(getApplicationContext(), text, duration);
          toast.show();
          
          finish();
      }
      else {
        // SaveCode returned false. The dialog shows a generic error and the screen stays open so
        // the user can retry.
        CallDialog(getString(R.string.error));
      }
    }
  }
  
  /**
   * Checks run in order and only the first failure is reported. For example, code "ab12" has 4
   * characters and fails the length check with the 6 to 15 message. Code "abc-123" has 7
   * characters, passes that check, then fails the alphanumeric pattern. A description of 26
   * characters fails before the code is examined.
   */
  private boolean ValidateInput() {
    boolean isOK = true;
    
    EditText etDescription = (EditText) findViewById(R.id.etDescription);
    String description = etDescription.getText().toString();
    EditText etCode = (EditText) findViewById(R.id.etCode);
    String code = etCode.getText().toString();
    Spinner sItems = (Spinner) findViewById(R.id.spColor);
    TextView tvError = (TextView) findViewById(R.id.tvCodeError);
 
    if (description.length() >= 1 && description.length() <= 25) {
      if (code.length() >= 6 && code.length() <= 15) {
        if (!code.matches("[a-zA-Z0-9]+")) {
          isOK = false;
          tvError.setText(getString(R.string.wrong_code_desc));
          // Colors the offending field light red as a visual error marker.
          etCode.setBackgroundColor(Color.argb(255, 255, 178, 178));
        }
        else if (sItems.getSelectedItem() == null) {
          isOK = false;
          sItems.setBackgroundColor(Color.argb(255, 255, 178, 178));
        }
      }
      else {
        isOK = false;
        etCode.setBackgroundColor(Color.argb(255, 255, 178, 178));
        tvError.setText(getString(R.string.between_6_15_char));
      }
    }
    else {
      isOK = false;
      etDescription.setBackgroundColor(Color.argb(255, 255, 178, 178));
      tvError.setText(getString(R.string.between_1_25_char));
    }
    
    if (!isOK)
      tvError.setVisibility(View.VISIBLE);
    
    return isOK;
  }
  
  private void CallDialog(String message){
    AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(this);
 
    dlgAlert.setMessage(message);
    dlgAlert.setTitle("PhotoScrambler");
    dlgAlert.setPositiveButton("OK", null);
    dlgAlert.setCancelable(true);
    // This replaces the button set just above, so the dialog shows one button labeled "Ok" that
    // dismisses it.
    dlgAlert.setPositiveButton("Ok",
            new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog,int which) {
          dialog.dismiss();
        }
    });
 
    dlgAlert.create().show();
  }
}
