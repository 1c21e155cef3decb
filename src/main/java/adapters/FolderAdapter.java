/*
 * Lists output folders as text rows, each showing the folder name and how many videos it holds.
 * The caller's map supplies the videos, and a copied list of its keys supplies the row order.
 * Positions from the RecyclerView index that key list, and each name found there is used to look
 * up the map. Taps and long presses go to the listener with the row's position at tap time.
 * removeFolder updates both the key list and the map before telling the RecyclerView.
 */
package adapters;

import android.content.Context;
import android.net.Uri;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.torrolin.videosplitter.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The output folders, one row each with its name and number of videos, in the map's order.
 */
public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.ViewHolder> {

    public interface OnFolderClickListener {
        void onFolderClick(int position);

        void onFolderLongClick(int position);
    }

    private final Context context;
    /**
     * Folder names copied from the map's keys once, at construction, in the map's order. Keys the
     * caller adds to the map later never get a row.
     */
    private final List<String> folders;
    /**
     * The caller's own map, not a copy, so removeFolder also deletes the entry from the map the
     * caller holds.
     */
    private final LinkedHashMap<String, List<Uri>> videosByFolder;
    private OnFolderClickListener listener;

    public FolderAdapter(Context context, LinkedHashMap<String, List<Uri>> videosByFolder) {
        this.context = context;
        this.videosByFolder = videosByFolder;
        this.folders = new ArrayList<>(videosByFolder.keySet());
    }

    public void setClickListener(OnFolderClickListener listener) {
        this.listener = listener;
    }

    /**
     * The folder's name, as MediaStore's bucket name.
     */
    public String getFolderPath(int position) {
        return folders.get(position);
    }

    public List<Uri> getFolderVideos(int position) {
        // Returns the list stored in the map for that folder, which is the same list object the
        // caller holds.
        return videosByFolder.get(folders.get(position));
    }

    public void removeFolder(int position) {
        // folders.remove returns the removed name, which then serves as the map key, so the list
        // and the map lose the same folder. notifyItemRemoved then shifts the rows below without
        // rebinding every row.
        videosByFolder.remove(folders.remove(position));
        notifyItemRemoved(position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView row = new TextView(context);
        int padding = context.getResources().getDimensionPixelSize(R.dimen.row_padding);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        row.setPadding(padding, padding, padding, padding);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        row.setTextColor(ContextCompat.getColor(context, R.color.black_text_color));
        return new ViewHolder(row);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // For example, a folder named Camera with 12 Uris reads "Camera (12)".
        holder.text.setText(folders.get(position) + " (" + getFolderVideos(position).size() + ")");
        holder.text.setOnClickListener(v -> {
            if (listener != null) {
                // The position is read at tap time, not captured at bind, so a row that moved up
                // after a removal reports its current position.
                listener.onFolderClick(holder.getAdapterPosition());
            }
        });
        holder.text.setOnLongClickListener(v -> {
            if (listener != null) {
                listener.onFolderLongClick(holder.getAdapterPosition());
            }
            // Returning true consumes the long press even when no listener is set, so the same
            // gesture is not also reported as a tap.
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView text;

        ViewHolder(TextView text) {
            super(text);
            this.text = text;
        }
    }
}
