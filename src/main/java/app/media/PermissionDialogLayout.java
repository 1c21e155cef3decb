/*
 * Exposes the permission dialog layout id that showDialog inflates.
 */
package app.media;

import com.torrolin.videosplitter.R;

public abstract class PermissionDialogLayout {
	public static final int PERMISSION_DIALOG_LAYOUT = R.layout.dialog_permission;
}
