/*
 * Renders each ColorItem as a coloured square in a recycled row, and uses the same view for the
 * closed spinner and its open list.
 */
package main.photoscrambler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import common.ColorItem;

import java.util.ArrayList;

/**
 * Shows each colour of AddNewCode's colour spinner as a swatch.
 */
public class SpinnerItemAdapter extends ArrayAdapter<ColorItem> {

    public SpinnerItemAdapter(Context context, ArrayList<ColorItem> colors) {
        super(context, R.layout.spiner_item, colors);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.spiner_item, parent, false);
        }
        // Set on every bind, because a recycled row still carries the colour of the item it showed
        // before.
        convertView.findViewById(R.id.icon).setBackgroundColor(getItem(position).MainColor);
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Reusing getView makes the open list draw the same swatch as the closed spinner.
        return getView(position, convertView, parent);
    }
}
