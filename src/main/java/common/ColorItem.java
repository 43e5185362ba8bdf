/*
 * Supplies the palette a scrambling code can be given: each call builds a new list of the same six
 * opaque colours in the same order, so a position picked in a spinner always maps to the same
 * colour.
 */
package common;

import android.graphics.Color;

import java.util.ArrayList;

/**
 * A colour that a scrambling code can take.
 */
public class ColorItem {

    public int MainColor;

    public ColorItem(int _mainColor) {
        MainColor = _mainColor;
    }

    public static ArrayList<ColorItem> GetAvailabeColors() {
        ArrayList<ColorItem> colors = new ArrayList<ColorItem>();
        colors.add(new ColorItem(Color.argb(255, 128, 0, 128)));
        colors.add(new ColorItem(Color.argb(255, 200, 0, 0)));
        colors.add(new ColorItem(Color.argb(255, 0, 150, 0)));
        colors.add(new ColorItem(Color.argb(255, 0, 0, 200)));
        colors.add(new ColorItem(Color.argb(255, 255, 140, 0)));
        colors.add(new ColorItem(Color.argb(255, 0, 150, 150)));
        return colors;
    }
}
