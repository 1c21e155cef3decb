/*
 * Binds each AudioSection to the platform two-line list item, with the title above a count built
 * from R.string.audio_group_count. A click reaches the listener only if one is set when it fires.
 */
package com.torrolin.audioeditor.audioSelection;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torrolin.videosplitter.R;

import java.util.ArrayList;

import audiolib.AudioInfo;
import audiolib.AudioSection;

/**
 * Lists audio groups by title and item count; a tap hands the group to the listener.
 */
public class GroupAdapter extends RecyclerView.Adapter<GroupAdapter.Holder> {

    public interface OnGroupClickListener {
        void onGroupClick(AudioSection<AudioInfo> clickedGroup);
    }

    private final Context context;
    /**
     * Elements are stored as raw AudioSection and read back as AudioSection<AudioInfo> with the
     * warning suppressed, so the list must hold only groups of audio files.
     */
    private final ArrayList<AudioSection> groups;
    private OnGroupClickListener listener;

    public GroupAdapter(Context context, ArrayList<AudioSection> groups) {
        this.context = context;
        this.groups = groups;
    }

    public void setOnGroupClickListener(OnGroupClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false));
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final AudioSection<AudioInfo> group = groups.get(position);
        holder.title.setText(group.getTitle());
        // The group's item count fills the format argument of audio_group_count; for example, a
        // group of 12 files passes 12.
        holder.details.setText(context.getString(R.string.audio_group_count, group.getItems().size()));
        // Each bind sets a fresh listener that captures this position's group, so a recycled row
        // reports the group it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onGroupClick(group);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView details;

        Holder(View itemView) {
            super(itemView);
            title = itemView.findViewById(android.R.id.text1);
            details = itemView.findViewById(android.R.id.text2);
        }
    }
}
