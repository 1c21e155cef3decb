package res;

import com.torrolin.videosplitter.R;

/**
 * Holds the layout ids of the audio selection screen and of one image-and-text item.
 */
public abstract class LayoutIds {
    public static final int selectAudio = R.layout.audio_select;
    public static final int imageTextLayout = R.layout.picker_image_text;
}
