package res;

import com.torrolin.videosplitter.R;

/**
 * Holds the view ids of the audio selection screen.
 */
public abstract class ViewIds {
    public static final int audioList = R.id.audio_list;
    public static final int checkBox = R.id.audio_none_check;
    public static final int emptyView = R.id.audio_empty;
    public static final int groupList = R.id.audio_group_list;
}
