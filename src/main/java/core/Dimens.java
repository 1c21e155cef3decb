package core;

import com.torrolin.videosplitter.R;

/**
 * Holds the dimension ids of the audio trimmer screen.
 */
public abstract class Dimens {
    public static final int rangeSeekbarSize = R.dimen.audio_range_seekbar_size;
}
