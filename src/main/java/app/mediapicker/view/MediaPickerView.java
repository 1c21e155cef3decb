/*
 * Builds the picker screen by inflating a fixed layout into this RelativeLayout, then implements
 * each screen operation as a lookup of one child view by id followed by a change to its
 * visibility, text, colour, font, icon or children. The constructor inflates immediately, so all
 * other methods can assume the children exist. The back and Google buttons forward clicks to the
 * presenter, which is held only weakly along with the context, while the expand button toggles the
 * selected items row locally without involving the presenter. Visibility changes use GONE rather
 * than INVISIBLE, so hidden parts take no layout space.
 */
package app.mediapicker.view;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.image.LayoutIds;
import app.image.ViewIds;

import java.lang.ref.WeakReference;

public class MediaPickerView extends RelativeLayout implements MediaPickerScreen {

    /**
     * Held weakly so this view does not keep the presenter alive; click handlers skip the call
     * once it has been collected.
     */
    private WeakReference<MediaPickerPresenter> presenterRef;
    /**
     * Read only by initViews to reach the inflater service.
     */
    private WeakReference<Context> contextRef;

    public MediaPickerView(Context context, MediaPickerPresenter presenter, boolean enableBottomNavigationBar) {

        super(context);

        // A null context or presenter fails fast with a RuntimeException before any inflation
        // happens.
        if (context != null) {
            this.contextRef = new WeakReference<>(context);
        } else {
            throw new RuntimeException("Context Cannot be null");
        }
        if (presenter != null) {
            this.presenterRef = new WeakReference<>(presenter);
        } else {
            throw new RuntimeException("MediaPickerPresenterInterface Cannot be null");
        }

        // Must run in the constructor: every other method finds its views by id inside the
        // inflated layout, and would hit a NullPointerException if called before it.
        initViews(contextRef.get(), enableBottomNavigationBar);

    }

    /**
     * Appends to the row that the expand button toggles, so added items can be seen only while
     * that row is VISIBLE.
     */
    @Override
    public void addSelectedItemView(View view) {
        ((LinearLayout) findViewById(ViewIds.selectedItemsContainer)).addView(view);

    }

    @Override
    public void addSelectedPanelView(View view) {
        ((LinearLayout) findViewById(ViewIds.selectedPanel)).addView(view);

    }

    @Override
    public void showMessageText() {
        ((TextView) findViewById(ViewIds.messageText)).setVisibility(View.VISIBLE);
    }

    @Override
    public void setHeaderText(String title) {
        ((TextView) findViewById(ViewIds.headerText)).setText(title);
    }

    @Override
    public void hideProgress() {
        ((ProgressBar) findViewById(ViewIds.progressBar)).setVisibility(View.GONE);

    }

    @Override
    public void showProgress() {
        ((ProgressBar) findViewById(ViewIds.progressBar)).setVisibility(View.VISIBLE);
    }

    /**
     * The context argument is used only for the service name constant; the inflater itself comes
     * from the weakly held context.
     */
    public void initViews(Context context, boolean enableBottomNavigationBar) {

        LayoutInflater myInflater = (LayoutInflater) contextRef.get()
                .getSystemService(context.LAYOUT_INFLATER_SERVICE);

        // Passing true always throws, so only the false branch builds a usable screen.
        if (enableBottomNavigationBar) {

            throw new RuntimeException("Bottom Navigation Media Picker is not properly implemented yet. Use bottomNavigation false instead.");
        } else {
            // attachToRoot is true, so the layout's views become children of this view and can be
            // reached through its findViewById.
            myInflater.inflate(LayoutIds.mediaPickerLayout, this, true);

            ((ImageView) findViewById(ViewIds.backButton)).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The presenter may already have been collected; in that case the click does
                    // nothing.
                    if (presenterRef.get() != null) {
                        presenterRef.get().onCloseClicked();
                    }
                }
            });

            // Toggles the selected items row
            ((ImageView) findViewById(ViewIds.expandButton)).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    // VISIBLE switches to GONE, and any other state, including INVISIBLE, switches
                    // to VISIBLE.
                    if (((LinearLayout) findViewById(ViewIds.selectedItemsContainer)).getVisibility() == View.VISIBLE) {
                        ((LinearLayout) findViewById(ViewIds.selectedItemsContainer)).setVisibility(View.GONE);
                    } else {
                        ((LinearLayout) findViewById(ViewIds.selectedItemsContainer)).setVisibility(View.VISIBLE);
                    }

                }
            });

            ((RelativeLayout) findViewById(ViewIds.googleButton)).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (presenterRef.get() != null) {
                        presenterRef.get().onGoogleClicked();
                    }
                }
            });
        }

    }

    @Override
    public void hideBackButton() {
        ((ImageView) findViewById(ViewIds.backButton)).setVisibility(View.GONE);
    }

    @Override
    public void hideSelectedItems() {
        ((LinearLayout) findViewById(ViewIds.selectedItemsContainer)).setVisibility(View.GONE);
    }

    @Override
    public void hideGrid() {
        ((LinearLayout) findViewById(ViewIds.gridContainer)).setVisibility(View.GONE);

    }

    @Override
    public void showGoogleButton() {
        ((RelativeLayout) findViewById(ViewIds.googleButton)).setVisibility(View.VISIBLE);

    }

    @Override
    public void hideSelectedPanel() {
        ((LinearLayout) findViewById(ViewIds.selectedPanel)).setVisibility(View.GONE);

    }

    @Override
    public void showSelectedCount() {
        ((TextView) findViewById(ViewIds.selectedCountText)).setVisibility(View.VISIBLE);

    }

    /**
     * Hides only the container, so a done button view added through setUpSelectedItemDoneButton
     * stays attached.
     */
    @Override
    public void hideDoneButton() {
        ((RelativeLayout) findViewById(ViewIds.doneButtonContainer)).setVisibility(View.GONE);
    }

    @Override
    public void showContentContainer() {
        ((LinearLayout) findViewById(ViewIds.contentContainer)).setVisibility(View.VISIBLE);
    }

    @Override
    public void showSelectedPanel() {
        ((LinearLayout) findViewById(ViewIds.selectedPanel)).setVisibility(View.VISIBLE);
    }

    @Override
    public void hideSelectedCount() {
        ((TextView) findViewById(ViewIds.selectedCountText)).setVisibility(View.GONE);

    }

    /**
     * Appends, so repeated calls stack views in the grid container; nothing in this class removes
     * them.
     */
    @Override
    public void addGridView(View view) {

        ((LinearLayout) findViewById(ViewIds.gridContainer)).addView(view);
    }

    /**
     * Empties only the content container; the grid container and the selected panels keep their
     * children.
     */
    @Override
    public void clearContentViews() {

        ((LinearLayout) findViewById(ViewIds.contentContainer)).removeAllViews();

    }

    @Override
    public void showDoneButton() {

        ((RelativeLayout) findViewById(ViewIds.doneButtonContainer)).setVisibility(View.VISIBLE);
    }

    /**
     * The Integer is unboxed for setTextColor, so a null color throws NullPointerException.
     */
    @Override
    public void setMessageTextColor(Integer color) {
        ((TextView) findViewById(ViewIds.messageText)).setTextColor(color);

    }

    @Override
    public void hideContentContainer() {

        ((LinearLayout) findViewById(ViewIds.contentContainer)).setVisibility(View.GONE);

    }

    @Override
    public void addContentView(View view) {
        ((LinearLayout) findViewById(ViewIds.contentContainer)).addView(view);
    }

    /**
     * One tint covers both header icons; there is no setter for each icon separately.
     */
    @Override
    public void setIconsTint(int color) {

        (((ImageView) findViewById(ViewIds.expandButton))).setColorFilter(color);

        (((ImageView) findViewById(ViewIds.backButton))).setColorFilter(color);
    }

    @Override
    public void setMessageTextFont(Typeface font) {
        ((TextView) findViewById(ViewIds.messageText)).setTypeface(font);

    }

    @Override
    public void showGrid() {

        ((LinearLayout) findViewById(ViewIds.gridContainer)).setVisibility(View.VISIBLE);
    }

    /**
     * Overrides View's own setter: the colour goes to the inflated root child, not to this
     * RelativeLayout, which keeps its own background.
     */
    @Override
    public void setBackgroundColor(int color) {
        //set background
        ((RelativeLayout) findViewById(ViewIds.root)).setBackgroundColor(color);
    }

    /**
     * Likewise applies the resource to the inflated root child instead of to this view.
     */
    @Override
    public void setBackgroundResource(int drawable) {
        ((RelativeLayout) findViewById(ViewIds.root)).setBackgroundResource(drawable);
    }

    @Override
    public void setFooterBackgroundColor(int c) {
        ((LinearLayout) findViewById(ViewIds.footer)).setBackgroundColor(c);
    }

    @Override
    public void setFooterBackgroundDrawable(Drawable drawable) {
        ((LinearLayout) findViewById(ViewIds.footer)).setBackground(drawable);

    }

    @Override
    public void setGoogleButtonBgDrawable(int drawable) {
        ((RelativeLayout) findViewById(ViewIds.googleButton)).setBackgroundResource(drawable);

    }

    @Override
    public void setGoogleButtonText(String text) {
        ((TextView) findViewById(ViewIds.googleButtonText)).setText(text);

    }

    @Override
    public void setGoogleButtonTextColor(int color) {
        ((TextView) findViewById(ViewIds.googleButtonText)).setTextColor(color);

    }

    @Override
    public void setHeaderBackgroundColor(int color) {

        ((RelativeLayout) findViewById(ViewIds.header)).setBackgroundColor(color);
    }

    @Override
    public void setHeaderBackgroundResource(int drawable) {

        ((RelativeLayout) findViewById(ViewIds.header)).setBackgroundResource(drawable);
    }

    @Override
    public void setHeaderTextAllCaps(boolean isAllCAps) {
        ((TextView) findViewById(ViewIds.headerText)).setAllCaps(isAllCAps);
    }

    @Override
    public void setHeaderTextColor(int color) {

        (((TextView) findViewById(ViewIds.headerText))).setTextColor(color);
    }

    @Override
    public void setHeaderTextFont(Typeface font) {

        ((TextView) findViewById(ViewIds.headerText)).setTypeface(font);
    }

    /**
     * Size is read in density-independent pixels, so 18 gives 18dp, which is 36 physical pixels on
     * a screen with density 2.0.
     */
    @Override
    public void setHeaderTextSize(int size) {

        (((TextView) findViewById(ViewIds.headerText))).setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);

    }

    @Override
    public void setNumberTextFont(Typeface font) {
        ((TextView) findViewById(ViewIds.selectedCountText)).setTypeface(font);

    }

    @Override
    public void setSelectedBackgroundColor(int color) {

        (((LinearLayout) findViewById(ViewIds.selectedBackground))).setBackgroundColor(color);

    }

    /**
     * Also colours the selected count text, as setSelectedPanelNumberTextColor does, so whichever
     * of the two runs later decides the count colour.
     */
    @Override
    public void setSelectedHeaderTextColor(int color) {

        (((TextView) findViewById(ViewIds.selectedHeaderText))).setTextColor(color);
        (((TextView) findViewById(ViewIds.selectedCountText))).setTextColor(color);

    }

    /**
     * Also sets the Google button text font, so both texts share one typeface.
     */
    @Override
    public void setSelectedHeaderTextFont(Typeface font) {

        ((TextView) findViewById(ViewIds.selectedHeaderText)).setTypeface(font);
        ((TextView) findViewById(ViewIds.googleButtonText)).setTypeface(font);

    }

    /**
     * Not part of MediaPickerScreen, so callers need this concrete type; the argument is a
     * RelativeLayout rule verb such as CENTER_IN_PARENT, not a Gravity constant.
     */
    public void setSelectedHeaderTextGravity(int gravity) {

        RelativeLayout.LayoutParams layout_description = (RelativeLayout.LayoutParams) ((TextView) findViewById(ViewIds.selectedHeaderText)).getLayoutParams();
        // addRule only adds, so rules from earlier calls stay in force alongside the new one;
        // setLayoutParams then re-applies the changed params so the text view is laid out again.
        layout_description.addRule(gravity);
        ((TextView) findViewById(ViewIds.selectedHeaderText)).setLayoutParams(layout_description);

    }

    @Override
    public void setSelectedPanelNumberTextColor(int color) {
        ((TextView) findViewById(ViewIds.selectedCountText)).setTextColor(color);
    }

    /**
     * Adds to the done container on every call, so calling twice places two buttons.
     */
    @Override
    public void setUpSelectedItemDoneButton(View view) {

        ((RelativeLayout) findViewById(ViewIds.doneButtonContainer)).addView(view);
    }

    @Override
    public void setSelectedCountText(String text) {
        (((TextView) findViewById(ViewIds.selectedCountText))).setText(text);
    }

    @Override
    public void hideMessageText() {
        ((TextView) findViewById(ViewIds.messageText)).setVisibility(View.GONE);
    }

    @Override
    public void hideSelectedBackground() {
        (((LinearLayout) findViewById(ViewIds.selectedBackground))).setVisibility(View.GONE);
    }

    /**
     * w and h are pixel sizes written straight into the button's existing layout params; padding
     * becomes an equal margin on all four sides, not view padding.
     */
    @Override
    public void setExpandButtonIcon(int drawable, int w, int h, int padding) {
        (((ImageView) findViewById(ViewIds.expandButton))).getLayoutParams().width = w;
        (((ImageView) findViewById(ViewIds.expandButton))).getLayoutParams().height = h;
        (((ImageView) findViewById(ViewIds.expandButton))).setImageResource(drawable);
        // The cast needs the button's params to be MarginLayoutParams, as RelativeLayout and
        // LinearLayout params are; any other params type would throw ClassCastException.
        ViewGroup.MarginLayoutParams margin_holderButtonMore = (ViewGroup.MarginLayoutParams) (((ImageView) findViewById(ViewIds.expandButton))).getLayoutParams();
        margin_holderButtonMore.setMargins(padding, padding, padding, padding);
    }

    /**
     * Same sizing and margin steps as setExpandButtonIcon, applied to the back button.
     */
    @Override
    public void setBackButtonIcon(int drawable, int w, int h, int padding) {
        (((ImageView) findViewById(ViewIds.backButton))).getLayoutParams().width = w;
        (((ImageView) findViewById(ViewIds.backButton))).getLayoutParams().height = h;
        (((ImageView) findViewById(ViewIds.backButton))).setImageResource(drawable);
        ViewGroup.MarginLayoutParams margin_holderButtonMore = (ViewGroup.MarginLayoutParams) (((ImageView) findViewById(ViewIds.backButton))).getLayoutParams();
        margin_holderButtonMore.setMargins(padding, padding, padding, padding);
    }

    @Override
    public void showBackButton() {
        (((ImageView) findViewById(ViewIds.backButton))).setVisibility(View.VISIBLE);
    }

    @Override
    public void hideClearButton() {
        (((ImageView) findViewById(ViewIds.clearButton))).setVisibility(View.GONE);
    }

    @Override
    public void showFolderItems() {
        hideProgress();
        showGrid();
        hideContentContainer();
    }

    /**
     * Leaves the progress bar as it is, unlike showFolderItems, so a caller still showing progress
     * must call hideProgress itself.
     */
    @Override
    public void showMediaItems() {
        hideGrid();
        showContentContainer();
    }

    /**
     * No method of this class makes the footer visible again after this.
     */
    @Override
    public void hideFooter() {
        ((LinearLayout) findViewById(ViewIds.footer)).setVisibility(View.GONE);
    }
}
