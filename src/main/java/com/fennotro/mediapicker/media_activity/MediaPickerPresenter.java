/*
 * Configures the media picker for its host activity and turns selections into the activity's
 * result. The constructor checks the context and options, keeps weak references, requires the
 * context to be a MediaPickerHost, and calls start. start either builds the picker or asks the
 * host to show a permission message. createPicker copies each option that is set from ImageOptions
 * onto MediaPicker.Builder, shows the folders and hands the view to the host. onImagesSelected,
 * onActivityResult and onSelectionCleared set a result Intent with "imageUriList" and "IsPremium"
 * and finish the activity; onDestroy drops all references.
 */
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

public class MediaPickerPresenter implements ActivityCallbacks, app.mediapicker.view.MediaPickerPresenter.PresenterListener {

    /**
     * viewRef and contextRef both hold the same host activity, weakly, so the presenter does not
     * keep it alive; both become null in onDestroy.
     */
    private WeakReference<MediaPickerHost> viewRef;
    private WeakReference<Context> contextRef;
    private MediaPicker picker;
    private ImageOptions pickerInfo;
    /**
     * Copied at construction; onMaxSelectionsExceeded uses it to pick the image or video label.
     */
    private MediaPicker.MediaType mediaType;
    private ImageTextRecyclerPresenter.OnItemClickListener listener;

    public MediaPickerPresenter(Builder builder) {

        // The checks run in order (context, options, then host type), and each throws a
        // RuntimeException with its own message.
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

        // Runs inside the constructor, so build() already creates the picker and places its view;
        // the host's layout must exist by then.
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

    /**
     * API 33 and up passes without a check. API 30 to 32 needs read only. Below 30, both read and
     * write are needed. For example, on API 29 with read granted and write denied, this returns
     * false.
     */
    private boolean hasStoragePermission() {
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

        // Handles only code 1020 with RESULT_OK and data; the same code is passed to displayFooter
        // in createPicker. Any other result is ignored.
        if (requestCode == 1020 && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<Uri> imageList = new ArrayList<>();
            // ClipData items are read when present; otherwise the single pick in data.getData()
            // is taken.
            if (data.getClipData() != null) {
                ClipData mClipData = data.getClipData();
                for (int i = 0; i < mClipData.getItemCount(); i++) {

                    // An item is skipped when the context has been collected.
                    if (contextRef.get() != null) {
                        ClipData.Item item = mClipData.getItemAt(i);
                        Uri uri = item.getUri();
                        // Grants read access on each URI to this app's own package through the
                        // application context.
                        contextRef.get().getApplicationContext().grantUriPermission(contextRef.get().getPackageName(), uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        imageList.add(uri);
                    }

                }
            } else if (data.getData() != null && contextRef.get() != null) {
                contextRef.get().getApplicationContext().grantUriPermission(contextRef.get().getPackageName(), data.getData(), Intent.FLAG_GRANT_READ_URI_PERMISSION);
                imageList.add(data.getData());
            }

            // When nothing was collected, for example a clip with zero items, no result is set and
            // the activity stays open.
            if (imageList.size() > 0 && contextRef.get() != null) {
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("imageUriList", imageList);
                bundle.putBoolean("IsPremium", true);
                Intent intent = new Intent();
                intent.putExtras(bundle);
                // The cast needs the context to be an Activity; the constructor checked only for
                // MediaPickerHost.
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

        // Without permission the host shows the message, and in MainPickerActivity dismissing that
        // dialog finishes the activity, so no picker is ever built.
        if (hasStoragePermission()) {
            createPicker();

        } else if (viewRef.get() != null && contextRef.get() != null) {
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
        // Still RESULT_OK, but the list is null and IsPremium is false, so the receiver can tell a
        // cleared selection apart from a pick.
        if (contextRef.get() != null) {
            Bundle bundle = new Bundle();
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
        // Asks the host to run its default back handling.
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
        // The picker is destroyed first, while its reference is still set. After this every field
        // is null and the presenter cannot be reused.
        if (picker != null) {
            picker.onDestroy();
        }
        viewRef = null;
        contextRef = null;
        picker = null;
        listener = null;
        pickerInfo = null;
        mediaType = null;
        // These calls only ask the runtime to run finalizers and collect garbage.
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();

    }

    private void createPicker() {
        if (contextRef.get() == null) return;
        // Every item click shows the limit message through the host.
        listener = new ImageTextRecyclerPresenter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (viewRef.get() != null && contextRef.get() != null) {
                    viewRef.get().showMessage(contextRef.get().getString(StringRes.limitMessage));
                }
            }
        };
        MediaPicker.Builder builder = MediaPicker.newBuilder(contextRef.get(), this);

        // Each option is applied only when it is non-null, so options left unset keep the
        // builder's defaults.
        if (pickerInfo.getMediaType() != null) {
            builder.setMediaType(pickerInfo.getMediaType());
        }

        if (pickerInfo.getSortField() != null) {
            builder.setSortField(pickerInfo.getSortField());
        }

        if (pickerInfo.getCounterMode() != null) {
            builder.setCounterMode(pickerInfo.getCounterMode());
        }

        if (pickerInfo.getMaxSelections() != null) {
            builder.setMaxSelections(pickerInfo.getMaxSelections());
        }

        if (pickerInfo.getMaxDurationSeconds() != null) {
            builder.setMaxDurationSeconds(pickerInfo.getMaxDurationSeconds());
        }

        if (pickerInfo.getActionBarShown() != null) {
            builder.displayActionBar(pickerInfo.getActionBarShown());
        }

        // The footer needs both flags; the text color and drawable name are passed even when null.
        if (pickerInfo.getGoogleEnabled() != null && pickerInfo.getLaunchGooglePhotos() != null) {
            builder.displayFooter(pickerInfo.getGoogleEnabled(), pickerInfo.getLaunchGooglePhotos(), 1020, pickerInfo.getGoogleTextColor(), pickerInfo.getGoogleDrawableName());
        }

        // The colors are applied only when all five are set; if any one is missing, none of them
        // is applied.
        if (pickerInfo.getBackgroundColor() != null && pickerInfo.getHeaderColor() != null && pickerInfo.getSelectionTextColor() != null && pickerInfo.getUncheckedTint() != null && pickerInfo.getAccentColor() != null) {
            builder.setColors(pickerInfo.getBackgroundColor(), pickerInfo.getHeaderColor(), pickerInfo.getSelectionTextColor(), pickerInfo.getUncheckedTint(), pickerInfo.getAccentColor());
        }

        if (pickerInfo.getBackgroundRes() != null) {
            builder.setBackgroundResource(pickerInfo.getBackgroundRes());
        }

        if (pickerInfo.getMimeTypes() != null) {
            builder.setMimeTypes(pickerInfo.getMimeTypes());
        }

        if (pickerInfo.getIncludeHidden() != null) {
            builder.setIncludeHidden(pickerInfo.getIncludeHidden());
        }

        // The mode and the change flag are applied together or not at all.
        if (pickerInfo.getSelectionMode() != null && pickerInfo.getAllowSelectionChange() != null) {
            builder.setSelectionMode(pickerInfo.getSelectionMode(), pickerInfo.getAllowSelectionChange());
        }

        if (pickerInfo.getHeaderBackgroundRes() != null) {
            builder.setHeaderBackgroundResource(pickerInfo.getHeaderBackgroundRes());
        }
        if (pickerInfo.getHeaderFont() != null) {
            builder.setHeaderFont(pickerInfo.getHeaderFont());
        }

        if (pickerInfo.getHeaderTextAllCaps() != null) {
            builder.setHeaderTextAllCaps(pickerInfo.getHeaderTextAllCaps());
        }

        if (pickerInfo.getBottomNavigation() != null) {
            builder.setBottomNavigation(pickerInfo.getBottomNavigation());
        }

        if (pickerInfo.getHeaderTextSize() != null) {
            builder.setHeaderTextSize(pickerInfo.getHeaderTextSize());
        }

        if (pickerInfo.getHeaderTextColor() != null) {
            // The header text color is passed to the builder's setTextColor.
            builder.setTextColor(pickerInfo.getHeaderTextColor());
        }

        if (pickerInfo.getHeaderBackgroundColor() != null) {
            builder.setHeaderBackgroundColor(pickerInfo.getHeaderBackgroundColor());
        }

        // Both icon names are needed; the width, height and padding are passed even when null.
        if (pickerInfo.getBackIconName() != null && pickerInfo.getDoneIconName() != null) {
            builder.setBackIcon(pickerInfo.getBackIconName(), pickerInfo.getDoneIconName(), pickerInfo.getBackIconWidth(), pickerInfo.getBackIconHeight(), pickerInfo.getIconPadding());
        }

        if (pickerInfo.getMenuIconName() != null) {
            builder.setMenuIconName(pickerInfo.getMenuIconName());
        }
        if (pickerInfo.getStripShown() != null) {
            builder.setStripShown(pickerInfo.getStripShown(), pickerInfo.getSelectedHeaderFont());
        }

        if (pickerInfo.getCentered() != null) {
            builder.setCentered(pickerInfo.getCentered());
        }

        if (pickerInfo.getDraggable() != null) {
            builder.setDraggable(pickerInfo.getDraggable());
        }

        if (pickerInfo.getItemSpacing() != null) {
            builder.setItemSpacing(pickerInfo.getItemSpacing());
        }

        if (pickerInfo.getItemPadding() != null) {
            builder.setItemPadding(pickerInfo.getItemPadding());
        }

        if (pickerInfo.getColumnSpacing() != null) {
            builder.setColumnSpacing(pickerInfo.getColumnSpacing());
        }

        // The span count gates the grid; the aspect ratio is passed even when null.
        if (pickerInfo.getFolderSpanCount() != null) {
            builder.setFolderGrid(pickerInfo.getFolderSpanCount(), pickerInfo.getFolderAspectRatio());
        }

        if (pickerInfo.getMediaSpanCount() != null) {
            builder.setMediaGrid(pickerInfo.getMediaSpanCount(), pickerInfo.getMediaAspectRatio());
        }

        // The weight and ratio follow the orientation and may be null.
        if (pickerInfo.getOrientation() != null) {
            builder.setOrientation(pickerInfo.getOrientation(), pickerInfo.getLinearWeight(), pickerInfo.getLinearRatio());
        }

        if (pickerInfo.getHorizontalPadding() != null) {
            builder.setHorizontalPadding(pickerInfo.getHorizontalPadding());
        }

        if (pickerInfo.getVerticalPadding() != null) {
            builder.setVerticalPadding(pickerInfo.getVerticalPadding());
        }

        if (pickerInfo.getTextFont() != null) {
            builder.setTextFont(pickerInfo.getTextFont());
        }

        if (pickerInfo.getTitleAllCaps() != null) {
            builder.setTitleAllCaps(pickerInfo.getTitleAllCaps());
        }

        if (pickerInfo.getTitleTextSize() != null) {
            builder.setTitleTextSize(pickerInfo.getTitleTextSize());
        }

        if (pickerInfo.getTitleMaxLines() != null) {
            builder.setTitleMaxLines(pickerInfo.getTitleMaxLines());
        }

        if (pickerInfo.getItemMargin() != null) {
            builder.setItemMargin(pickerInfo.getItemMargin());
        }

        if (pickerInfo.getBorderWidth() != null) {
            builder.setBorderWidth(pickerInfo.getBorderWidth());
        }

        if (pickerInfo.getScaleType() != null) {
            builder.setScaleType(pickerInfo.getScaleType());
        }

        // Selection is enabled only on an explicit true; false and null both leave the builder
        // unchanged.
        if (pickerInfo.getSelectionEnabled() != null && pickerInfo.getSelectionEnabled()) {
            builder.enableSelection();
        }

        // The three label values gate this call; the size, padding and gravity values may be null.
        if (pickerInfo.getShowCheckLabels() != null && pickerInfo.getCheckedLabel() != null && pickerInfo.getUncheckedLabel() != null) {
            builder.setCheckLabels(pickerInfo.getShowCheckLabels(), pickerInfo.getCheckedLabel(), pickerInfo.getUncheckedLabel(), pickerInfo.getCheckWidth(), pickerInfo.getCheckHeight(), pickerInfo.getCheckPadding(), pickerInfo.getCheckGravity());
        }

        if (pickerInfo.getItemHeight() != null) {
            builder.setItemHeight(pickerInfo.getItemHeight());
        }

        if (pickerInfo.getItemWidth() != null) {
            builder.setItemWidth(pickerInfo.getItemWidth());
        }


        // All six badge values are needed. The drawable is looked up by name in this app's
        // package, and the badge is skipped if the lookup returns 0 or the bitmap fails to decode.
        if (pickerInfo.getBadgeWidth() != null && pickerInfo.getBadgeHeight() != null && pickerInfo.getBadgeMargin() != null && pickerInfo.getBadgeDrawableName() != null && pickerInfo.getBadgeGravity() != null && pickerInfo.getBadgeColor() != null) {
            int resId = contextRef.get().getResources().getIdentifier(pickerInfo.getBadgeDrawableName(), "drawable", contextRef.get().getPackageName());
            if (resId != 0) {
                Bitmap badge = BitmapFactory.decodeResource(contextRef.get().getResources(), resId);
                if (badge != null) {
                    builder.setBadge(pickerInfo.getBadgeWidth(), pickerInfo.getBadgeHeight(),
                            pickerInfo.getBadgeMargin(), badge, pickerInfo.getBadgeGravity(),
                            pickerInfo.getBadgeColor());
                }
            }
        }

        if (pickerInfo.getAnimationName() != null && pickerInfo.getAnimType() != null) {
            builder.setAnimation(pickerInfo.getAnimationName(), pickerInfo.getAnimType());
        }

        if (pickerInfo.getErrorImageName() != null) {
            builder.setErrorImage(pickerInfo.getErrorImageName());
        }

        // Needs a non-empty name and both sizes.
        if (pickerInfo.getLoadingImageName() != null && !pickerInfo.getLoadingImageName().equals("") && pickerInfo.getLoadingImageWidth() != null && pickerInfo.getLoadingImageHeight() != null) {
            builder.setLoadingImage(pickerInfo.getLoadingImageName(), pickerInfo.getLoadingImageWidth(), pickerInfo.getLoadingImageHeight());

        }

        if (listener != null) {
            builder.setItemClickListener(listener);
        }

        // The folder list is shown before the view is taken and handed to the host.
        picker = builder.build();

        picker.showFolders();
        View v = picker.getView();

        if (viewRef.get() != null) {
            viewRef.get().setDisplayMediaPickerView(v);
        }

        // When both are set, the resource is applied after the color and replaces it as the
        // container background.
        if (pickerInfo.getPickerBackgroundColor() != null && viewRef.get() != null) {
            viewRef.get().setPickerBackgroundColor(pickerInfo.getPickerBackgroundColor());
        }

        if (pickerInfo.getPickerBackgroundRes() != null && viewRef.get() != null) {
            viewRef.get().setPickerBackgroundResource(pickerInfo.getPickerBackgroundRes());
        }
    }

    /**
     * Holds the context and options for the constructor; it is reached only through newBuilder,
     * and build() runs the checks and start.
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
