/*
 * Binds each AudioInfo to the platform two-line list item, with the name on the first line and the
 * duration on the second. Each click reads the listener when it fires, so the listener can be set
 * or replaced at any time; with none set, taps do nothing.
 */
package com.torrolin.audioeditor.audioSelection;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Locale;

import audiolib.AudioInfo;

/**
 * Lists audio files by name and duration (m:ss); a tap hands the file to the listener.
 */
public class AudioAdapter extends RecyclerView.Adapter<AudioAdapter.Holder> {

    public interface OnAudioClickListener {
        void onAudioClick(AudioInfo clickedItem);
    }

    private final Context context;
    /**
     * Stored by reference, not copied, so changes to the list show only after a notify call on
     * this adapter.
     */
    private final List<AudioInfo> audios;
    private OnAudioClickListener listener;

    public AudioAdapter(Context context, List<AudioInfo> audios) {
        this.context = context;
        this.audios = audios;
    }

    public void setOnAudioClickListener(OnAudioClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final AudioInfo audio = audios.get(position);
        // Integer division drops the milliseconds: 125900 ms gives 125 s, shown as 2:05. An hour
        // or more shows in minutes, for example 75:00.
        long seconds = audio.getDuration() / 1000;
        holder.name.setText(audio.getName());
        holder.duration.setText(String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60));
        // A new listener is set on every bind and captures that position's item, so a recycled row
        // reports the item it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onAudioClick(audio);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return audios.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView duration;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(android.R.id.text1);
            duration = itemView.findViewById(android.R.id.text2);
        }
    }
}
