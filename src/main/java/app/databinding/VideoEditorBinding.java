/*
 * Exposes the 54 views of a layout as public final fields. The views include an ExoPlayer
 * StyledPlayerView, two bubble-thumb seekbars, two ImageButtons and many image icons, containers
 * and text labels. VideoEditorBindingImpl locates each view in the inflated tree and passes it to
 * the constructor in a fixed order. This class only stores the views and never alters one.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.torrolin.audioeditor.rangeBar.widgets.BubbleThumbRangeSeekbar;
import com.torrolin.audioeditor.rangeBar.widgets.BubbleThumbSeekbar;
import com.torrolin.videosplitter.textstyling.SimpleFontTextview;

/**
 * Every field is final and assigned once in the constructor, so inflating the layout again needs a
 * new binding.
 */
public abstract class VideoEditorBinding extends ViewDataBinding {

    /**
     * playButton comes from slot 2 and pauseButton from slot 4. They are two separate ImageButton
     * instances, and both are held at the same time.
     */
    @NonNull
    public final ImageButton playButton;

    @NonNull
    public final ImageButton pauseButton;

    @NonNull
    public final RelativeLayout controlsLayout;

    /**
     * A single-thumb BubbleThumbSeekbar from slot 29, declared as a different type from
     * rangeSeekbar, which is a BubbleThumbRangeSeekbar.
     */
    @NonNull
    public final BubbleThumbSeekbar progressSeekbar;

    @NonNull
    public final SimpleFontTextview currentTimeText;

    @NonNull
    public final RelativeLayout timelineLayout;

    @NonNull
    public final RelativeLayout startHandleLayout;

    @NonNull
    public final SimpleFontTextview startTimeText;

    @NonNull
    public final RelativeLayout endHandleLayout;

    /**
     * Declared only as View, so only View methods are reachable without a cast. endMarker is
     * declared the same way.
     */
    @NonNull
    public final View startMarker;

    @NonNull
    public final SimpleFontTextview endTimeText;

    /**
     * The nine ImageView icons from zoomInIcon to filterIcon come from the non-consecutive slots
     * 49, 40, 38, 52, 27, 36, 25, 34 and 46. Their slots do not follow declaration order, so the
     * constructor casts in VideoEditorBindingImpl are the only map from field to slot.
     */
    @NonNull
    public final ImageView zoomInIcon;

    @NonNull
    public final ImageView zoomOutIcon;

    @NonNull
    public final ImageView muteIcon;

    @NonNull
    public final ImageView volumeIcon;

    @NonNull
    public final ImageView rotateIcon;

    @NonNull
    public final ImageView cropIcon;

    @NonNull
    public final ImageView trimIcon;

    @NonNull
    public final ImageView speedIcon;

    @NonNull
    public final ImageView filterIcon;

    @NonNull
    public final LinearLayout toolsLayout;

    /**
     * Root of the layout: VideoEditorBindingImpl passes bindings[0] here and clears its tag during
     * construction.
     */
    @NonNull
    public final RelativeLayout previewLayout;

    @NonNull
    public final RelativeLayout exportLayout;

    @NonNull
    public final ImageView exportIcon;

    @NonNull
    public final View endMarker;

    /**
     * BubbleThumbRangeSeekbar from slot 42. It is the only field of this type, so code needing the
     * range variant must use this field rather than progressSeekbar.
     */
    @NonNull
    public final BubbleThumbRangeSeekbar rangeSeekbar;

    @NonNull
    public final RelativeLayout optionsLayout;

    @NonNull
    public final RelativeLayout menuLayout;

    @NonNull
    public final RelativeLayout sidebarLayout;

    @NonNull
    public final SimpleFontTextview durationLabel;

    @NonNull
    public final RelativeLayout clipLayout;

    @NonNull
    public final RelativeLayout effectLayout;

    @NonNull
    public final SimpleFontTextview effectLabel;

    @NonNull
    public final RelativeLayout audioLayout;

    @NonNull
    public final RelativeLayout textLayout;

    @NonNull
    public final SimpleFontTextview textLabel;

    /**
     * zeroText, oneText and minText are plain TextViews, unlike most labels here, which are
     * SimpleFontTextview. Code that needs the SimpleFontTextview type cannot use these fields
     * without a cast.
     */
    @NonNull
    public final TextView zeroText;

    @NonNull
    public final TextView oneText;

    @NonNull
    public final TextView minText;

    @NonNull
    public final SimpleFontTextview fileNameText;

    @NonNull
    public final SimpleFontTextview sizeText;

    @NonNull
    public final SimpleFontTextview formatText;

    @NonNull
    public final RelativeLayout infoLayout;

    @NonNull
    public final LinearLayout bottomBar;

    /**
     * ExoPlayer's StyledPlayerView, taken from slot 10. This binding attaches no player to it, so
     * it shows no video until some other code supplies one.
     */
    @NonNull
    public final StyledPlayerView playerView;

    @NonNull
    public final RelativeLayout playerLayout;

    @NonNull
    public final RelativeLayout cropLayout;

    @NonNull
    public final RelativeLayout speedLayout;

    @NonNull
    public final SimpleFontTextview speedText;

    @NonNull
    public final RelativeLayout volumeLayout;

    /**
     * frameText, secondsText and minutesText are plain TextViews, taken from slots 16, 18 and 20.
     */
    @NonNull
    public final TextView frameText;

    @NonNull
    public final TextView secondsText;

    @NonNull
    public final TextView minutesText;

    @NonNull
    public final SimpleFontTextview saveText;

    /**
     * Stores all 54 views by position after handing the binding component, root and local field
     * count to ViewDataBinding. The argument order must match the cast order in
     * VideoEditorBindingImpl exactly. Many neighbouring parameters share a type, as in the runs of
     * ImageView and RelativeLayout, so a shifted argument would compile and run yet put a view in
     * the wrong field. A shift across types fails with ClassCastException.
     */
    protected VideoEditorBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                 ImageButton playButton, ImageButton pauseButton, RelativeLayout controlsLayout, BubbleThumbSeekbar progressSeekbar, SimpleFontTextview currentTimeText, RelativeLayout timelineLayout, RelativeLayout startHandleLayout, SimpleFontTextview startTimeText, RelativeLayout endHandleLayout, View startMarker, SimpleFontTextview endTimeText, ImageView zoomInIcon, ImageView zoomOutIcon, ImageView muteIcon, ImageView volumeIcon, ImageView rotateIcon, ImageView cropIcon, ImageView trimIcon, ImageView speedIcon, ImageView filterIcon, LinearLayout toolsLayout, RelativeLayout previewLayout, RelativeLayout exportLayout, ImageView exportIcon, View endMarker, BubbleThumbRangeSeekbar rangeSeekbar, RelativeLayout optionsLayout, RelativeLayout menuLayout, RelativeLayout sidebarLayout, SimpleFontTextview durationLabel, RelativeLayout clipLayout, RelativeLayout effectLayout, SimpleFontTextview effectLabel, RelativeLayout audioLayout, RelativeLayout textLayout, SimpleFontTextview textLabel, TextView zeroText, TextView oneText, TextView minText, SimpleFontTextview fileNameText, SimpleFontTextview sizeText, SimpleFontTextview formatText, RelativeLayout infoLayout, LinearLayout bottomBar, StyledPlayerView playerView, RelativeLayout playerLayout, RelativeLayout cropLayout, RelativeLayout speedLayout, SimpleFontTextview speedText, RelativeLayout volumeLayout, TextView frameText, TextView secondsText, TextView minutesText, SimpleFontTextview saveText) {
        // VideoEditorBindingImpl passes 0 for _localFieldCount, so the base class sets up no
        // observers of data objects for this layout.
        super(_bindingComponent, _root, _localFieldCount);
        this.playButton = playButton;
        this.pauseButton = pauseButton;
        this.controlsLayout = controlsLayout;
        this.progressSeekbar = progressSeekbar;
        this.currentTimeText = currentTimeText;
        this.timelineLayout = timelineLayout;
        this.startHandleLayout = startHandleLayout;
        this.startTimeText = startTimeText;
        this.endHandleLayout = endHandleLayout;
        this.startMarker = startMarker;
        this.endTimeText = endTimeText;
        this.zoomInIcon = zoomInIcon;
        this.zoomOutIcon = zoomOutIcon;
        this.muteIcon = muteIcon;
        this.volumeIcon = volumeIcon;
        this.rotateIcon = rotateIcon;
        this.cropIcon = cropIcon;
        this.trimIcon = trimIcon;
        this.speedIcon = speedIcon;
        this.filterIcon = filterIcon;
        this.toolsLayout = toolsLayout;
        this.previewLayout = previewLayout;
        this.exportLayout = exportLayout;
        this.exportIcon = exportIcon;
        this.endMarker = endMarker;
        this.rangeSeekbar = rangeSeekbar;
        this.optionsLayout = optionsLayout;
        this.menuLayout = menuLayout;
        this.sidebarLayout = sidebarLayout;
        this.durationLabel = durationLabel;
        this.clipLayout = clipLayout;
        this.effectLayout = effectLayout;
        this.effectLabel = effectLabel;
        this.audioLayout = audioLayout;
        this.textLayout = textLayout;
        this.textLabel = textLabel;
        this.zeroText = zeroText;
        this.oneText = oneText;
        this.minText = minText;
        this.fileNameText = fileNameText;
        this.sizeText = sizeText;
        this.formatText = formatText;
        this.infoLayout = infoLayout;
        this.bottomBar = bottomBar;
        this.playerView = playerView;
        this.playerLayout = playerLayout;
        this.cropLayout = cropLayout;
        this.speedLayout = speedLayout;
        this.speedText = speedText;
        this.volumeLayout = volumeLayout;
        this.frameText = frameText;
        this.secondsText = secondsText;
        this.minutesText = minutesText;
        this.saveText = saveText;
    }

}
