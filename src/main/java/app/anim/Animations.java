package app.anim;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import app.anim.ImageTextItemView.ItemViewCallback;
import app.anim.ImageTextItemView.ItemViewEventCallback;
import app.imagetext.ImageTextRecyclerPresenterImpl;
import model.ImageTextDataModel;

/**
 * A stand-alone row of item views (such as a done button) that reports taps to one callback.
 * Its FooterFactory holds the look of the item views of a list and makes them.
 */
public class Animations {

    /**
     * Which part of an item view its animation moves.
     */
    public enum AnimType {
        CONTENT,
        EXTRA,
        TEXT,
        IMAGE
    }

    private final Context context;
    private final FooterFactory factory;
    private final ItemViewCallback callback;
    private final RelativeLayout container;
    /**
     * The item views; each layout holds its item view only weakly.
     */
    private final List<ImageTextItemView> items = new ArrayList<>();

    private Animations(Context context, FooterFactory factory, ItemViewCallback callback) {
        this.context = context;
        this.factory = factory;
        this.callback = callback;
        this.container = new RelativeLayout(context);
    }

    public static FooterFactory create(Context context) {
        return new FooterFactory(context);
    }

    public void addItem(ImageTextDataModel item) {
        ImageTextItemView itemView = new ImageTextItemView(context, factory, null, callback);
        itemView.bind(item);
        container.addView(itemView.getView());
        items.add(itemView);
    }

    public View getView() {
        return container;
    }

    /**
     * Sizes are in dp, where -1 and -2 stand for MATCH_PARENT and WRAP_CONTENT; rules are
     * RelativeLayout rule verbs; drawables are named. Unset values leave the layout's own.
     */
    public static class FooterFactory {
        final Context context;
        ItemViewCallback selectCallback;
        ItemViewEventCallback removeCallback;
        ItemViewEventCallback clickCallback;
        Integer titleSize, titleMaxLines, titlePaddingHorizontal, titlePaddingVertical, itemMargin, itemPadding;
        Integer titleColor, titleSelectedColor, backgroundColor, backgroundSelectedColor;
        Integer borderColor, borderSelectedColor, borderWidth, cornerRadius;
        String titleFont, errorImage, loadingImage;
        Boolean titleAllCaps;
        boolean selectable = true, longPressSelects;
        ImageView.ScaleType scaleType;
        boolean checkEnabled;
        String checkedImage, uncheckedImage;
        int checkWidth, checkHeight, checkMargin, checkRule;
        Integer checkedTint, uncheckedTint, extraTint;
        Bitmap badge, playIcon, overlay;
        int badgeWidth, badgeHeight, badgeMargin, badgeRule, badgeColor;
        int playWidth, playHeight, playRule, overlayWidth, overlayHeight, overlayRule;
        float playAlpha, overlayAlpha;
        boolean overlayShown;
        int loadingWidth = -1, loadingHeight = -1;
        Animation animation;
        AnimType animType;

        FooterFactory(Context context) {
            this.context = context;
        }

        public ImageTextItemView createItemView(ImageTextRecyclerPresenterImpl list) {
            return new ImageTextItemView(context, this, list, selectCallback);
        }

        public Animations createFooter(ItemViewCallback callback) {
            return new Animations(context, this, callback);
        }

        public void setSelectCallback(ItemViewCallback callback) {
            selectCallback = callback;
        }

        public void setRemoveCallback(ItemViewEventCallback callback) {
            removeCallback = callback;
        }

        public void setClickCallback(ItemViewEventCallback callback) {
            clickCallback = callback;
        }

        /** Title text size in sp. */
        public void setTitleSize(int size) {
            titleSize = size;
        }

        public void setTitleMaxLines(int maxLines) {
            titleMaxLines = maxLines;
        }

        /** Title font, an asset path. */
        public void setTitleFont(String fontAsset) {
            titleFont = fontAsset;
        }

        public void setTitleAllCaps(boolean allCaps) {
            titleAllCaps = allCaps;
        }

        public void setTitlePaddingHorizontal(int horizontal) {
            titlePaddingHorizontal = horizontal;
        }

        public void setTitlePaddingVertical(int vertical) {
            titlePaddingVertical = vertical;
        }

        public void setItemMargin(int margin) {
            itemMargin = margin;
        }

        public void setItemPadding(int padding) {
            itemPadding = padding;
        }

        /** Title colours, unselected and selected. */
        public void setTitleColors(int color, Integer selectedColor) {
            titleColor = color;
            titleSelectedColor = selectedColor;
        }

        /** Background colours, unselected and selected. */
        public void setBackgroundColors(int color, Integer selectedColor) {
            backgroundColor = color;
            backgroundSelectedColor = selectedColor;
        }

        /** Border colours, unselected and selected, and border width. */
        public void setBorder(int color, int selectedColor, int width) {
            borderColor = color;
            borderSelectedColor = selectedColor;
            borderWidth = width;
        }

        public void setCornerRadius(int radius) {
            cornerRadius = radius;
        }

        public void setScaleType(ImageView.ScaleType scaleType) {
            this.scaleType = scaleType;
        }

        /** A long press selects as a tap does. */
        public void enableSelection() {
            longPressSelects = true;
        }

        /** Whether a tap toggles the item; if not, every tap reports the item as selected. */
        public void setSelectable(boolean selectable) {
            this.selectable = selectable;
        }

        /** Check images for the two selection states, with their size, margin and place. */
        public void setCheckImages(boolean enabled, String checked, String unchecked, int width, int height, int margin, int rule) {
            checkEnabled = enabled;
            checkedImage = checked;
            uncheckedImage = unchecked;
            checkWidth = width;
            checkHeight = height;
            checkMargin = margin;
            checkRule = rule;
        }

        /** Tints of the checked image, the unchecked image and the play icon. */
        public void setTints(int checked, int unchecked, int extra) {
            checkedTint = checked;
            uncheckedTint = unchecked;
            extraTint = extra;
        }

        /**
         * A button image, shown on selected items and on every item of a list whose items can be
         * removed; tapping it removes the item.
         */
        public void setBadge(int width, int height, int margin, Bitmap bitmap, int rule, int color) {
            badgeWidth = width;
            badgeHeight = height;
            badgeMargin = margin;
            badge = bitmap;
            badgeRule = rule;
            badgeColor = color;
        }

        /** The play icon over every thumbnail. */
        public void setPlayIcon(Bitmap bitmap, int width, int height, int rule, float alpha) {
            playIcon = bitmap;
            playWidth = width;
            playHeight = height;
            playRule = rule;
            playAlpha = alpha;
        }

        /** A small overlay image; bottom is not used. */
        public void setImageOverlay(boolean shown, Bitmap bitmap, int width, int height, int rule, int bottom, float alpha) {
            overlayShown = shown;
            overlay = bitmap;
            overlayWidth = width;
            overlayHeight = height;
            overlayRule = rule;
            overlayAlpha = alpha;
        }

        public void setAnimation(Animation animation, AnimType animType) {
            this.animation = animation;
            this.animType = animType;
        }

        /** Drawable shown when a thumbnail fails to load. */
        public void setErrorImage(String errorImage) {
            this.errorImage = errorImage;
        }

        /** Drawable shown, at the given size, while a thumbnail loads. */
        public void setLoadingImage(String loadingImage, int width, int height) {
            this.loadingImage = loadingImage;
            loadingWidth = width;
            loadingHeight = height;
        }
    }
}
