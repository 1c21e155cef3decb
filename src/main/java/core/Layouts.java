package core;

import com.torrolin.videosplitter.R;

/**
 * Holds the layout ids of the audio trimmer screen.
 */
public abstract class Layouts {
    public static final int activityAudioTrimmer = R.layout.audio_trimmer;
    public static final int dialogTimePicker = R.layout.audio_time_picker;
}
