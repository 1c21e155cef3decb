/*
 * Builds a tile view from an inflated layout with a main image, a title text, an overlay image, an
 * extra image, a checked image and a button, and exposes setters that a presenter calls to
 * configure it. Each image loader makes the main image visible, then posts a Glide request onto
 * the root layout, sized to that layout's width and height. The posted request is dropped if the
 * context has been cleared or the view is detached by the time it runs. Taps on the tile, the
 * overlay image and the button are forwarded to the presenter through a weak reference, as are the
 * load outcomes of requests that attach the shared listener. The init method, run by the
 * constructor, inflates the child views that nearly all other methods look up by id and creates
 * that listener.
 */
package app.anim;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.util.Size;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import res.ViewIds;
import res.LayoutIds;
import app.media.DeviceInfo;
import utils.DimensionUtils;

import java.lang.ref.WeakReference;

public class ImageTextLayout extends RelativeLayout implements ImageTextView {

    /**
     * Set and cleared by the window attach and detach callbacks; posted load runnables check it so
     * no Glide request is started for a detached view.
     */
    private boolean attached = false;

    /**
     * Held weakly, so each method that needs a context checks it for null and returns or skips its
     * work when it has been cleared.
     */
    private WeakReference<Context> contextRef;
    /**
     * Created at the end of init; loaders that attach it report each success or failure to the
     * presenter.
     */
    private RequestListener<Drawable> loadListener;
    /**
     * Every forwarding callback checks this reference for null before calling, so a cleared
     * presenter just stops receiving events.
     */
    private WeakReference<ImageTextItemView> presenterRef;
    /**
     * Rejects a null presenter with a RuntimeException; the context reference is stored before
     * init because init reads it to get the inflater.
     */
    public ImageTextLayout(Context context, ImageTextItemView presenter) {
        super(context);
        this.contextRef = new WeakReference<>(context);
        if(presenter == null) throw new RuntimeException("ImageTextPresenterInterface cannot be null");
        this.presenterRef = new WeakReference<>(presenter);
        init(context);
    }

    /**
     * The request is posted to the root layout, so it runs on a later main-thread turn and reads
     * the root's width and height then, passing them to override. The context and attachment
     * checks are repeated inside the runnable because either can change before it runs.
     */
    @Override
    public void loadUrl(final String url, final int placeholder, final int error){
        if(contextRef.get() == null) return;
        findViewById(ViewIds.mainImage).setVisibility(VISIBLE);
        findViewById(ViewIds.rootLayout).post(new Runnable() {
            @Override
            public void run() {
                if(contextRef.get()==null) return;
                if(!attached) return;
                Glide.with(contextRef.get())
                        .load(url)
                        .placeholder(placeholder)
                        .error(error)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .override(findViewById(ViewIds.rootLayout).getWidth(),findViewById(ViewIds.rootLayout).getHeight())
                        .listener(loadListener)
                        .into(((ImageView)findViewById(ViewIds.mainImage)));
            }
        });
    }

    /**
     * Same flow as loadUrl, except that the byte array model is never written to the disk cache.
     */
    @Override
    public void loadBytes(final byte[] bytes, final int placeholder, final int error){
        if(contextRef.get() == null) return;
        findViewById(ViewIds.mainImage).setVisibility(VISIBLE);
        findViewById(ViewIds.rootLayout).post(new Runnable() {
            @Override
            public void run() {
                if(contextRef.get()==null) return;
                if(!attached) return;
                Glide.with(contextRef.get())
                        .load(bytes)
                        .placeholder(placeholder)
                        .error(error)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .override(findViewById(ViewIds.rootLayout).getWidth(),findViewById(ViewIds.rootLayout).getHeight())
                        .listener(loadListener)
                        .into(((ImageView)findViewById(ViewIds.mainImage)));
            }
        });
    }

    @Override
    public void hideText() {
        findViewById(ViewIds.titleText).setVisibility(GONE);
    }

    /**
     * Sizes the extra image view by changing its params in place, loads the bitmap through Glide
     * only while the context is held, and applies the alpha in either case.
     */
    @Override
    public void showBitmap(Bitmap bmp, int width, int height, float alpha) {
        findViewById(ViewIds.extraImage).getLayoutParams().width = width;
        findViewById(ViewIds.extraImage).getLayoutParams().height = height;
        if (contextRef.get() != null) {
            Glide.with(contextRef.get())
                    .load(bmp)
                    .into(((ImageView)findViewById(ViewIds.extraImage)));
        }
        findViewById(ViewIds.extraImage).setAlpha(alpha);
    }

    /**
     * Animates the whole root layout, while animateImage, animateText and animateExtra target the
     * main image, the title and the content layout.
     */
    @Override
    public void animateContent(Animation animation) {
        findViewById(ViewIds.rootLayout).startAnimation(animation);
    }

    /**
     * Inflating with attachToRoot true makes the layout's views descendants of this view, so the
     * findViewById lookups here and in every other method depend on this step. The listeners are
     * wired only after inflation because the overlay and button views exist only from then on.
     */
    public void init(Context context){
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.setLayoutParams(params);
        LayoutInflater lytInflater = (LayoutInflater) contextRef.get().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        lytInflater.inflate(LayoutIds.imageTextLayout, this, true);
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(presenterRef.get()!=null){
                    presenterRef.get().onClicked();
                }
            }
        });

        this.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(presenterRef.get()!=null){
                    presenterRef.get().onLongClicked();
                }
                // Returning true consumes the long press, so no click is delivered after it.
                return true;
            }
        });

        findViewById(ViewIds.overlayImage).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(presenterRef.get()!=null){
                    presenterRef.get().onOverlayImageClicked();
                }
            }
        });

        findViewById(ViewIds.overlayImage).setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(presenterRef.get()!=null){
                    presenterRef.get().onOverlayImageLongClicked();
                }
                // Consumed here too, so a long press on the overlay never also counts as an
                // overlay click.
                return true;
            }
        });
        // The button has only a click handler; a long press on it is not forwarded to the
        // presenter.
        findViewById(ViewIds.buttonImage).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(presenterRef.get()!=null){
                    presenterRef.get().onButtonClicked();
                }
            }
        });

        loadListener = new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                if(presenterRef.get()!=null){
                    presenterRef.get().onImageLoaded(false);
                }
                // Returning false, here and in onResourceReady, lets Glide carry on with its
                // default handling, so the error or loaded drawable is still set on the image
                // view.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                if(presenterRef.get()!=null){
                    presenterRef.get().onImageLoaded(true);
                }
                return false;
            }
        };
    }

    @Override
    public void hideButton() {
        findViewById(ViewIds.buttonImage).setVisibility(GONE);
    }

    @Override
    public void showButton() {
        findViewById(ViewIds.buttonImage).setVisibility(VISIBLE);
    }

    /**
     * Hides the overlay image view, not the extra image view that showImage controls.
     */
    @Override
    public void hideExtraImage() {
        findViewById(ViewIds.overlayImage).setVisibility(GONE);
    }

    /**
     * Same request shape as loadUrl, with an Android resource id as the model.
     */
    @Override
    public void loadResource(final int resource, final int placeholder, final int error){
        if(contextRef.get() == null) return;
        findViewById(ViewIds.mainImage).setVisibility(VISIBLE);
        findViewById(ViewIds.rootLayout).post(new Runnable() {
            @Override
            public void run() {
                if(contextRef.get()==null) return;
                if(!attached) return;
                Glide.with(contextRef.get())
                        .load(resource)
                        .placeholder(placeholder)
                        .error(error)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .override(findViewById(ViewIds.rootLayout).getWidth(),findViewById(ViewIds.rootLayout).getHeight())
                        .listener(loadListener)
                        .into(((ImageView)findViewById(ViewIds.mainImage)));
            }
        });

    }


    @Override
    public void showCheckedImage() {
        findViewById(ViewIds.checkedImage).setVisibility(VISIBLE);
    }



    @Override
    public void animateExtra(Animation animation) {
        findViewById(ViewIds.contentLayout).startAnimation(animation);
    }

    @Override
    public void hideImage() {
        findViewById(ViewIds.mainImage).setVisibility(GONE);
    }

    @Override
    public void setButtonRules(int rule, int rule2) {
        RelativeLayout.LayoutParams params = (LayoutParams) findViewById(ViewIds.buttonImage).getLayoutParams();
        // addRule with one argument sets the rule to true and removes nothing, so repeated calls
        // accumulate; for example ALIGN_PARENT_TOP from one call stays set after a later call adds
        // ALIGN_PARENT_BOTTOM.
        params.addRule(rule);
        params.addRule(rule2);
        findViewById(ViewIds.buttonImage).setLayoutParams(params);
    }

    @Override
    public void setTitleText(String text) {
        ((TextView)findViewById(ViewIds.titleText)).setText(text);
        // The title is made visible on every call, including calls with an empty string.
        findViewById(ViewIds.titleText).setVisibility(VISIBLE);
    }

    /**
     * Issues the same request as loadUrl.
     */
    @Override
    public void loadUrlImage(final String url, final int placeholder, final int error){
        if(contextRef.get() == null) return;
        findViewById(ViewIds.mainImage).setVisibility(VISIBLE);
        findViewById(ViewIds.rootLayout).post(new Runnable() {
            @Override
            public void run() {
                if(contextRef.get()==null) return;
                if(!attached) return;

                Glide.with(contextRef.get())
                        .load(url)
                        .placeholder(placeholder)
                        .error(error)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .override(findViewById(ViewIds.rootLayout).getWidth(),findViewById(ViewIds.rootLayout).getHeight())
                        .listener(loadListener)
                        .into(((ImageView)findViewById(ViewIds.mainImage)));
            }
        });

    }

    /**
     * Fixes the main image to the given pixel size and centres it. The resource is set directly,
     * not through Glide or the load listener, so the presenter gets no onImageLoaded call.
     */
    @Override
    public void showImageResource(int resource, int width, int height) {
        findViewById(ViewIds.mainImage).getLayoutParams().width = width;
        findViewById(ViewIds.mainImage).getLayoutParams().height = height;
        ((ImageView)findViewById(ViewIds.mainImage)).setImageResource(resource);
        RelativeLayout.LayoutParams params = (LayoutParams) findViewById(ViewIds.mainImage).getLayoutParams();
        params.addRule(CENTER_IN_PARENT);
        findViewById(ViewIds.mainImage).setLayoutParams(params);
    }

    @Override
    public void setImageSizeAndMargin(int width, int height, int margin, int addRule) {
        findViewById(ViewIds.checkedImage).getLayoutParams().width = width;
        findViewById(ViewIds.checkedImage).getLayoutParams().height = height;
        RelativeLayout.LayoutParams params = (LayoutParams) findViewById(ViewIds.checkedImage).getLayoutParams();
        params.addRule(addRule);
        findViewById(ViewIds.checkedImage).setLayoutParams(params);
        ((MarginLayoutParams) findViewById(ViewIds.checkedImage).getLayoutParams()).setMargins(margin, margin, margin, margin);
    }

    @Override
    public void animateText(Animation animation) {
        findViewById(ViewIds.titleText).startAnimation(animation);
    }

    /**
     * Shows the extra image view; showExtraImage and hideExtraImage act on the overlay image view
     * instead.
     */
    @Override
    public void showImage() {
        findViewById(ViewIds.extraImage).setVisibility(VISIBLE);
    }


    /**
     * Works like showBitmap but for the overlay image, and also adds one relative-layout rule that
     * accumulates with earlier ones, as in setButtonRules.
     */
    @Override
    public void setBitmapWithRule(Bitmap bmp, int width, int height, int rule, float alpha) {
        findViewById(ViewIds.overlayImage).getLayoutParams().width = width;
        findViewById(ViewIds.overlayImage).getLayoutParams().height = height;
        if (contextRef.get() != null) {
            Glide.with(contextRef.get())
                    .load(bmp)
                    .into(((ImageView)findViewById(ViewIds.overlayImage)));
        }
        RelativeLayout.LayoutParams params = (LayoutParams) findViewById(ViewIds.overlayImage).getLayoutParams();
        params.addRule(rule);
        findViewById(ViewIds.overlayImage).setLayoutParams(params);
        findViewById(ViewIds.overlayImage).setAlpha(alpha);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
    }

    /**
     * Forces a redraw after each measure pass.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        invalidate();
    }

    /**
     * Issues the same posted request as loadResource.
     */
    @Override
    public void loadResourceAsync(final int resource, final int placeholder, final int error){
        if(contextRef.get() == null) return;
        findViewById(ViewIds.mainImage).setVisibility(VISIBLE);
        findViewById(ViewIds.rootLayout).post(new Runnable() {
            @Override
            public void run() {
                if(contextRef.get()==null) return;
                if(!attached) return;
                Glide.with(contextRef.get())
                        .load(resource)
                        .placeholder(placeholder)
                        .error(error)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .override(findViewById(ViewIds.rootLayout).getWidth(),findViewById(ViewIds.rootLayout).getHeight())
                        .listener(loadListener)
                        .into(((ImageView)findViewById(ViewIds.mainImage)));
            }
        });

    }

    @Override
    public void animateImage(Animation animation) {
        findViewById(ViewIds.mainImage).startAnimation(animation);
    }

    /**
     * Adds two accumulating rules to the extra image, as setButtonRules does for the button.
     */
    @Override
    public void setViewRules(int rule, int rule2) {
        RelativeLayout.LayoutParams params = (LayoutParams) findViewById(ViewIds.extraImage).getLayoutParams();
        params.addRule(rule);
        params.addRule(rule2);
        findViewById(ViewIds.extraImage).setLayoutParams(params);
    }


    /**
     * Moves the container's child at index 0 into a new CardView with a 2 dp margin on each side.
     * The child is removed before it is added to the card, because a view can have only one
     * parent, and the card is appended to the container. The card takes the cardView id that
     * setCardCornerRadiusInDP looks up.
     */
    @Override
    public void wrapInCard() {
        if(contextRef==null || contextRef.get() == null) return;
        int padding = DeviceInfo.dpToPx(contextRef.get(),2);
        CardView cardView = new CardView(contextRef.get());
        ViewGroup.LayoutParams cardParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        ((MarginLayoutParams) cardParams).setMargins(padding,padding,padding,padding);
        cardView.setLayoutParams(cardParams);
        cardView.setId(ViewIds.cardView);
        RelativeLayout viewGroup = findViewById(ViewIds.container);
        View child = viewGroup.getChildAt(0);
        viewGroup.removeView(child);
        viewGroup.addView(cardView);
        cardView.addView(child);
    }

    /**
     * Passes the value to CardView.setRadius unchanged; if wrapInCard has not run, the lookup
     * finds no card and the call throws a NullPointerException.
     */
    @Override
    public void setCardCornerRadiusInDP(float cornerRadius) {
        ((CardView)findViewById(ViewIds.cardView)).setRadius(cornerRadius);
    }

    @Override
    public void setCheckedImage(int resource) {
        ((ImageView)findViewById(ViewIds.checkedImage)).setImageResource(resource);
    }

    @Override
    public void setCheckedImageColorFilter(int filter) {
        ((ImageView)findViewById(ViewIds.checkedImage)).setColorFilter(filter);
    }

    @Override
    public void setExtraImageColorFilter(int filter) {
        ((ImageView)findViewById(ViewIds.extraImage)).setColorFilter(filter);
    }

    @Override
    public void setExtraImageGravity(int gravity) {
        RelativeLayout.LayoutParams params = (LayoutParams) findViewById(ViewIds.extraImage).getLayoutParams();
        params.addRule(gravity);
        findViewById(ViewIds.extraImage).setLayoutParams(params);
    }

    @Override
    public void setImageScaleType(ImageView.ScaleType scaleType) {
        ((ImageView)findViewById(ViewIds.mainImage)).setScaleType(scaleType);
    }

    @Override
    public void setTextAllCaps(boolean doCaps) {
        ((TextView)findViewById(ViewIds.titleText)).setAllCaps(doCaps);
    }

    @Override
    public void setTextColor(int textColor) {
        ((TextView)findViewById(ViewIds.titleText)).setTextColor(textColor);
    }

    @Override
    public void setTextFont(Typeface face) {
        ((TextView)findViewById(ViewIds.titleText)).setTypeface(face);
    }

    /**
     * The size is in scaled pixels, so 14 means 14 sp, scaled by screen density and the user's
     * font scale.
     */
    @Override
    public void setTextSize(int sizeSP) {
        ((TextView)findViewById(ViewIds.titleText)).setTextSize(TypedValue.COMPLEX_UNIT_SP,sizeSP);
    }

    @Override
    public void setTextViewGravity(int gravity) {
        ((TextView)findViewById(ViewIds.titleText)).setGravity(gravity);
    }

    /**
     * Writes to the same checked image view as setCheckedImage, so whichever of the two runs last
     * sets the drawable.
     */
    @Override
    public void setUnCheckedImage(int resource) {
        ((ImageView)findViewById(ViewIds.checkedImage)).setImageResource(resource);
    }

    @Override
    public void setUnCheckedImageColorFilter(int filter) {
        ((ImageView)findViewById(ViewIds.checkedImage)).setColorFilter(filter);
    }

    public void setViewBackgroundColor(int color) { this.setBackgroundColor(color); }

    @Override
    public void setViewBackgroundDrawable(GradientDrawable drawable) { this.setBackground(drawable); }

    @Override
    public void setViewButtonBitmap(Bitmap bitmap) {
        if(contextRef.get()!=null) {
            Glide.with(contextRef.get())
                    .load(bitmap)
                    .into(((ImageView)findViewById(ViewIds.buttonImage)));
        }
    }

    @Override
    public void setViewButtonColorFilter(int filter) {
        ((ImageView)findViewById(ViewIds.buttonImage)).setColorFilter(filter);
    }

    @Override
    public void setViewButtonGravity(int gravity) {
        RelativeLayout.LayoutParams params = (LayoutParams) findViewById(ViewIds.buttonImage).getLayoutParams();
        params.addRule(gravity);
        findViewById(ViewIds.buttonImage).setLayoutParams(params);
    }

    /**
     * Changes the current params in place without requesting layout, so the new height shows at
     * the next layout pass; setViewDimensionWidth works the same way.
     */
    @Override
    public void setViewDimensionHeight(int height) {
        this.getLayoutParams().height = height;
    }

    @Override
    public void setViewDimensionWidth(int width) {
        this.getLayoutParams().width = width;
    }

    /**
     * Deferred to a later main-thread turn. The cast needs the params held at that point to be
     * MarginLayoutParams, as the RelativeLayout params set in init are, and requestLayout makes
     * the new margins apply.
     */
    @Override
    public void setViewMargin(final int margin) {
        this.post(new Runnable() {
            @Override
            public void run() {
                MarginLayoutParams params = (MarginLayoutParams) ImageTextLayout.this.getLayoutParams();
                params.setMargins(margin,margin,margin,margin);
                ImageTextLayout.this.setLayoutParams(params);
                ImageTextLayout.this.requestLayout();
            }
        });
    }

    /**
     * Pads the inner container, not this view.
     */
    @Override
    public void setViewPadding(int padding) {
        findViewById(ViewIds.container).setPadding(padding,padding,padding,padding);
    }

    /**
     * Stops any animation on the main image and restores MATCH_PARENT on both axes, undoing a
     * fixed size from showImageResource; the CENTER_IN_PARENT rule that method added stays.
     */
    @Override
    public void clearImageAnimation(){
        findViewById(ViewIds.mainImage).clearAnimation();
        findViewById(ViewIds.mainImage).getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        findViewById(ViewIds.mainImage).getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        findViewById(ViewIds.mainImage).invalidate();
    }



    /**
     * Follows the posted-request pattern of the other loaders, with a direct thumbnail path for
     * matching video media and an option to bypass Glide's caches.
     */
    @Override
    public void loadUri(final Uri uri, final int placeholder, final int error, final boolean skipDiskCache, final String mediaPath) {
        if(contextRef.get() == null) return;
        findViewById(ViewIds.mainImage).setVisibility(VISIBLE);
        RelativeLayout rootLayout = findViewById(ViewIds.rootLayout);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if(contextRef.get()==null) return;
                if(!attached) return;

                // On Huawei devices video thumbnails are loaded directly instead of through Glide
                if(Build.MANUFACTURER.toLowerCase().contains("huawei")
                && mediaPath!=null && !mediaPath.equals("") && mediaPath.toLowerCase().contains("video")
                ){
                    // This branch needs the lower-cased manufacturer to match and mediaPath to be
                    // non-empty and contain "video". It sets the thumbnail directly, bypassing
                    // Glide, the placeholder and loadListener.
                    Bitmap bitmap = null;
                    // ContentResolver.loadThumbnail exists only from API 29 (Q), hence the version
                    // check. The request asks for a 150 dp square, and both Exception and Error
                    // are caught so that a failed call falls through to the fallback below.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        try {
                            //get thumbnail
                            bitmap = ThumbnailLoader.loadThumbnail(contextRef.get().getApplicationContext().getContentResolver(), uri,new Size(DeviceInfo.dpToPx(contextRef.get(),150),DeviceInfo.dpToPx(contextRef.get(),150)),null);
                        } catch (Exception | Error e) {
                            e.printStackTrace();
                        }
                    } else {
                        bitmap = DimensionUtils.getVideoThumbnail(contextRef.get(), uri);
                    }

                    // Falls back to decoding the error drawable, so a missing thumbnail on either
                    // API path still shows an image.
                    if(bitmap == null) {
                        bitmap = BitmapFactory.decodeResource(contextRef.get().getResources(),error);
                    }

                    ((ImageView)findViewById(ViewIds.mainImage)).setImageBitmap(bitmap);

                    // This path reports onImageLoaded(false) whether a thumbnail was found or the
                    // fallback was used.
                    if(presenterRef.get()!=null){
                        presenterRef.get().onImageLoaded(false);
                    }
                    return;
                }

                // Skipping the memory cache as well as the disk cache makes each such load decode
                // the URI again.
                if(skipDiskCache){
                    Glide.with(contextRef.get())
                            .load(uri)
                            .placeholder(placeholder)
                            .error(error)
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .override(findViewById(ViewIds.rootLayout).getWidth(),findViewById(ViewIds.rootLayout).getHeight())
                            .listener(loadListener)
                            .into(((ImageView)findViewById(ViewIds.mainImage)));
                }else{
                    Glide.with(contextRef.get())
                            .load(uri)
                            .placeholder(placeholder)
                            .error(error)
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .override(findViewById(ViewIds.rootLayout).getWidth(),findViewById(ViewIds.rootLayout).getHeight())
                            .listener(loadListener)
                            .into(((ImageView)findViewById(ViewIds.mainImage)));
                }
            }
        };
        // Posting to the root layout defers the request to a later main-thread turn, as in the
        // other loaders.
        rootLayout.post(runnable);
    }

    /**
     * Same flow as loadUrl, with an in-memory bitmap as the model.
     */
    @Override
    public void loadBitmap(final Bitmap bitmap, final int placeholder, final int error){
        if(contextRef.get() == null) return;
        findViewById(ViewIds.mainImage).setVisibility(VISIBLE);
        findViewById(ViewIds.rootLayout).post(new Runnable() {
            @Override
            public void run() {
                if(contextRef.get()==null) return;
                if(!attached) return;
                Glide.with(contextRef.get())
                        .load(bitmap)
                        .placeholder(placeholder)
                        .error(error)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .override(findViewById(ViewIds.rootLayout).getWidth(),findViewById(ViewIds.rootLayout).getHeight())
                        .listener(loadListener)
                        .into(((ImageView)findViewById(ViewIds.mainImage)));
            }
        });

    }

    /**
     * Size and margins are changed on the button's params in place, without setLayoutParams, so
     * they apply at the next layout pass.
     */
    @Override
    public void setButtonSizeAndMargin(int width, int height, int margin) {
        findViewById(ViewIds.buttonImage).getLayoutParams().width = width;
        findViewById(ViewIds.buttonImage).getLayoutParams().height = height;
        ((MarginLayoutParams) findViewById(ViewIds.buttonImage).getLayoutParams()).setMargins(margin, margin, margin, margin);
    }

    @Override
    public void showExtraImage() {
        findViewById(ViewIds.overlayImage).setVisibility(VISIBLE);
    }

    /**
     * Resets only the title height; its width is left as it was.
     */
    @Override
    public void resetTextHeight() {
        findViewById(ViewIds.titleText).getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
    }

    /**
     * Because setTitleText shows the title, clearing leaves an empty but visible title view.
     */
    @Override
    public void clearImage() {
        ((ImageView)findViewById(ViewIds.mainImage)).setImageBitmap(null);
        setTitleText("");
    }

}
