package imageloader;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Collects the look of an ImageOptions notice: text size in sp, icon size and paddings in
 * pixels, the font as an asset path.
 */
public class ImageLoaderBuilder {
    final Context context;
    Bitmap icon;
    int iconWidth, iconHeight, iconPadding, textSize, textColor, maxLines;
    int[] padding = {0, 0, 0, 0};
    String fontPath;

    private ImageLoaderBuilder(Context context) {
        this.context = context;
    }

    public static ImageLoaderBuilder with(Context context) {
        return new ImageLoaderBuilder(context);
    }

    public ImageOptions build() {
        return new ImageOptions(this);
    }

    public ImageLoaderBuilder setTextSize(int textSize) {
        this.textSize = textSize;
        return this;
    }

    public ImageLoaderBuilder setIcon(Bitmap icon, int width, int height) {
        this.icon = icon;
        this.iconWidth = width;
        this.iconHeight = height;
        return this;
    }

    public ImageLoaderBuilder setIconPadding(int iconPadding) {
        this.iconPadding = iconPadding;
        return this;
    }

    public ImageLoaderBuilder setPadding(int left, int top, int right, int bottom) {
        this.padding = new int[]{left, top, right, bottom};
        return this;
    }

    public ImageLoaderBuilder setMaxLines(int maxLines) {
        this.maxLines = maxLines;
        return this;
    }

    public ImageLoaderBuilder setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public ImageLoaderBuilder setFontPath(String fontPath) {
        this.fontPath = fontPath;
        return this;
    }
}
