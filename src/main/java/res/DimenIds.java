package res;

import com.torrolin.videosplitter.R;

/**
 * Holds the dimension ids of the range seekbar's thumb bubble.
 */
public abstract class DimenIds {
    public static final int bubbleHeight = R.dimen.audio_bubble_height;
    public static final int bubbleWidth = R.dimen.audio_bubble_width;
}
