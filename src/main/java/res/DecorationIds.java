package res;

import com.torrolin.videosplitter.R;

/**
 * Holds the drawable ids of list decorations.
 */
public abstract class DecorationIds {
    public static final int divider = R.drawable.audio_divider;
}
