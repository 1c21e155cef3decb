/*
 * Maps short names to the generated view ids of two layouts, the audio selection screen and the
 * image-and-text item, so callers use these names instead of the R ids.
 */
package res;

import com.torrolin.videosplitter.R;

/**
 * Holds the view ids of the audio selection screen and of the image-and-text item layout.
 */
public abstract class ViewIds {
    public static final int audioList = R.id.audio_list;
    public static final int checkBox = R.id.audio_none_check;
    public static final int emptyView = R.id.audio_empty;
    public static final int groupList = R.id.audio_group_list;

    /**
     * These ids belong to the image-and-text item layout; checkBox above belongs to the audio
     * screen, not to this item.
     */
    public static final int buttonImage = R.id.buttonImage;
    public static final int cardView = R.id.cardView;
    public static final int checkedImage = R.id.checkedImage;
    public static final int container = R.id.container;
    public static final int contentLayout = R.id.contentLayout;
    public static final int extraImage = R.id.extraImage;
    public static final int mainImage = R.id.mainImage;
    public static final int overlayImage = R.id.overlayImage;
    public static final int rootLayout = R.id.rootLayout;
    public static final int titleText = R.id.titleText;
}
