/*
 * Gathers a DialogController's look in package-private fields that the controller reads once in
 * its constructor, so setters called after build() change only dialogs built later. Instances come
 * only from with(), and each setter returns the builder for chaining. Every numeric field starts
 * at 0. With that value, colours are fully transparent, visibilities equal View.VISIBLE, icon
 * sizes fall back to the drawable's own size, and image ids mean no image.
 */
package dialog;

import android.content.Context;

/**
 * Collects the style of a DialogController: colours, text sizes in sp (0 keeps the default),
 * paddings in pixels, fonts as asset paths and images as drawable names.
 */
public class DialogBuilder {
    final Context context;
    final DialogController.ActionListener listener;
    String fontPath, titleFontPath, messageFontPath, buttonFontPath, headerImage, iconName;
    int iconResId, iconWidth, iconHeight, backgroundResId, backgroundColor, buttonPadding, positiveButtonColor;
    int titleTextColor, titleTextSize, titleVisibility, messageTextColor, messageTextSize;
    int buttonTextColor, buttonTextSize, negativeButtonVisibility;
    /**
     * Left, top, right, bottom in pixels, in the order View.setPadding takes them.
     */
    int[] padding = {0, 0, 0, 0};

    private DialogBuilder(Context context, DialogController.ActionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static DialogBuilder with(Context context, DialogController.ActionListener listener) {
        return new DialogBuilder(context, listener);
    }

    /**
     * Each call makes a new Dialog with fresh views; the listener is shared by all of them.
     */
    public DialogController build() {
        return new DialogController(this);
    }

    public DialogBuilder setFontPath(String fontPath) {
        this.fontPath = fontPath;
        return this;
    }

    public DialogBuilder setTitleFontPath(String titleFontPath) {
        this.titleFontPath = titleFontPath;
        return this;
    }

    public DialogBuilder setMessageFontPath(String messageFontPath) {
        this.messageFontPath = messageFontPath;
        return this;
    }

    public DialogBuilder setButtonFontPath(String buttonFontPath) {
        this.buttonFontPath = buttonFontPath;
        return this;
    }

    /**
     * Drawable shown across the top of the dialog, by resource name.
     */
    public DialogBuilder setHeaderImage(String headerImage) {
        this.headerImage = headerImage;
        return this;
    }

    /**
     * Drawable shown before the title, by resource name; used when no icon id is set.
     */
    public DialogBuilder setIconName(String iconName) {
        this.iconName = iconName;
        return this;
    }

    /**
     * A non-zero id takes precedence over the name from setIconName.
     */
    public DialogBuilder setIconResId(int iconResId) {
        this.iconResId = iconResId;
        return this;
    }

    /**
     * A dimension of 0 or less keeps the drawable's intrinsic size on that axis; for (48, 0) the
     * icon is 48 pixels wide and as tall as the drawable itself.
     */
    public DialogBuilder setIconSize(int width, int height) {
        this.iconWidth = width;
        this.iconHeight = height;
        return this;
    }

    public DialogBuilder setTitleTextColor(int titleTextColor) {
        this.titleTextColor = titleTextColor;
        return this;
    }

    public DialogBuilder setTitleTextSize(int titleTextSize) {
        this.titleTextSize = titleTextSize;
        return this;
    }

    /**
     * Takes a View visibility constant such as View.GONE; the default 0 is View.VISIBLE.
     */
    public DialogBuilder setTitleVisibility(int titleVisibility) {
        this.titleVisibility = titleVisibility;
        return this;
    }

    public DialogBuilder setMessageTextColor(int messageTextColor) {
        this.messageTextColor = messageTextColor;
        return this;
    }

    public DialogBuilder setMessageTextSize(int messageTextSize) {
        this.messageTextSize = messageTextSize;
        return this;
    }

    public DialogBuilder setButtonTextColor(int buttonTextColor) {
        this.buttonTextColor = buttonTextColor;
        return this;
    }

    public DialogBuilder setButtonTextSize(int buttonTextSize) {
        this.buttonTextSize = buttonTextSize;
        return this;
    }

    public DialogBuilder setPositiveButtonColor(int positiveButtonColor) {
        this.positiveButtonColor = positiveButtonColor;
        return this;
    }

    public DialogBuilder setNegativeButtonVisibility(int negativeButtonVisibility) {
        this.negativeButtonVisibility = negativeButtonVisibility;
        return this;
    }

    /**
     * The same value is applied to all four sides of both buttons.
     */
    public DialogBuilder setButtonPadding(int buttonPadding) {
        this.buttonPadding = buttonPadding;
        return this;
    }

    public DialogBuilder setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    /**
     * A non-zero resource replaces the colour from setBackgroundColor, since the controller
     * applies the resource afterwards.
     */
    public DialogBuilder setBackgroundResId(int backgroundResId) {
        this.backgroundResId = backgroundResId;
        return this;
    }

    /**
     * Replaces the whole array rather than writing into the default one.
     */
    public DialogBuilder setPadding(int left, int top, int right, int bottom) {
        this.padding = new int[]{left, top, right, bottom};
        return this;
    }
}
