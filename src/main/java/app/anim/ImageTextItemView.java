/*
 * Shows one ImageTextDataModel in an ImageTextLayout. The constructor applies the FooterFactory's
 * fixed look once: scale type, font, padding, card, check, badge, play icon and overlay. bind then
 * applies per-item state: text, colours chosen by selection, a fresh background, the thumbnail or
 * a text-only layout, button and check visibility, and a lower opacity for locked items. bind can
 * be called again to redraw. The layout calls back into onClicked, onLongClicked, onButtonClicked
 * and onImageLoaded. A tap goes to the select callback, to the list's selectItem, or to the
 * factory's click or remove callback. One factory may style many item views, and here it is only
 * read.
 */
package app.anim;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.media.DeviceInfo;
import imagetext.ImageTextRecyclerPresenter;
import model.ImageTextDataModel;
import res.ViewIds;

/**
 * Shows one ImageTextDataModel in an ImageTextLayout, styled by a FooterFactory, and turns the
 * layout's taps into selection changes of its list.
 */
public class ImageTextItemView {

    /**
     * Told when the user changes an item's selection.
     */
    public interface ItemViewCallback {
        void onItemSelectionChanged(int position, boolean selected);
    }

    /**
     * Told when a disabled item is tapped, or when an item's remove button is.
     */
    public interface ItemViewEventCallback {
        /**
         * The position given is the model's own getPosition(), not an adapter position.
         */
        void onItemClick(int position);

        void onItemRemoved(int position);
    }

    /**
     * The list side of an item view's life: attached, detached, list resized.
     */
    public interface ItemViewStateCallback {
        void onViewAttached(RecyclerView.ViewHolder holder);

        void detachItemView(RecyclerView.ViewHolder holder);

        void onParentSizeChanged(int width, int height);
    }

    /**
     * The list side that makes, fills and moves item views.
     */
    public interface ItemViewSelectionCallback {
        RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType);

        void bindHolder(RecyclerView.ViewHolder holder, int position);

        void moveItem(int fromPosition, int toPosition);
    }

    private final Context context;
    private final Animations.FooterFactory style;
    /**
     * Can be null, as for footer items made by Animations.addItem. onClicked then relies on
     * selectCallback alone.
     */
    private final ImageTextRecyclerPresenter list;
    private final ItemViewCallback selectCallback;
    private final ImageTextLayout view;
    /**
     * Null until the first bind. getId, onClicked and onButtonClicked check for that.
     */
    private ImageTextDataModel model;

    public ImageTextItemView(Context context, Animations.FooterFactory style, ImageTextRecyclerPresenter list, ItemViewCallback selectCallback) {
        this.context = context;
        this.style = style;
        this.list = list;
        this.selectCallback = selectCallback;
        // The layout gets this object so its taps come back here. The style is applied only after
        // the layout exists.
        this.view = new ImageTextLayout(context, this);
        applyStyle();
    }

    private void applyStyle() {
        if (style.scaleType != null) view.setImageScaleType(style.scaleType);
        if (style.titleSize != null) view.setTextSize(style.titleSize);
        if (style.titleAllCaps != null) view.setTextAllCaps(style.titleAllCaps);
        // An empty font path is skipped like a null one, so createFromAsset is only called with a
        // path to load.
        if (style.titleFont != null && !style.titleFont.isEmpty()) {
            view.setTextFont(Typeface.createFromAsset(context.getAssets(), style.titleFont));
        }
        TextView title = view.findViewById(ViewIds.titleText);
        if (style.titleMaxLines != null) title.setMaxLines(style.titleMaxLines);
        // An unset padding keeps the title's current padding. The left value is reused for both
        // sides and the top value for top and bottom. For example, 12 sets dp(12) on the left and
        // right.
        int horizontal = style.titlePaddingHorizontal != null ? dp(style.titlePaddingHorizontal) : title.getPaddingLeft();
        int vertical = style.titlePaddingVertical != null ? dp(style.titlePaddingVertical) : title.getPaddingTop();
        title.setPadding(horizontal, vertical, horizontal, vertical);
        if (style.itemMargin != null) view.setViewMargin(dp(style.itemMargin));
        if (style.itemPadding != null) view.setViewPadding(dp(style.itemPadding));
        // Only a positive radius wraps the layout in a card. bind, however, sets the background
        // radius whenever one is set, including 0.
        if (style.cornerRadius != null && style.cornerRadius > 0) {
            view.wrapInCard();
            view.setCardCornerRadiusInDP(dp(style.cornerRadius));
        }
        if (style.checkEnabled) {
            // Width and height go through size(), so -1 and -2 keep their layout meaning while the
            // margin is always converted from dp.
            view.setImageSizeAndMargin(size(style.checkWidth), size(style.checkHeight), dp(style.checkMargin), style.checkRule);
        }
        if (style.badge != null) {
            view.setButtonSizeAndMargin(size(style.badgeWidth), size(style.badgeHeight), dp(style.badgeMargin));
            view.setViewButtonBitmap(style.badge);
            view.setViewButtonGravity(style.badgeRule);
            view.setViewButtonColorFilter(style.badgeColor);
        }
        if (style.playIcon != null) {
            view.showImage();
            view.showBitmap(style.playIcon, size(style.playWidth), size(style.playHeight), style.playAlpha);
            view.setExtraImageGravity(style.playRule);
            if (style.extraTint != null) view.setExtraImageColorFilter(style.extraTint);
        }
        if (style.overlay != null) {
            view.setBitmapWithRule(style.overlay, size(style.overlayWidth), size(style.overlayHeight), style.overlayRule, style.overlayAlpha);
            if (style.overlayShown) view.showExtraImage();
            else view.hideExtraImage();
        }
    }

    public View getView() {
        return view;
    }

    public int getId() {
        return model != null ? model.getId() : View.NO_ID;
    }

    public void bind(ImageTextDataModel model) {
        this.model = model;
        boolean selected = model.isSelected();
        // The title falls back to the description. When both are null, the text view is hidden.
        String text = model.getTitle() != null ? model.getTitle() : model.getDescription();
        if (text != null) view.setTitleText(text);
        else view.hideText();
        if (style.titleColor != null) {
            // The selected colour is used only when the item is selected and that colour is set.
            // Otherwise the base colour is used.
            view.setTextColor(selected && style.titleSelectedColor != null ? style.titleSelectedColor : style.titleColor);
        }
        // A new drawable on every bind keeps a previous item's colour or stroke from carrying over
        // to a recycled view.
        GradientDrawable background = new GradientDrawable();
        if (style.backgroundColor != null) {
            background.setColor(selected && style.backgroundSelectedColor != null ? style.backgroundSelectedColor : style.backgroundColor);
        }
        if (style.borderWidth != null && style.borderWidth > 0) {
            // setBorder sets the width and both colours together, so a positive width means both
            // colours can be unboxed.
            background.setStroke(dp(style.borderWidth), selected ? style.borderSelectedColor : style.borderColor);
        }
        if (style.cornerRadius != null) background.setCornerRadius(dp(style.cornerRadius));
        view.setViewBackgroundDrawable(background);
        if (model.getThumbnailUri() != null) {
            // drawable() returns 0 when no loading image is named or found. The placeholder is
            // shown only when one exists, and the same 0 is passed to loadUri.
            int loading = drawable(style.loadingImage);
            if (loading != 0) view.showImageResource(loading, size(style.loadingWidth), size(style.loadingHeight));
            view.loadUri(model.getThumbnailUri(), loading, drawable(style.errorImage), false, model.getThumbnailUri().toString());
        } else {
            // A text-only row: the title fills the row, centred vertically.
            view.hideImage();
            view.resetTextHeight();
            view.setTextViewGravity(Gravity.CENTER_VERTICAL);
        }
        if (style.badge != null) {
            // The remove button shows on selected items, or on every item once the factory has a
            // remove callback.
            if (selected || style.removeCallback != null) view.showButton();
            else view.hideButton();
        }
        if (style.checkEnabled) {
            if (selected) {
                view.setCheckedImage(drawable(style.checkedImage));
                if (style.checkedTint != null) view.setCheckedImageColorFilter(style.checkedTint);
            } else {
                view.setUnCheckedImage(drawable(style.uncheckedImage));
                if (style.uncheckedTint != null) view.setUnCheckedImageColorFilter(style.uncheckedTint);
            }
        }
        // Locked items are drawn at 40 % opacity, and onClicked reports them as clicks instead of
        // changing their selection.
        view.setAlpha(model.isLocked() ? 0.4f : 1f);
    }

    public void showCheckbox() {
        if (style.checkEnabled) view.showCheckedImage();
    }

    public void hideCheckbox() {
        // Resource 0 clears the check image rather than switching it to the unchecked one.
        view.setCheckedImage(0);
    }

    public void onAttached() {
        if (style.animation == null || style.animType == null) return;
        // IMAGE, and any type not listed, falls to the default case and animates the image.
        switch (style.animType) {
            case CONTENT:
                view.animateContent(style.animation);
                break;
            case EXTRA:
                view.animateExtra(style.animation);
                break;
            case TEXT:
                view.animateText(style.animation);
                break;
            default:
                view.animateImage(style.animation);
        }
    }

    public void onDetached() {
        view.clearAnimation();
    }

    /**
     * A tap on a disabled item is reported as a click. Otherwise the item's new state goes to the
     * select callback, or, in a list without one, to the list itself.
     */
    public void onClicked() {
        if (model == null) return;
        if (model.isLocked()) {
            if (style.clickCallback != null) style.clickCallback.onItemClick(model.getPosition());
            return;
        }
        // Worked cases: for a selectable, clickable item that is selected, the result is false, so
        // a tap unselects it. When the factory is not selectable or the model is not clickable,
        // the result is always true.
        boolean selected = !style.selectable || !model.isClickable() || !model.isSelected();
        if (selectCallback != null) {
            selectCallback.onItemSelectionChanged(model.getPosition(), selected);
            // bind reads model.isSelected(), so the redraw shows the new state only if the
            // callback has updated the model by then.
            bind(model);
        } else if (list != null) {
            // The list path does not rebind here and leaves the redraw to the list.
            list.selectItem(model.getPosition(), selected);
        }
    }

    public void onLongClicked() {
        // A long press does nothing unless enableSelection was called.
        if (style.longPressSelects) onClicked();
    }

    public void onOverlayImageClicked() {
        onClicked();
    }

    public void onOverlayImageLongClicked() {
        onLongClicked();
    }

    public void onButtonClicked() {
        // With a remove callback and a bound model, the button removes the item. Otherwise it acts
        // as a tap on the item.
        if (model != null && style.removeCallback != null) style.removeCallback.onItemRemoved(model.getPosition());
        else onClicked();
    }

    /**
     * The main image goes back to the full item size once the loading image is replaced.
     */
    public void onImageLoaded(boolean loaded) {
        view.clearImageAnimation();
    }

    private int drawable(String name) {
        // getIdentifier also returns 0 for a name it cannot find, so callers treat a missing
        // drawable the same as an unset one.
        return name == null || name.isEmpty() ? 0 : context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    private int dp(int value) {
        return DeviceInfo.dpToPx(context, value);
    }

    /**
     * -1 and -2 are MATCH_PARENT and WRAP_CONTENT; other sizes are dp.
     */
    private int size(int value) {
        // For example, 48 becomes dp(48) in pixels, while -2 stays WRAP_CONTENT.
        return value == -1 || value == -2 ? value : dp(value);
    }
}
