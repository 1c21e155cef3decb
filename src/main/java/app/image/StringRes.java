/*
 * Gathers the picker's string resource ids in one class, so picker code names each string through
 * a field here rather than through R directly.
 */
package app.image;

import com.torrolin.videosplitter.R;

/**
 * Strings of the media picker and its host screen.
 */
public abstract class StringRes {
    /**
     * Captions for actions, media kinds, sorting and the done step.
     */
    public static final int take = R.string.picker_take;
    public static final int photo = R.string.picker_photo;
    public static final int google = R.string.picker_google;
    public static final int video = R.string.picker_video;
    public static final int select = R.string.picker_select;
    public static final int image = R.string.picker_image;
    public static final int videos = R.string.picker_videos;
    public static final int sortByName = R.string.picker_sort_by_name;
    public static final int sortByDate = R.string.picker_sort_by_date;
    public static final int done = R.string.picker_done;

    /**
     * Messages and labels, kept apart from the captions above; selectPrefix and limitSuffix are
     * ids of separate strings, not joined text.
     */
    public static final int permissionMessage = R.string.picker_permission_message;
    public static final int limitMessage = R.string.picker_limit_message;
    public static final int selectPrefix = R.string.picker_select_prefix;
    public static final int imageLabel = R.string.picker_image_label;
    public static final int videoLabel = R.string.picker_video_label;
    public static final int limitSuffix = R.string.picker_limit_suffix;
}
