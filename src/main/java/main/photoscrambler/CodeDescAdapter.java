/*
 * Renders each CodeDesc as a code_item row showing its colour swatch, description and code, plus a
 * delete button. Deleting asks for confirmation; on Yes the code is removed by ID through
 * CodeDesc.RemoveCode, a fresh CodeList is started and the current activity finished, so the
 * context given to the constructor must be an Activity.
 */
package main.photoscrambler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import common.CodeDesc;

import java.util.ArrayList;

public class CodeDescAdapter extends ArrayAdapter<CodeDesc> {

    public CodeDescAdapter(Context context, ArrayList<CodeDesc> codeDescs) {
        super(context, R.layout.code_item, codeDescs);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final CodeDesc codeDesc = getItem(position);
        // Reuses a recycled row when given one; the fields and the click listener are set again on
        // each bind, so the listener acts on the CodeDesc at the current position.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.code_item, parent, false);
        }

        TextView icon = (TextView) convertView.findViewById(R.id.icon);
        TextView label = (TextView) convertView.findViewById(R.id.label);
        EditText code = (EditText) convertView.findViewById(R.id.code);

        icon.setBackgroundColor(codeDesc.AssociatedColor);
        label.setText(codeDesc.Description + " ");
        code.setText(codeDesc.Code);

        Button deleteBtn = (Button) convertView.findViewById(R.id.btnDeleteCode);
        deleteBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which){
                            case DialogInterface.BUTTON_POSITIVE:
                                // Yes removes the code by ID and replaces this CodeList with a new
                                // one that shows the updated list. No does nothing.
                                CodeDesc.RemoveCode(codeDesc.ID, getContext());
                                Intent intent = new Intent(getContext(), CodeList.class);
                                getContext().startActivity(intent);
                                ((Activity) getContext()).finish();
                                break;

                        }
                    }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                // show returns at once, and the answer arrives later through dialogClickListener;
                // "No" reaches the same listener, whose switch handles only BUTTON_POSITIVE, so it
                // does nothing.
                builder.setMessage(getContext().getString(R.string.are_you_sure_delete)).setPositiveButton(getContext().getString(R.string.yes), dialogClickListener)
                        .setNegativeButton("No", dialogClickListener).show();

                // Runs right after the dialog is shown, before the user answers.
                notifyDataSetChanged();

            }

        });

        return convertView;
    }
}
