package com.fennotro.mediapicker.media_activity;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;

import app.image.ImageOptions;
import app.image.StringRes;
import app.mediapicker.host.ActivityCallbacks;
import app.mediapicker.host.MediaPickerHost;
import app.mediapicker.view.MediaPicker;
import imagetext.ImageTextRecyclerPresenter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Turns ImageOptions into a configured picker and turns picker events into the host Activity's
 * result. Context and host are held weakly; the context must implement MediaPickerHost, and the
 * result paths cast it to Activity.
 */
public class MediaPickerPresenter implements ActivityCallbacks, app.mediapicker.view.MediaPickerPresenter.PresenterListener {

    private WeakReference<MediaPickerHost> viewRef;
    private WeakReference<Context> contextRef;
    private MediaPicker picker;
    private ImageOptions pickerInfo;
    private MediaPicker.MediaType mediaType;
    private ImageTextRecyclerPresenter.OnItemClickListener listener;

    public MediaPickerPresenter(Builder builder) {

        // Checks run in order: context, options, then host type. Each throws a RuntimeException.
        if (builder.context == null) {
            throw new RuntimeException("Context Cannot Be Null");
        }

        if (builder.pickerInfo == null) {
            throw new RuntimeException("MediaPickerInfo Cannot Be Null");
        }
        this.contextRef = new WeakReference<>(builder.context);
        this.pickerInfo = builder.pickerInfo;
        this.mediaType = builder.pickerInfo.getMediaType();
        if (builder.context instanceof MediaPickerHost) {
            viewRef = new WeakReference<MediaPickerHost>((MediaPickerHost) builder.context);
        } else {
            throw new RuntimeException("MediaPickerView can not be null");
        }

        // Starting inside the constructor means host callbacks can run before build() returns,
        // while the host has not yet stored its presenter reference.
        this.start();

    }

    public static Builder newBuilder(Context context, ImageOptions pickerInfo) {
        return new Builder(context, pickerInfo);
    }


    @Override
    public void onPickerDismissed() {
        if (picker != null) {
            picker.onCloseClicked();
        }

    }

    private boolean hasStoragePermission() {
        // From TIRAMISU on, no storage permission is required. From R through 12, read access
        // alone suffices; older versions need both read and write.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return true;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return ContextCompat.checkSelfPermission(contextRef.get(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        } else {
            return (ContextCompat.checkSelfPermission(contextRef.get(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(contextRef.get(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 1020 is the request code passed to setGoogleButton below. Any other code, a non-OK
        // result or null data is ignored.
        if (requestCode == 1020 && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<Uri> imageList = new ArrayList<>();
            // ClipData items are read when present; otherwise the single pick in data.getData()
            // is taken.
            if (data.getClipData() != null) {
                ClipData mClipData = data.getClipData();
                for (int i = 0; i < mClipData.getItemCount(); i++) {

                    if (contextRef.get() != null) {
                        ClipData.Item item = mClipData.getItemAt(i);
                        Uri uri = item.getUri();
                        // Grants read access on each URI to this app's own package before it is
                        // returned.
                        contextRef.get().getApplicationContext().grantUriPermission(contextRef.get().getPackageName(), uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        imageList.add(uri);
                    }

                }
            } else if (data.getData() != null && contextRef.get() != null) {
                contextRef.get().getApplicationContext().grantUriPermission(contextRef.get().getPackageName(), data.getData(), Intent.FLAG_GRANT_READ_URI_PERMISSION);
                imageList.add(data.getData());
            }

            // With an empty list the activity stays open and no result is set.
            if (imageList.size() > 0 && contextRef.get() != null) {
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("imageUriList", imageList);
                // Same result shape as onImagesSelected: the URI list under "imageUriList" and
                // IsPremium true.
                bundle.putBoolean("IsPremium", true);
                Intent intent = new Intent();
                intent.putExtras(bundle);
                Activity activity = (Activity) contextRef.get();
                if (activity != null) {
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                }

            }
        }
    }

    @Override
    public void onImageSelected(Uri uri, boolean isSelected) {

    }

    public void start() {
        if (contextRef.get() == null) return;

        if (hasStoragePermission()) {
            createPicker();

        } else if (viewRef.get() != null && contextRef.get() != null) {
            // Without permission no picker is created, and dismissing this message finishes the
            // host.
            viewRef.get().showMessage(contextRef.get().getString(StringRes.permissionMessage));
        }

    }

    @Override
    public void onImagesSelected(ArrayList<Uri> imageUris) {
        if (contextRef.get() != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("imageUriList", imageUris);
            bundle.putBoolean("IsPremium", true);
            Intent intent = new Intent();
            intent.putExtras(bundle);
            Activity activity = (Activity) contextRef.get();
            if (activity != null) {
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
        }

    }

    @Override
    public void onSelectionCleared() {
        if (contextRef.get() != null) {
            Bundle bundle = new Bundle();
            // A cleared selection still returns RESULT_OK, but with a null list and IsPremium
            // false.
            bundle.putParcelableArrayList("imageUriList", null);
            bundle.putBoolean("IsPremium", false);
            Intent intent = new Intent();
            intent.putExtras(bundle);
            Activity activity = (Activity) contextRef.get();
            if (activity != null) {
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
        }
    }

    @Override
    public void onPickerOpened() {
        if (viewRef.get() != null) {
            viewRef.get().goBack();
        }
    }

    @Override
    public void onMaxItemsExceeded(int position) {

    }

    @Override
    public void onMaxSelectionsExceeded(int position) {
        // The position is not used; the message is the prefix, the label and the suffix, with the
        // video label for every type other than IMAGE.
        if (viewRef.get() != null && contextRef.get() != null) {
            String message;
            if (mediaType == MediaPicker.MediaType.IMAGE) {
                message = contextRef.get().getString(StringRes.selectPrefix) + " " + contextRef.get().getString(StringRes.imageLabel) + " " + contextRef.get().getString(StringRes.limitSuffix) + ".";
            } else {
                message = contextRef.get().getString(StringRes.selectPrefix) + " " + contextRef.get().getString(StringRes.videoLabel) + " " + contextRef.get().getString(StringRes.limitSuffix) + ".";
            }
            viewRef.get().showMessage(message);
        }
    }

    @Override
    public void onDestroy() {
        if (picker != null) {
            picker.onDestroy();
        }
        // After this, the weak references are null, so any later call that dereferences them
        // throws a NullPointerException; no method may be called after onDestroy.
        viewRef = null;
        contextRef = null;
        picker = null;
        listener = null;
        pickerInfo = null;
        mediaType = null;
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();

    }

    private void createPicker() {
        // Each option is applied only when non-null, leaving the builder's default otherwise.
        // Grouped setters require the fields they check to be non-null, while the other fields
        // passed along may still be null.
        if (contextRef.get() == null) return;
        listener = new ImageTextRecyclerPresenter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (viewRef.get() != null && contextRef.get() != null) {
                    viewRef.get().showMessage(contextRef.get().getString(StringRes.limitMessage));
                }
            }
        };
        MediaPicker.Builder builder = MediaPicker.newBuilder(contextRef.get(), this);

        if (pickerInfo.getMediaType() != null) {
            builder.setMediaType(pickerInfo.getMediaType());
        }

        if (pickerInfo.getSortField() != null) {
            builder.setSortField(pickerInfo.getSortField());
        }

        if (pickerInfo.getCounterMode() != null) {
            builder.setCounterMode(pickerInfo.getCounterMode());
        }

        if (pickerInfo.getMaxWidth() != null) {
            builder.setMaxSelections(pickerInfo.getMaxWidth());
        }

        if (pickerInfo.getMaxHeight() != null) {
            builder.setMaxDurationSeconds(pickerInfo.getMaxHeight());
        }

        if (pickerInfo.getFadeIn() != null) {
            builder.displayActionBar(pickerInfo.getFadeIn());
        }

        if (pickerInfo.getCrossFade() != null && pickerInfo.getCircular() != null) {
            // Uses the same request code 1020 that onActivityResult checks.
            builder.displayFooter(pickerInfo.getCrossFade(), pickerInfo.getCircular(), 1020, pickerInfo.getRotation(), pickerInfo.getTag());
        }

        if (pickerInfo.getBorderWidth() != null && pickerInfo.getBorderColor() != null && pickerInfo.getPadding() != null && pickerInfo.getPaddingStart() != null && pickerInfo.getRadius() != null) {
            builder.setColors(pickerInfo.getBorderWidth(), pickerInfo.getBorderColor(), pickerInfo.getPadding(), pickerInfo.getPaddingStart(), pickerInfo.getRadius());
        }

        if (pickerInfo.getFallbackResId() != null) {
            builder.setBackgroundResource(pickerInfo.getFallbackResId());
        }

        if (pickerInfo.getTransformNames() != null) {
            builder.setMimeTypes(pickerInfo.getTransformNames());
        }

        if (pickerInfo.getDither() != null) {
            builder.setIncludeHidden(pickerInfo.getDither());
        }

        if (pickerInfo.getSelectionMode() != null && pickerInfo.getAllowSelectionChange() != null) {
            builder.setSelectionMode(pickerInfo.getSelectionMode(), pickerInfo.getAllowSelectionChange());
        }

        if (pickerInfo.getOverrideHeight() != null) {
            builder.setHeaderBackgroundResource(pickerInfo.getOverrideHeight());
        }
        if (pickerInfo.getMimeType() != null) {
            builder.setHeaderFont(pickerInfo.getMimeType());
        }

        if (pickerInfo.getAnimated() != null) {
            builder.setHeaderTextAllCaps(pickerInfo.getAnimated());
        }

        if (pickerInfo.getPreload() != null) {
            builder.setBottomNavigation(pickerInfo.getPreload());
        }

        if (pickerInfo.getTimeoutMs() != null) {
            builder.setHeaderTextSize(pickerInfo.getTimeoutMs());
        }

        if (pickerInfo.getTargetHeight() != null) {
            builder.setTextColor(pickerInfo.getTargetHeight());
        }

        if (pickerInfo.getOverrideWidth() != null) {
            builder.setHeaderBackgroundColor(pickerInfo.getOverrideWidth());
        }

        if (pickerInfo.getSource() != null && pickerInfo.getSourceHash() != null) {
            builder.setBackIcon(pickerInfo.getSource(), pickerInfo.getSourceHash(), pickerInfo.getSizeMultiplier(), pickerInfo.getSampleSize(), pickerInfo.getQuality());
        }

        if (pickerInfo.getSignature() != null) {
            builder.setMenuIconName(pickerInfo.getSignature());
        }
        if (pickerInfo.getUseCache() != null) {
            builder.setStripShown(pickerInfo.getUseCache(), pickerInfo.getTransitionName());
        }

        if (pickerInfo.getSkipMemory() != null) {
            builder.setTitleVisible(pickerInfo.getSkipMemory());
        }

        if (pickerInfo.getOnlyRetrieve() != null) {
            builder.setCheckable(pickerInfo.getOnlyRetrieve());
        }

        if (pickerInfo.getDurationMs() != null) {
            builder.setItemSpacing(pickerInfo.getDurationMs());
        }

        if (pickerInfo.getStartOffset() != null) {
            builder.setItemPadding(pickerInfo.getStartOffset());
        }

        if (pickerInfo.getEndOffset() != null) {
            builder.setColumnSpacing(pickerInfo.getEndOffset());
        }

        if (pickerInfo.getFolderSpanCount() != null) {
            builder.setFolderGrid(pickerInfo.getFolderSpanCount(), pickerInfo.getFolderAspectRatio());
        }

        if (pickerInfo.getMediaSpanCount() != null) {
            builder.setMediaGrid(pickerInfo.getMediaSpanCount(), pickerInfo.getMediaAspectRatio());
        }

        if (pickerInfo.getOrientation() != null) {
            builder.setOrientation(pickerInfo.getOrientation(), pickerInfo.getLinearWeight(), pickerInfo.getLinearRatio());
        }

        if (pickerInfo.getGridColumns() != null) {
            builder.setHorizontalPadding(pickerInfo.getGridColumns());
        }

        if (pickerInfo.getGridRows() != null) {
            builder.setVerticalPadding(pickerInfo.getGridRows());
        }

        if (pickerInfo.getError() != null) {
            builder.setNumberFontAsset(pickerInfo.getError());
        }

        if (pickerInfo.getRetryable() != null) {
            builder.setTitleAllCaps(pickerInfo.getRetryable());
        }

        if (pickerInfo.getMinWidth() != null) {
            builder.setTitleTextSize(pickerInfo.getMinWidth());
        }

        if (pickerInfo.getMinHeight() != null) {
            builder.setTitleMaxLines(pickerInfo.getMinHeight());
        }

        if (pickerInfo.getMaxLines() != null) {
            builder.setItemMargin(pickerInfo.getMaxLines());
        }

        if (pickerInfo.getMaxSize() != null) {
            builder.setBorderWidth(pickerInfo.getMaxSize());
        }

        if (pickerInfo.getScaleType() != null) {
            builder.setScaleType(pickerInfo.getScaleType());
        }

        // Applied only when the Boolean is true; null and false both leave it unset.
        if (pickerInfo.getUseAnimation() != null && pickerInfo.getUseAnimation()) {
            builder.enableSelection();
        }

        if (pickerInfo.getIsOpaque() != null && pickerInfo.getUrl() != null && pickerInfo.getPath() != null) {
            builder.setCheckLabels(pickerInfo.getIsOpaque(), pickerInfo.getUrl(), pickerInfo.getPath(), pickerInfo.getTextSize(), pickerInfo.getTextColor(), pickerInfo.getTextStyle(), pickerInfo.getElevation());
        }

        if (pickerInfo.getRetryCount() != null) {
            builder.setItemHeight(pickerInfo.getRetryCount());
        }

        if (pickerInfo.getFrameIndex() != null) {
            builder.setItemWidth(pickerInfo.getFrameIndex());
        }


        if (pickerInfo.getFrameCount() != null && pickerInfo.getStride() != null && pickerInfo.getOffsetX() != null && pickerInfo.getLabelText() != null && pickerInfo.getScrollPosition() != null && pickerInfo.getLimit() != null) {
            // The label text is looked up as a drawable name in this package. The badge is skipped
            // when the id is 0 or the resource does not decode to a bitmap.
            int resId = contextRef.get().getResources().getIdentifier(pickerInfo.getLabelText(), "drawable", contextRef.get().getPackageName());
            if (resId != 0) {
                Bitmap badge = BitmapFactory.decodeResource(contextRef.get().getResources(), resId);
                if (badge != null) {
                    builder.setBadge(pickerInfo.getFrameCount(), pickerInfo.getStride(),
                            pickerInfo.getOffsetX(), badge, pickerInfo.getScrollPosition(),
                            pickerInfo.getLimit());
                }
            }
        }

        if (pickerInfo.getCacheKey() != null && pickerInfo.getAnimType() != null) {
            builder.setAnimation(pickerInfo.getCacheKey(), pickerInfo.getAnimType());
        }

        if (pickerInfo.getLabel() != null) {
            builder.setErrorImage(pickerInfo.getLabel());
        }

        // An empty hint text counts as absent.
        if (pickerInfo.getHintText() != null && !pickerInfo.getHintText().equals("") && pickerInfo.getLineHeight() != null && pickerInfo.getColumnSpacing() != null) {
            builder.setLoadingImage(pickerInfo.getHintText(), pickerInfo.getLineHeight(), pickerInfo.getColumnSpacing());

        }

        // The listener was assigned above, so this always applies; item clicks then show the limit
        // message.
        if (listener != null) {
            builder.setRemoveListener(listener);
        }

        picker = builder.build();

        picker.showFolders();
        View v = picker.getView();

        // The picker view is added only while the host is still reachable.
        if (viewRef.get() != null) {
            viewRef.get().setDisplayMediaPickerView(v);
        }

        if (pickerInfo.getPlaceholderResId() != null && viewRef.get() != null) {
            viewRef.get().setPickerBackgroundColor(pickerInfo.getPlaceholderResId());
        }

        if (pickerInfo.getErrorResId() != null && viewRef.get() != null) {
            viewRef.get().setPickerBackgroundResource(pickerInfo.getErrorResId());
        }
    }

    /**
     * The builder stores context and options unchecked; validation and the picker start both
     * happen in build().
     */
    public static final class Builder {

        private final Context context;
        private final ImageOptions pickerInfo;

        private Builder(Context context, ImageOptions pickerInfo) {
            this.context = context;
            this.pickerInfo = pickerInfo;
        }


        public MediaPickerPresenter build() {
            return new MediaPickerPresenter(this);
        }
    }

}
