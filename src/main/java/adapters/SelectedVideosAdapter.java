/*
 * Shows the selected videos as a row of fixed-size square thumbnails loaded with Glide. The caller
 * owns the list and passes it in through setUris, which rebinds every row. Tapping a thumbnail
 * hands that thumbnail's Uri to the remove listener. The adapter itself never changes the list.
 */
package adapters;

import android.content.Context;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torrolin.videosplitter.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The strip of selected videos. Tapping one asks the listener to remove it from the selection.
 */
public class SelectedVideosAdapter extends RecyclerView.Adapter<SelectedVideosAdapter.ViewHolder> {

    public interface OnRemoveListener {
        void onRemove(Uri uri);
    }

    private final Context context;
    /**
     * Starts empty so getItemCount returns 0 before the first setUris call. After that call it
     * holds the caller's list, not a copy.
     */
    private List<Uri> uris = new ArrayList<>();
    private OnRemoveListener listener;

    public SelectedVideosAdapter(Context context) {
        this.context = context;
    }

    /**
     * Shows the given list; the caller keeps it and hands it in again after each change.
     */
    public void setUris(List uris) {
        this.uris = uris;
        // Rebinds the whole strip, because the caller may have added or removed any number of
        // entries.
        notifyDataSetChanged();
    }

    public void setOnRemoveListener(OnRemoveListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int size = context.getResources().getDimensionPixelSize(R.dimen.selected_thumb_size);
        ImageView image = new ImageView(context);
        // Width and height both take selected_thumb_size, so every cell is the same square.
        image.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setBackgroundColor(ContextCompat.getColor(context, R.color.videoListFrameColor));
        return new ViewHolder(image);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Uri uri = uris.get(position);
        Glide.with(context).load(uri).centerCrop().into(holder.image);
        // The Uri is captured at bind time. Every change goes through setUris and rebinds all
        // rows, so the captured Uri stays the row's current entry.
        holder.image.setOnClickListener(v -> {
            if (listener != null) {
                listener.onRemove(uri);
            }
        });
    }

    @Override
    public int getItemCount() {
        return uris.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        ViewHolder(ImageView image) {
            super(image);
            this.image = image;
        }
    }
}
