/*
 * Gathers the view ids of the picker layout, its host screen and its dialog, so lookup code names
 * each view through a field here.
 */
package app.image;

import com.torrolin.videosplitter.R;

/**
 * View ids of the media picker layout and of its host screen and dialog.
 */
public abstract class ViewIds {
    /**
     * Each field repeats the R.id field of the same name, so renaming an id in a layout means
     * changing it here too; the group is kept in alphabetical order.
     */
    public static final int backButton = R.id.backButton;
    public static final int clearButton = R.id.clearButton;
    public static final int contentContainer = R.id.contentContainer;
    public static final int doneButtonContainer = R.id.doneButtonContainer;
    public static final int expandButton = R.id.expandButton;
    public static final int footer = R.id.footer;
    public static final int googleButton = R.id.googleButton;
    public static final int googleButtonText = R.id.googleButtonText;
    public static final int gridContainer = R.id.gridContainer;
    public static final int header = R.id.header;
    public static final int headerText = R.id.headerText;
    public static final int messageText = R.id.messageText;
    public static final int progressBar = R.id.progressBar;
    public static final int root = R.id.root;
    public static final int selectedBackground = R.id.selectedBackground;
    public static final int selectedCountText = R.id.selectedCountText;
    public static final int selectedHeaderText = R.id.selectedHeaderText;
    public static final int selectedItemsContainer = R.id.selectedItemsContainer;
    public static final int selectedPanel = R.id.selectedPanel;

    /**
     * Dialog ids and the picker container, also alphabetical. A second class named ViewIds lives
     * in app.media, so code using both must name one by its package.
     */
    public static final int dialogButton = R.id.dialogButton;
    public static final int dialogContainer = R.id.dialogContainer;
    public static final int dialogMessage = R.id.dialogMessage;
    public static final int dialogTitle = R.id.dialogTitle;
    public static final int pickerContainer = R.id.pickerContainer;
}
