package app.image;

import com.torrolin.videosplitter.R;

/**
 * Layouts of the media picker and its host screen.
 */
public abstract class LayoutIds {
    public static final int mediaPickerLayout = R.layout.picker_media_picker;
    public static final int main = R.layout.picker_main;
    public static final int dialog = R.layout.picker_dialog;
}
