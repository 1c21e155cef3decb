/*
 * Holds a PurchaseToast's settings in package-private fields that the toast reads each time it is
 * shown. Instances come only from with(), and every setter returns the builder for chaining.
 */
package imageloader;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Collects the look of a PurchaseToast notice: text size in sp, icon size and paddings in
 * pixels, the font as an asset path.
 */
public class PurchaseToastBuilder {
    final Context context;
    Bitmap icon;
    /**
     * All of these default to 0, and show() applies them without checks. So maxLines 0 shows no
     * line of text, textSize 0 gives zero-size text and textColor 0 is fully transparent; set
     * these before showing.
     */
    int iconWidth, iconHeight, iconPadding, textSize, textColor, maxLines;
    int[] padding = {0, 0, 0, 0};
    String fontPath;

    private PurchaseToastBuilder(Context context) {
        this.context = context;
    }

    public static PurchaseToastBuilder with(Context context) {
        return new PurchaseToastBuilder(context);
    }

    public PurchaseToast build() {
        return new PurchaseToast(this);
    }

    public PurchaseToastBuilder setTextSize(int textSize) {
        this.textSize = textSize;
        return this;
    }

    /**
     * Width and height become the icon's drawn bounds, so the bitmap is drawn at that size in
     * pixels.
     */
    public PurchaseToastBuilder setIcon(Bitmap icon, int width, int height) {
        this.icon = icon;
        this.iconWidth = width;
        this.iconHeight = height;
        return this;
    }

    public PurchaseToastBuilder setIconPadding(int iconPadding) {
        this.iconPadding = iconPadding;
        return this;
    }

    public PurchaseToastBuilder setPadding(int left, int top, int right, int bottom) {
        this.padding = new int[]{left, top, right, bottom};
        return this;
    }

    public PurchaseToastBuilder setMaxLines(int maxLines) {
        this.maxLines = maxLines;
        return this;
    }

    public PurchaseToastBuilder setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public PurchaseToastBuilder setFontPath(String fontPath) {
        this.fontPath = fontPath;
        return this;
    }
}
