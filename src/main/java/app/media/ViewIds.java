/*
 * Gathers the view ids of the permission dialog layout, separate from the ViewIds of app.image.
 */
package app.media;

import com.torrolin.videosplitter.R;

/**
 * Holds the view ids of the permission dialog layout.
 */
public abstract class ViewIds {
    /**
     * Buttons, then layouts, then texts, each group alphabetical.
     */
    public static final int btnAllow = R.id.btnAllow;
    public static final int btnDeny = R.id.btnDeny;
    public static final int btnGoToSetting = R.id.btnGoToSetting;
    public static final int layoutAudio = R.id.layoutAudio;
    public static final int layoutCamera = R.id.layoutCamera;
    public static final int layoutMedia = R.id.layoutMedia;
    public static final int textDetails = R.id.textDetails;
    public static final int textMessage = R.id.textMessage;
    public static final int textPermission = R.id.textPermission;
    public static final int textPermissionTag = R.id.textPermissionTag;
}
