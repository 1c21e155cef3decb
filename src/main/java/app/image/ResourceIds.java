package app.image;

import com.torrolin.videosplitter.R;

/**
 * Resource ids used by the image package.
 */
public abstract class ResourceIds {
    public static final int removeIcon;
    public static final int playIcon;

    static {
        removeIcon = R.drawable.picker_remove;
        playIcon = R.drawable.picker_play;
    }
}
