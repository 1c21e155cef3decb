/*
 * Shows one image cell per video Uri, loaded by Glide from the Uri's path. The adapter keeps a
 * single selected position. A tap on a cell toggles or moves that selection and reports it to the
 * listener. When a cell is bound, the selected one gets the accent background and the others the
 * frame colour.
 */
package com.torrolin.videosplitter.custom_gallery;

import android.content.Context;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torrolin.videosplitter.R;
import com.torrolin.videosplitter.textstyling.CustomSquareImageView;

import java.io.File;
import java.util.List;

/**
 * Thumbnails of one folder's video files. A tap selects a video, a tap on the selected one
 * deselects it.
 */
public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {

    public interface GalleryItemListener {
        void onItemSelected(int position, Uri uri);

        void onItemDeselected(int position, Uri uri);
    }

    private final Context context;
    private final List<Uri> videos;
    private GalleryItemListener listener;
    /**
     * NO_POSITION means nothing is selected; at most one position is selected at a time.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;

    public GalleryAdapter(Context context, List<Uri> videos) {
        this.context = context;
        this.videos = videos;
    }

    public void setItemListener(GalleryItemListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Cells are built in code, not inflated, with grid_spacing margins on every side.
        ImageView image = new CustomSquareImageView(context, null);
        int margin = context.getResources().getDimensionPixelSize(R.dimen.grid_spacing);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(margin, margin, margin, margin);
        image.setLayoutParams(params);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new ViewHolder(image);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Uri uri = videos.get(position);
        // The picker lists file Uris (or bare paths), which Glide reads as files.
        Glide.with(context).load(new File(uri.getPath())).centerCrop().into(holder.image);
        // The selection colour is applied only when a cell is bound, so it reflects
        // selectedPosition as of that bind.
        holder.image.setBackgroundColor(ContextCompat.getColor(context,
                position == selectedPosition ? R.color.accent_color : R.color.videoListFrameColor));
        holder.image.setOnClickListener(v -> {
            // Reads the holder's position at tap time rather than the position captured at bind,
            // since items may have shifted since then.
            int clicked = holder.getAdapterPosition();
            // With no listener set, a tap is ignored and the selection is left unchanged.
            if (listener == null) {
                return;
            }
            // Example: tapping position 2 selects it and calls onItemSelected(2, uri); tapping 2
            // again resets to NO_POSITION and calls onItemDeselected. Tapping 5 after 2 just moves
            // the selection, with no deselect call for 2.
            if (clicked == selectedPosition) {
                selectedPosition = RecyclerView.NO_POSITION;
                listener.onItemDeselected(clicked, uri);
            } else {
                selectedPosition = clicked;
                listener.onItemSelected(clicked, uri);
            }
        });
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    /**
     * Holds the cell's ImageView, which is also the holder's root item view.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        ViewHolder(ImageView image) {
            super(image);
            this.image = image;
        }
    }
}
