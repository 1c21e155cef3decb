package res;

import com.torrolin.videosplitter.R;

/**
 * Layout of one image-and-text item.
 */
public abstract class LayoutIds {
    public static final int imageTextLayout = R.layout.picker_image_text;
}
