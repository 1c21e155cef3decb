package core;

import com.torrolin.videosplitter.R;

/**
 * Holds the drawable ids of the trimmer's play button states.
 */
public abstract class Drawables {
    public static final int playIcon = R.drawable.audio_play_icon;
    public static final int pauseIcon = R.drawable.audio_pause_icon;
}
