/*
 * Gathers the string resource ids of the media helpers in three groups, device labels, permission
 * texts and share texts, each field repeating an R.string id.
 */
package app.media;

import com.torrolin.videosplitter.R;

/**
 * Holds the string resource ids used by the media helpers.
 */
public abstract class StringIds {
    /**
     * Device labels, one per field, in alphabetical order; renaming a resource means changing the
     * matching field here.
     */
    public static final int brandLabel = R.string.device_brand_label;
    public static final int cpuAbiLabel = R.string.device_cpu_abi_label;
    public static final int deviceLabel = R.string.device_device_label;
    public static final int displayLabel = R.string.device_display_label;
    public static final int hardwareLabel = R.string.device_hardware_label;
    public static final int hostLabel = R.string.device_host_label;
    public static final int idLabel = R.string.device_id_label;
    public static final int manufacturerLabel = R.string.device_manufacturer_label;
    public static final int modelLabel = R.string.device_model_label;
    public static final int productLabel = R.string.device_product_label;
    public static final int releaseLabel = R.string.device_release_label;
    public static final int sdkLabel = R.string.device_sdk_label;
    public static final int tagsLabel = R.string.device_tags_label;
    public static final int typeLabel = R.string.device_type_label;
    public static final int userLabel = R.string.device_user_label;

    /**
     * Permission texts, alphabetical: image, media and video each pair a short string with a
     * details string, and a prefix and a suffix form another pair.
     */
    public static final int permissionDialogTitle = R.string.permission_dialog_title;
    public static final int permissionImage = R.string.permission_image;
    public static final int permissionImageDetails = R.string.permission_image_details;
    public static final int permissionMedia = R.string.permission_media;
    public static final int permissionMediaDetails = R.string.permission_media_details;
    public static final int permissionMessagePrefix = R.string.permission_message_prefix;
    public static final int permissionMessageSuffix = R.string.permission_message_suffix;
    public static final int permissionTag = R.string.permission_tag;
    public static final int permissionVideo = R.string.permission_video;
    public static final int permissionVideoDetails = R.string.permission_video_details;

    /**
     * Share texts; unlike the groups above, this one is not in alphabetical order.
     */
    public static final int shareProgressMessage = R.string.share_progress_message;
    public static final int shareChooserTitle = R.string.share_chooser_title;
}
