/*
 * Holds direct references to the 26 views of one screen layout, so callers can reach each view as
 * a field instead of looking it up by id. The abstract class only receives the views through its
 * constructor and keeps them in public final fields. ContentLayoutBindingImpl finds the views in
 * the inflated tree and casts each into its parameter position. Nothing in this class changes a
 * view.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.torrolin.videosplitter.textstyling.ButtonTextView;
import com.torrolin.videosplitter.textstyling.HeaderFontTextview;
import com.torrolin.videosplitter.textstyling.SimpleFontTextview;

/**
 * Every field is final and set once in the constructor, so the set of views is fixed for the life
 * of the binding; inflating the layout again needs a new binding.
 */
public abstract class ContentLayoutBinding extends ViewDataBinding {

    @NonNull
    public final FrameLayout frameContainer;

    @NonNull
    public final HeaderFontTextview headerText;

    @NonNull
    public final RelativeLayout headerLayout;

    @NonNull
    public final SimpleFontTextview titleText;

    @NonNull
    public final LinearLayout buttonBar;

    /**
     * Root of the layout: ContentLayoutBindingImpl passes bindings[0], the root slot filled by
     * mapBindings, into this position and clears its tag during construction.
     */
    @NonNull
    public final RelativeLayout contentLayout;

    @NonNull
    public final ImageView coverImage;

    @NonNull
    public final RelativeLayout bottomLayout;

    @NonNull
    public final FrameLayout overlayContainer;

    @NonNull
    public final ButtonTextView actionButton;

    @NonNull
    public final RelativeLayout toolbarLayout;

    @NonNull
    public final SimpleFontTextview subtitleText;

    @NonNull
    public final RelativeLayout leftLayout;

    @NonNull
    public final RelativeLayout rightLayout;

    @NonNull
    public final LinearLayout footerLayout;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final SimpleFontTextview durationText;

    @NonNull
    public final RelativeLayout listLayout;

    @NonNull
    public final LinearLayout tabLayout;

    @NonNull
    public final SimpleFontTextview labelText;

    @NonNull
    public final LinearLayout startLayout;

    @NonNull
    public final LinearLayout endLayout;

    @NonNull
    public final TextView startText;

    @NonNull
    public final TextView endText;

    @NonNull
    public final SimpleFontTextview hintText;

    @NonNull
    public final SimpleFontTextview messageText;

    /**
     * Hands the binding component, root view and count of observed local fields to
     * ViewDataBinding, then stores each view argument in the field of the same name. Arguments are
     * matched by position, so this order must match the order of the casts in
     * ContentLayoutBindingImpl. A shift between parameters of the same type would silently put a
     * view in the wrong field, and a shift across types fails the cast with ClassCastException.
     */
    protected ContentLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                   FrameLayout frameContainer, HeaderFontTextview headerText, RelativeLayout headerLayout, SimpleFontTextview titleText, LinearLayout buttonBar, RelativeLayout contentLayout, ImageView coverImage, RelativeLayout bottomLayout, FrameLayout overlayContainer, ButtonTextView actionButton, RelativeLayout toolbarLayout, SimpleFontTextview subtitleText, RelativeLayout leftLayout, RelativeLayout rightLayout, LinearLayout footerLayout, ProgressBar progressBar, SimpleFontTextview durationText, RelativeLayout listLayout, LinearLayout tabLayout, SimpleFontTextview labelText, LinearLayout startLayout, LinearLayout endLayout, TextView startText, TextView endText, SimpleFontTextview hintText, SimpleFontTextview messageText) {
        // ContentLayoutBindingImpl passes 0 for _localFieldCount, so the base class sets up no
        // observers of data objects for this layout.
        super(_bindingComponent, _root, _localFieldCount);
        this.frameContainer = frameContainer;
        this.headerText = headerText;
        this.headerLayout = headerLayout;
        this.titleText = titleText;
        this.buttonBar = buttonBar;
        this.contentLayout = contentLayout;
        this.coverImage = coverImage;
        this.bottomLayout = bottomLayout;
        this.overlayContainer = overlayContainer;
        this.actionButton = actionButton;
        this.toolbarLayout = toolbarLayout;
        this.subtitleText = subtitleText;
        this.leftLayout = leftLayout;
        this.rightLayout = rightLayout;
        this.footerLayout = footerLayout;
        this.progressBar = progressBar;
        this.durationText = durationText;
        this.listLayout = listLayout;
        this.tabLayout = tabLayout;
        this.labelText = labelText;
        this.startLayout = startLayout;
        this.endLayout = endLayout;
        this.startText = startText;
        this.endText = endText;
        this.hintText = hintText;
        this.messageText = messageText;
    }

}
