/*
 * Declares the calls that drive one item view: loading its main image from a URL, bytes, a
 * resource, a URI or a bitmap, showing, hiding and animating its parts, and styling its text,
 * images, button, size, margin, padding and card background.
 */
package app.anim;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.animation.Animation;
import android.widget.ImageView;

/**
 * The item view an ImageTextItemView drives: a main image, a title, a check image, a button
 * image, an extra image over the main image and an overlay image, on a card-able background.
 * Sizes are in pixels unless a name says otherwise; rule and gravity values are RelativeLayout
 * rule verbs.
 */
public interface ImageTextView {

    /**
     * Each load method takes placeholder and error beside its source; loadUri alone adds a
     * disk-cache switch and a media path.
     */
    void loadUrl(String url, int placeholder, int error);

    void loadBytes(byte[] bytes, int placeholder, int error);

    void hideText();

    /**
     * Same bitmap, size and alpha as setBitmapWithRule, which adds a layout rule.
     */
    void showBitmap(Bitmap bmp, int width, int height, float alpha);

    void animateContent(Animation animation);

    void hideButton();

    void showButton();

    void hideExtraImage();

    void loadResource(int resource, int placeholder, int error);

    void showCheckedImage();

    void animateExtra(Animation animation);

    void hideImage();

    /**
     * Takes two rules at once, as does setViewRules for the whole view.
     */
    void setButtonRules(int rule, int rule2);

    void setTitleText(String text);

    void loadUrlImage(String url, int placeholder, int error);

    void showImageResource(int resource, int width, int height);

    /**
     * The only image sizing call that also takes a rule.
     */
    void setImageSizeAndMargin(int width, int height, int margin, int addRule);

    void animateText(Animation animation);

    void showImage();

    void setBitmapWithRule(Bitmap bmp, int width, int height, int rule, float alpha);

    void loadResourceAsync(int resource, int placeholder, int error);

    void animateImage(Animation animation);

    void setViewRules(int rule, int rule2);

    void wrapInCard();

    /**
     * The one size in density-independent pixels, as its name says, not plain pixels.
     */
    void setCardCornerRadiusInDP(float cornerRadius);

    void setCheckedImage(int resource);

    void setCheckedImageColorFilter(int filter);

    void setExtraImageColorFilter(int filter);

    void setExtraImageGravity(int gravity);

    void setImageScaleType(ImageView.ScaleType scaleType);

    void setTextAllCaps(boolean doCaps);

    void setTextColor(int textColor);

    void setTextFont(Typeface face);

    /**
     * Scaled pixels, per the parameter name, unlike the pixel sizes elsewhere.
     */
    void setTextSize(int sizeSP);

    void setTextViewGravity(int gravity);

    void setUnCheckedImage(int resource);

    void setUnCheckedImageColorFilter(int filter);

    void setViewBackgroundDrawable(GradientDrawable drawable);

    void setViewButtonBitmap(Bitmap bitmap);

    void setViewButtonColorFilter(int filter);

    void setViewButtonGravity(int gravity);

    void setViewDimensionHeight(int height);

    void setViewDimensionWidth(int width);

    void setViewMargin(int margin);

    void setViewPadding(int padding);

    void clearImageAnimation();

    void loadUri(Uri uri, int placeholder, int error, boolean skipDiskCache, String mediaPath);

    void loadBitmap(Bitmap bitmap, int placeholder, int error);

    void setButtonSizeAndMargin(int width, int height, int margin);

    void showExtraImage();

    void resetTextHeight();

    void clearImage();
}
