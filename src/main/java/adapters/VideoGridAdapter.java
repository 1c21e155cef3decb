/*
 * Fills a grid with video thumbnails that Glide loads into CustomSquareImageView cells with equal
 * margins. The list of Uris comes from the caller and is held by reference. Each bind attaches tap
 * and long-press handlers. These pass the listener the position at the moment of the tap together
 * with the Uri captured when the row was bound.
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
import com.torrolin.videosplitter.textstyling.CustomSquareImageView;

import java.util.List;

/**
 * Square thumbnails of videos, for a grid. A tap and a long press report the item's position and
 * Uri.
 */
public class VideoGridAdapter extends RecyclerView.Adapter<VideoGridAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position, Uri uri);

        void onItemLongClick(int position, Uri uri);
    }

    private final Context context;
    /**
     * Held by reference, so changes the caller makes show only after the caller notifies this
     * adapter.
     */
    private final List<Uri> videos;
    private OnItemClickListener listener;

    public VideoGridAdapter(Context context, List videos) {
        this.context = context;
        this.videos = videos;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView image = new CustomSquareImageView(context, null);
        int margin = context.getResources().getDimensionPixelSize(R.dimen.grid_spacing);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The same margin on all four sides puts neighbouring cells two margins apart. For
        // example, a 4 px grid_spacing gives 8 px between cells and 4 px at the grid edges.
        params.setMargins(margin, margin, margin, margin);
        image.setLayoutParams(params);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setBackgroundColor(ContextCompat.getColor(context, R.color.videoListFrameColor));
        return new ViewHolder(image);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Uri uri = videos.get(position);
        Glide.with(context).load(uri).centerCrop().into(holder.image);
        holder.image.setOnClickListener(v -> {
            if (listener != null) {
                // The position is read at tap time so it follows moves, while the Uri is the one
                // captured at bind.
                listener.onItemClick(holder.getAdapterPosition(), uri);
            }
        });
        holder.image.setOnLongClickListener(v -> {
            if (listener != null) {
                listener.onItemLongClick(holder.getAdapterPosition(), uri);
            }
            // Consumes the long press even with no listener set, so it is not also delivered as a
            // tap.
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        ViewHolder(ImageView image) {
            super(image);
            this.image = image;
        }
    }
}
