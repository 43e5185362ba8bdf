/*
 * Renders each CodeDesc as its colour beside its description, in a recycled row, for both the
 * closed spinner and its open list; the entry from GetCustomCode shows grey with its custom label.
 */
package main.photoscrambler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import common.CodeDesc;

import java.util.ArrayList;

/**
 * Shows each code of a code spinner as its colour and description.
 */
public class SpinnerItemCodeDescAdapter extends ArrayAdapter<CodeDesc> {

    public SpinnerItemCodeDescAdapter(Context context, ArrayList<CodeDesc> codes) {
        super(context, R.layout.spiner_item, codes);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.spiner_item, parent, false);
        }
        CodeDesc code = getItem(position);
        // Colour and label are both set on every bind so a recycled row shows nothing of the code
        // it held before.
        convertView.findViewById(R.id.icon).setBackgroundColor(code.AssociatedColor);
        ((TextView) convertView.findViewById(R.id.label)).setText(code.Description);
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent);
    }
}
