/*
 * Lists video folders in a BaseAdapter, one text row per folder showing its name and video count.
 * The constructor fixes the folder order from the map's key order. Each position is the folder at
 * that index, and getItem and getView both look the map up by that folder name.
 */
package com.torrolin.videosplitter.custom_gallery;

import android.content.Context;
import android.net.Uri;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.torrolin.videosplitter.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The video folders, one row each with its name and number of videos. An item is the folder's
 * list of video Uris.
 */
public class FolderAdapter extends BaseAdapter {

    private final Context context;
    private final List<String> folders;
    private final LinkedHashMap<String, List<Uri>> videosByFolder;

    public FolderAdapter(Context context, LinkedHashMap<String, List<Uri>> videosByFolder) {
        this.context = context;
        this.videosByFolder = videosByFolder;
        // Copies the keys once, in the map's insertion order, so positions stay fixed; folders
        // added to the map after construction get no row.
        this.folders = new ArrayList<>(videosByFolder.keySet());
    }

    @Override
    public int getCount() {
        return folders.size();
    }

    @Override
    public Object getItem(int position) {
        // The item is the folder's List<Uri> of videos, not the folder name.
        return videosByFolder.get(folders.get(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are plain TextViews, so a recycled view is cast directly; padding, size and colour
        // are set only when a new row is built.
        TextView row = (TextView) convertView;
        if (row == null) {
            row = new TextView(context);
            int padding = context.getResources().getDimensionPixelSize(R.dimen.row_padding);
            row.setPadding(padding, padding, padding, padding);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            row.setTextColor(ContextCompat.getColor(context, R.color.black_text_color));
        }
        String folder = folders.get(position);
        // For example, a folder "Camera" holding 3 videos shows "Camera (3)".
        row.setText(folder + " (" + videosByFolder.get(folder).size() + ")");
        return row;
    }
}
