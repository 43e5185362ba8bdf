/*
 * Binds each ThumbnailListItem of a photo grid to a recycled row: Picasso loads the file cropped
 * to 200 by 200, with a placeholder until it is ready, and two overlays show the item's state.
 */
package main.photoscrambler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import common.ThumbnailListItem;

import java.util.ArrayList;

/**
 * The thumbnails of the photo grid: progress while a photo is processed, a failed mark when it
 * could not be.
 */
public class ImageListAdapter extends ArrayAdapter<ThumbnailListItem> {

    public ImageListAdapter(Context context, ArrayList<ThumbnailListItem> items) {
        super(context, R.layout.thumbnail_list_single, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.thumbnail_list_single, parent, false);
        }
        ThumbnailListItem item = getItem(position);

        Picasso.with(getContext())
                .load(item.file)
                .placeholder(R.drawable.document)
                .resize(200, 200)
                .centerCrop()
                .into((ImageView) convertView.findViewById(R.id.img));

        // Both visibilities are set on every bind so a recycled row never keeps the state of the
        // item it showed before; the failed mark appears only once loading is over and the item is
        // not OK.
        convertView.findViewById(R.id.progressBar).setVisibility(item.isLoading ? View.VISIBLE : View.GONE);
        convertView.findViewById(R.id.txt).setVisibility(!item.isLoading && !item.isOK ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
