package res;

import com.torrolin.videosplitter.R;

/**
 * Holds the layout ids of the audio selection screen.
 */
public abstract class LayoutIds {
    public static final int selectAudio = R.layout.audio_select;
}
