/*
 * Shows the device's media as a grid of folders that opens into a grid of one folder's images or
 * videos, keeps the chosen URIs, and reports them to a listener held through a weak reference. The
 * Builder collects the settings. The constructor checks that a context and a listener are set,
 * creates the listeners, then builds the view, the folder and media list builders, the optional
 * strip of selected previews and the sort panel. showFolders starts a FolderLoadTask; a folder tap
 * calls showMediaFolder, which builds a new media adapter and starts a MediaLoadTask;
 * onCloseClicked goes back or reports onSelectionCleared. selectedUris is the state shared by the
 * media grid, the strip, the counter and the done button. The sort choice is kept in the default
 * shared preferences under folderSortingById and mediaSortingById, where 0 means date descending
 * and any other value name ascending.
 */
package app.mediapicker.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.anim.Animations;
import app.anim.ImageTextItemView;
import app.image.ResourceIds;
import app.image.StringRes;
import app.imagetext.AspectRatio;
import imagetext.ImageTextRecyclerPresenter;
import imagetext.ImageTextRecyclerPresenter.ImageTextRecyclerPresenterListener;
import imagetext.ImageTextRecyclerPresenter.OnItemClickListener;
import imagetext.ImageTextRecyclerPresenter.OnItemRemovedListener;
import imagetext.ImageTextRecyclerPresenter.OnItemSelectedListener;
import imagetext.ImageTextRecyclerPresenter.OnSelectionChangedListener;
import app.imagetext.ImageTextRecyclerPresenterImpl;
import app.imagetext.ImageTextRecyclerPresenterImpl.ImageTextRecyclerBuilder;
import app.imagetext.ImageTextRecyclerPresenterImpl.Orientation;
import app.imagetext.ImageTextRecyclerPresenterImpl.SelectionMode;

import model.ImageTextDataModel;

import model.FolderInfo;
import model.MediaInfo;

import app.media.DeviceInfo;
import app.media.MediaQuery;
import app.media.MediaQuery.SortOrder;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The picker view is created with this object as its presenter. The overridden methods
 * onCloseClicked, refresh, onGoogleClicked, showFolders, getView, onItemSelectionChanged and
 * onDestroy are the ways in from outside; everything else runs from the list listeners.
 */
public class MediaPicker
        implements MediaPickerPresenter, ImageTextItemView.ItemViewCallback {

    /**
     * Handles a tap on a preview in the selected strip by finding the media item with the same URI
     * and selecting or toggling it there; createStrip hands it to stripBuilder.
     */
    private OnItemSelectedListener stripTapListener;
    /**
     * The strip builder's base listener; it only hides the selected background.
     */
    private ImageTextRecyclerPresenterListener stripSelectListener;
    /**
     * Reacts to a tap on a sort row by checking that row alone and passing its position to
     * onSortChanged.
     */
    private ImageTextRecyclerPresenterListener sortListener;
    /**
     * Called after the strip has dropped a preview, so the URI also leaves selectedUris and is
     * unmarked in the open folder's grid.
     */
    private OnItemRemovedListener stripRemoveListener;
    /**
     * Position in folders of the open folder; null while no folder is open.
     */
    private Integer selectedFolderPosition;
    private WeakReference errorReporterRef;

    /**
     * Kept after the constructor so that showFolders and showMediaFolder can build a new adapter
     * from the same configuration on every call; stripBuilder and sortBuilder are built once, in
     * the constructor.
     */
    private ImageTextRecyclerBuilder folderBuilder;
    private ImageTextRecyclerBuilder mediaBuilder;
    private ImageTextRecyclerBuilder stripBuilder;
    private ImageTextRecyclerBuilder sortBuilder;

    /**
     * folderAdapter and mediaAdapter stay null until showFolders and showMediaFolder run, and
     * mediaAdapter goes back to null when onCloseClicked leaves a folder; the load tasks check for
     * null before filling them. stripAdapter stays null unless the strip is shown.
     */
    private ImageTextRecyclerPresenter folderAdapter;
    private ImageTextRecyclerPresenter mediaAdapter;
    private ImageTextRecyclerPresenter stripAdapter;
    private ImageTextRecyclerPresenter sortAdapter;

    /**
     * All eight listener fields are assigned in createListeners and set to null again by
     * onDestroy.
     */
    private ImageTextRecyclerPresenterListener folderSelectListener;
    private ImageTextRecyclerPresenterListener mediaSelectListener;
    /**
     * Given to the media builder as its selection listener in showMediaFolder; it only hides the
     * selected background.
     */
    private OnSelectionChangedListener mediaBubbleListener;
    /**
     * Given to the media builder as its select listener in showMediaFolder; a tap on a media tile
     * becomes a selection change here.
     */
    private OnItemSelectedListener mediaTapListener;

    boolean loaded = false;
    /**
     * True from an accepted refresh call until its reload or a media load completes; further
     * refresh calls are ignored meanwhile.
     */
    boolean loading = false;
    /**
     * -1 means no limit; otherwise toggleSelection undoes any selection that makes selectedUris
     * larger than this, in the same way as for maxSelections.
     */
    private int maxItems = -1;

    /**
     * The package that launchPicker targets with Intent.setPackage, so the pick request goes to
     * that app only.
     */
    private String photosPackageName = "com.google.android.apps.photos";

    /**
     * FolderInfo results of the last folder load, in the same order as folderItems. A folder's
     * index in this list is the position used by showMediaFolder, selectedFolderPosition and
     * MediaLoadTask.
     */
    private ArrayList folders = new ArrayList<>();
    /**
     * mediaInfos holds the MediaInfo rows of the open folder and mediaItems the models handed to
     * mediaAdapter; onMediaLoaded replaces both together.
     */
    private ArrayList mediaInfos = new ArrayList<>();
    /**
     * Models for the folder grid; the same list object is passed to folderAdapter.setItems.
     */
    private ArrayList folderItems = new ArrayList<>();
    private ArrayList mediaItems = new ArrayList<>();

    /**
     * URIs selected across all folders. The list survives leaving a folder, so
     * restoreSelectedStates can mark the same URIs again when a folder is reopened; it feeds the
     * counter, the done button and the strip.
     */
    private ArrayList selectedUris = new ArrayList<>();
    /**
     * The latest task of each kind; onCloseClicked cancels the one that belongs to the view it
     * leaves.
     */
    private FolderLoadTask folderTask = null;
    private MediaLoadTask mediaTask = null;
    private RefreshTask refreshTask = null;
    /**
     * Footer made by the done factory in setupDoneButton; stays null when the builder's factory is
     * null.
     */
    private Animations doneButton = null;
    /**
     * Decides what onCloseClicked and onSortChanged act on. showMediaFolder switches it to
     * SHOWING_MEDIA and onCloseClicked switches it back.
     */
    private ViewMode viewMode = ViewMode.SHOWING_FOLDERS;
    /**
     * Passed to every MediaQuery call; stays false unless the builder holds a non-null value.
     */
    private boolean includeHidden = false;
    /**
     * Turns maxDurationSeconds into milliseconds for comparison with MediaInfo durations: a limit
     * of 30 becomes 30000.
     */
    private int millisPerSecond = 1000;
    /**
     * Colour of the message text shown when a folder load finds no folders.
     */
    private int emptyColor = Color.BLACK;
    private int footerColor = Color.WHITE;
    /**
     * Name of a drawable resource for the footer background; when it is non-empty it is used
     * instead of footerColor.
     */
    private String footerDrawableName = null;
    private int textColor = Color.WHITE;
    private int selectedBackgroundColor = 0;
    private int selectedTextColor = Color.BLACK;

    /**
     * Time of the last accepted click on the Google button, used to ignore fast repeated clicks.
     */
    private long lastClickTime = 0L;

    private int maxSelections;
    private MediaType mediaType;
    private SortField sortField;
    private CounterMode counterMode;
    /**
     * -1 means no limit. For videos, MediaLoadTask disables every item whose duration in
     * milliseconds is above this value times millisPerSecond.
     */
    private int maxDurationSeconds;
    /**
     * In SINGLE mode a tap reports one URI at once through selectSingleItem and the clear button
     * is hidden; in MULTIPLE mode taps toggle URIs in selectedUris and the counter may be shown.
     */
    private SelectionMode selectionMode;
    private boolean allowSelectionChange;
    /**
     * When false, onCloseClicked hides the footer on the way back from a folder to the folder
     * grid.
     */
    private boolean showHeaderAction;
    private boolean googleEnabled;
    /**
     * Decides whether onGoogleClicked launches the external pick intent or only calls
     * onPickerOpened on the listener.
     */
    private boolean launchGooglePhotos;
    /**
     * The request code that launchPicker passes to startActivityForResult, so the host activity
     * can tell the result apart.
     */
    private int requestCode;
    /**
     * True when the selected strip exists; updateSelectionUi shows or hides the selected panel
     * only then.
     */
    private boolean stripShown;
    /**
     * MIME types passed unchanged to every MediaQuery call; null when the builder never set them.
     */
    private String[] mimeTypes;
    /**
     * Context and listener are held weakly. Every listener call first checks that get() still
     * returns an object, and is skipped otherwise.
     */
    private WeakReference<Context> contextRef;
    private WeakReference<PresenterListener> listenerRef;
    /**
     * The screen this presenter drives; every visual change goes through its show, hide and set
     * methods.
     */
    private MediaPickerScreen pickerView;
    private Integer backgroundColor;
    private Integer headerBackgroundColor;
    private Integer selectionTextColor;
    private Integer uncheckedTint;
    private Integer accentColor;
    /**
     * Corner radii are kept as floats and truncated to int when handed to each list builder.
     */
    private float folderCornerRadius;
    private float mediaCornerRadius;
    private float stripCornerRadius;
    private float sortCornerRadius;
    /**
     * Set only when a text font was given; both folder load paths also use it for the empty-folder
     * message.
     */
    private Typeface textTypeface;
    /**
     * Default shared preferences of the application context. They hold the sort keys
     * folderSortingById and mediaSortingById, so the chosen order outlives this picker.
     */
    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;

    /**
     * Copies the builder's settings, builds the view and the list builders, and applies colours,
     * fonts, icons and buttons. Throws RuntimeException when the builder's context or listener is
     * null. The folder grid is not filled here; showFolders does that.
     */
    public MediaPicker(Builder builder) {
        if (builder.context == null) {
            throw new RuntimeException("Context cannot be null");
        }
        if (builder.listener == null) {
            throw new RuntimeException("MediaPickerListener cannot be null");
        }
        // Starts the click timer at construction, so onGoogleClicked ignores any click in the
        // first second after the picker is built.
        lastClickTime = SystemClock.elapsedRealtime();
        // maxSelections comes from the builder. -1, the default, means no limit;
        // toggleSelection and updateCounter both check for it.
        this.maxSelections = builder.maxSelections;
        this.mediaType = builder.mediaType;
        this.sortField = builder.sortField;
        this.counterMode = builder.counterMode;
        this.maxDurationSeconds = builder.maxDuration;
        this.selectionMode = builder.selectionMode;
        this.allowSelectionChange = builder.allowSelectionChange;
        this.showHeaderAction = builder.headerVisible;
        this.googleEnabled = builder.googleEnabled;
        this.launchGooglePhotos = builder.launchGooglePhotos;
        this.requestCode = builder.requestCode;
        this.stripShown = builder.stripShown;

        this.mimeTypes = builder.mimeTypes;
        // The builder stores includeHidden as a Boolean; null leaves the default false in place.
        if (builder.includeHidden != null) {
            this.includeHidden = builder.includeHidden;
        }
        this.maxItems = builder.maxItems;
        this.contextRef = new WeakReference<>(builder.context);
        this.listenerRef = new WeakReference<PresenterListener>(builder.listener);
        // Must run before createGridLists, createStrip and createSortPanel. Those pass the
        // listener fields to the list builders, so a field still null at that point would be
        // passed as null.
        this.createListeners();

        // The view is created with this presenter and the bottom navigation flag. Every pickerView
        // call below needs it to exist, including the panel views added by createStrip and
        // createSortPanel.
        pickerView = new MediaPickerView(builder.context, this, builder.bottomNavigation);

        // Progress is shown before anything is loaded; onMediaLoaded calls hideProgress once a
        // folder's media arrive.
        pickerView.showProgress();
        backgroundColor = builder.backgroundColor;
        headerBackgroundColor = builder.headerBackgroundColor;
        selectionTextColor = builder.selectionTextColor;
        uncheckedTint = builder.uncheckedTint;
        accentColor = builder.accentColor;
        folderCornerRadius = builder.folderCornerRadius;
        mediaCornerRadius = builder.mediaCornerRadius;
        stripCornerRadius = builder.stripCornerRadius;
        sortCornerRadius = builder.sortCornerRadius;
        textColor = builder.textColor;
        selectedBackgroundColor = builder.selectedBackgroundColor;
        selectedTextColor = builder.selectedTextColor;
        emptyColor = builder.emptyColor;
        footerDrawableName = builder.footerDrawableName;
        this.footerColor = builder.footerColor;
        pickerView.setSelectedPanelNumberTextColor(selectionTextColor);

        // A background resource wins over a color. The header uses headerBackgroundColor and the body
        // uses backgroundColor.
        if (builder.headerBackgroundRes != null) {
            pickerView.setHeaderBackgroundResource(builder.headerBackgroundRes);
        } else {
            pickerView.setHeaderBackgroundColor(headerBackgroundColor);
        }
        if (builder.backgroundRes != null) {
            pickerView.setBackgroundResource(builder.backgroundRes);
        } else {
            pickerView.setBackgroundColor(backgroundColor);
        }

        pickerView.setHeaderTextColor(textColor);
        pickerView.setSelectedHeaderTextColor(selectedTextColor);
        pickerView.setIconsTint(textColor);
        pickerView.setSelectedBackgroundColor(selectedBackgroundColor);

        // Builds the done footer from the factory and texts; with the builder defaults that is a
        // row whose description is the localised done string.
        setupDoneButton(
                builder.doneFooterFactory,
                builder.doneText,
                builder.doneSubtext);

        // The counter exists only in MULTIPLE mode. With any mode other than DO_NOT_SHOW it starts
        // from the empty selection, so it reads (0), or (0/5) with maxSelections 5 and
        // SELECTED_NUMBER_OUT_OF_MAX_ALLOWED.
        if (selectionMode == SelectionMode.MULTIPLE) {
            if (builder.counterMode == CounterMode.DO_NOT_SHOW) {
                pickerView.hideSelectedCount();
            } else {
                updateCounter(selectedUris);
                pickerView.showSelectedCount();
            }
        }
        // Must follow createListeners, because it hands folderSelectListener and
        // mediaSelectListener to the new builders.
        createGridLists(builder);
        // headerVisible, true by default, shows the back button from the start; onCloseClicked
        // hides it and onMediaLoaded shows it again.
        if (builder.headerVisible) {
            pickerView.showBackButton();
        }

        if (builder.headerTextAllCaps != null) {
            pickerView.setHeaderTextAllCaps(builder.headerTextAllCaps);
        }
        if (builder.headerTextSize != null) {
            pickerView.setHeaderTextSize(builder.headerTextSize);
        }
        // headerFont defaults to an empty string, which skips loading; otherwise it is an asset
        // path read with Typeface.createFromAsset.
        if (builder.headerFont != null && !builder.headerFont.equals("")) {
            pickerView.setHeaderTextFont(Typeface.createFromAsset(contextRef.get().getAssets(), builder.headerFont));
        }
        if (footerDrawableName != null && !footerDrawableName.equals("")) {
            // The drawable is looked up by name in the application's own package, so
            // footerDrawableName must match a drawable resource name.
            int id = contextRef.get().getResources().getIdentifier(footerDrawableName, "drawable", contextRef.get().getPackageName());
            Drawable backgroundDrawable = contextRef.get().getResources().getDrawable(id);
            pickerView.setFooterBackgroundDrawable(backgroundDrawable);
        } else {
            pickerView.setFooterBackgroundColor(footerColor);
        }
        // A width or height of 0 skips both the back icon and the expand icon. The expand icon
        // reuses the back icon's size and padding. The default 26 by 26 is converted with
        // DeviceInfo.dpToPx.
        if (builder.backIconWidth.intValue() != 0 && builder.backIconHeight.intValue() != 0) {
            // -1 and -2 are layout constants and are passed through unscaled
            int scaledBackWidth = builder.backIconWidth != -1 && builder.backIconWidth != -2 ? DeviceInfo.dpToPx(contextRef.get(), builder.backIconWidth) : builder.backIconWidth;
            int scaledBackHeight = builder.backIconHeight != -1 && builder.backIconHeight != -2 ? DeviceInfo.dpToPx(contextRef.get(), builder.backIconHeight) : builder.backIconHeight;

            // An empty backIconName leaves the back icon as it is, and so does an unknown name,
            // for which getIdentifier returns 0. The padding is converted from dp just like the
            // size.
            if (!builder.backIconName.equals("")) {
                int id = contextRef.get().getResources().getIdentifier(builder.backIconName, "drawable", contextRef.get().getPackageName());
                if (id != 0) {
                    pickerView.setBackButtonIcon(id, scaledBackWidth, scaledBackHeight, DeviceInfo.dpToPx(contextRef.get(), builder.iconPadding));
                }
            }
            // A null or empty menuIconName falls back to a drawable named menu; the expand icon
            // takes the same size and padding as the back icon.
            String menuName = builder.menuIconName != null && !builder.menuIconName.isEmpty() ? builder.menuIconName : "menu";
            int id = contextRef.get().getResources().getIdentifier(menuName, "drawable", contextRef.get().getPackageName());
            if (id != 0) {
                pickerView.setExpandButtonIcon(id, scaledBackWidth, scaledBackHeight, DeviceInfo.dpToPx(contextRef.get(), builder.iconPadding));
            }
        }
        // The same textFont path also goes to the folder, media, strip and sort builders as their
        // title font.
        if (builder.textFont != null && !builder.textFont.equals("")) {
            textTypeface = Typeface.createFromAsset(contextRef.get().getAssets(), builder.textFont);
            pickerView.setNumberTextFont(textTypeface);
        }

        // Without the strip, stripAdapter stays null and every later strip update is skipped.
        if (builder.stripShown) {
            createStrip(builder);
        }

        // The selectedHeaderFont string is used as a font asset path for the selected header text.
        if (builder.selectedHeaderFont != null && !builder.selectedHeaderFont.equals("")) {
            pickerView.setSelectedHeaderTextFont(Typeface.createFromAsset(contextRef.get().getAssets(), builder.selectedHeaderFont));
        }

        // From API 29 on, reading the location metadata of media needs ACCESS_MEDIA_LOCATION. When
        // it is not granted yet, it is requested through the context, which must be an Activity
        // for the cast to work; the answer arrives at that activity's permission result callback
        // with this request code.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                && ContextCompat.checkSelfPermission(contextRef.get(), Manifest.permission.ACCESS_MEDIA_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity) contextRef.get(), new String[] {
                    Manifest.permission.ACCESS_MEDIA_LOCATION
            }, 1905);
        }
        // Built in every configuration; its rows are added to the selected panel view.
        createSortPanel(builder);

        // Uses the application context, so the preferences do not depend on the activity;
        // showFolders, showMediaFolder, onSortChanged and the load tasks read the sort keys from
        // them.
        preferences = PreferenceManager.getDefaultSharedPreferences(contextRef.get().getApplicationContext());
        preferencesEditor = preferences.edit();

        // In SINGLE mode each pick is reported at once and selectedUris is emptied again, so a
        // clear button would have nothing to clear.
        if (selectionMode == SelectionMode.SINGLE) {
            pickerView.hideClearButton();
        }
        if (builder.googleEnabled) {
            pickerView.showGoogleButton();
            pickerView.setGoogleButtonTextColor(builder.googleTextColor);
            // An optional drawable name for the button background; an id of 0 or less, which
            // getIdentifier returns for an unknown name, is ignored.
            if (builder.googleDrawableName != null && !builder.googleDrawableName.isEmpty()) {
                int id = contextRef.get().getResources().getIdentifier(builder.googleDrawableName, "drawable", contextRef.get().getPackageName());
                if (id > 0) {
                    pickerView.setGoogleButtonBgDrawable(id);
                }
            }
            // The label joins three localised strings: the take string, then photo or video, then
            // the google string in brackets.
            if (mediaType == MediaType.IMAGE) {
                pickerView.setGoogleButtonText(contextRef.get()
                        .getResources().getString(StringRes.take)
                        + " "
                        + contextRef.get()
                        .getResources().getString(StringRes.photo)
                        + " (" + contextRef.get()
                        .getResources().getString(StringRes.google) + ")");
            } else if (mediaType == MediaType.VIDEO) {
                pickerView.setGoogleButtonText(contextRef.get()
                        .getResources().getString(StringRes.take)
                        + " "
                        + contextRef.get()
                        .getResources().getString(StringRes.video)
                        + " (" + contextRef.get()
                        .getResources().getString(StringRes.google) + ")");
            }
            if (this.launchGooglePhotos) {
                showGoogleButton();
            }
        }
    }

    /**
     * Updates the selection list after the media item at the given position was toggled.
     *
     * @param position The position of the item in the media adapter.
     */
    private void toggleSelection(int position) {
        // isSelected is read as the item's new state, which is why stripTapListener flips the item
        // before calling here.
        ImageTextDataModel item = mediaAdapter.getItem(position);
        if (item != null) {
            Uri uri = item.getUri();
            boolean isSelected = item.isSelected();

            // The item is now unselected: its URI leaves selectedUris and the strip, and the
            // listener gets onImageSelected with false. A URI that is not in the list changes
            // nothing and fires no event.
            if (!isSelected) {
                if (selectedUris.size() > 0) {
                    for (int i = 0; i < selectedUris.size(); i++) {
                        if (selectedUris.contains(uri)) {
                            selectedUris.remove(uri);
                            if (stripAdapter != null) {
                                stripAdapter.removeItemByUri(uri);
                            }
                            if (listenerRef != null && listenerRef.get() != null) {
                                listenerRef.get().onImageSelected(uri, isSelected);
                            }
                        }
                    }
                }
            } else {
                // The item is now selected: its URI is added only when absent, so a repeated call
                // for the same URI adds no second copy and fires no second event.
                boolean contains = false;
                if (selectedUris.size() > 0) {
                    for (int i = 0; i < selectedUris.size(); i++) {
                        if (selectedUris.contains(uri)) {
                            contains = true;
                        }
                    }
                }
                if (!contains) {
                    selectedUris.add(uri);
                    if (stripAdapter != null) {
                        // The preview gets a new view id from View.generateViewId instead of the
                        // media position; strip previews are matched by URI from then on.
                        ImageTextDataModel preview = new ImageTextDataModel(View.generateViewId());
                        preview.setUri(item.getUri());
                        stripAdapter.addItem(preview);
                    }
                    if (listenerRef != null && listenerRef.get() != null) {
                        listenerRef.get().onImageSelected(uri, isSelected);
                    }
                }
            }

            // Both limits are enforced after the fact. With maxSelections 3, a fourth selection is
            // added and then removed again, leaving 3. maxItems reports onMaxItemsExceeded and
            // maxSelections reports onMaxSelectionsExceeded, each with the item position. The grid is
            // refreshed only while the listener is alive.
            if (maxItems != -1 && selectedUris.size() > maxItems) {
                deselectItem(position, uri, false);
                if (listenerRef != null && listenerRef.get() != null) {
                    listenerRef.get().onMaxItemsExceeded(position);
                    mediaAdapter.refreshItems();
                }
            }
            if (maxSelections != -1 && selectedUris.size() > maxSelections) {
                deselectItem(position, uri, false);
                if (listenerRef != null && listenerRef.get() != null) {
                    listenerRef.get().onMaxSelectionsExceeded(position);
                    mediaAdapter.refreshItems();
                }
            }

            // Runs after the limit checks, so the counter and the done button show the trimmed
            // count.
            updateSelectionUi();
        }
    }

    /**
     * Sets the header title according to the media type.
     */
    private void updateTitle() {
        // Any media type other than IMAGE gets the videos string, so the title is the select
        // string followed by image or videos.
        String title;
        if (mediaType == MediaType.IMAGE) {
            title = contextRef.get().getResources().getString(StringRes.select) + " " + contextRef.get().getResources().getString(StringRes.image);
        } else {
            title = contextRef.get().getResources().getString(StringRes.select) + " " + contextRef.get().getResources().getString(StringRes.videos);
        }

        pickerView.setHeaderText(title);
    }

    /**
     * Creates the listeners for the folder, media, selected items and sort lists.
     */
    private void createListeners() {

        // Opening a folder: the tapped tile is deselected right after showMediaFolder, so the
        // folder grid keeps no highlight when the user comes back.
        folderSelectListener = new ImageTextRecyclerPresenterListener() {
            @Override
            public void onItemSelected(int position) {
                pickerView.hideSelectedBackground();

                if (pickerView != null) {
                    showMediaFolder(position);
                    folderAdapter.deselectItem(position);
                }
            }
        };
        // The media builder's base listener only hides the selected background; selection changes
        // come from mediaTapListener.
        mediaSelectListener = new ImageTextRecyclerPresenterListener() {
            @Override
            public void onItemSelected(int position) {
                pickerView.hideSelectedBackground();
            }
        };

        mediaBubbleListener = new OnSelectionChangedListener() {
            @Override
            public void onSelectionChanged(int position) {
                pickerView.hideSelectedBackground();
            }
        };

        // In SINGLE mode only a tap that leaves the item selected counts, and it reports that one
        // URI; a tap that unselects does nothing more. In MULTIPLE mode every tap goes to
        // toggleSelection.
        mediaTapListener = new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                pickerView.hideSelectedBackground();
                ImageTextDataModel item = mediaAdapter.getItem(position);
                if (selectionMode == SelectionMode.SINGLE) {
                    if (item != null && item.isSelected()) {
                        selectSingleItem(position);
                    }
                } else {
                    toggleSelection(position);
                }
            }
        };

        // Strip taps map back to the open folder's grid through the URI. A preview whose media is
        // not in the open folder finds no media item, and the tap does nothing more.
        stripTapListener = new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                pickerView.hideSelectedBackground();
                if (stripAdapter != null) {
                    ImageTextDataModel item = stripAdapter.getItem(position);

                    if (item != null && mediaAdapter != null) {
                        // Find the same media in the media list and toggle it there
                        ImageTextDataModel mediaItem = mediaAdapter.getItemByUri(item.getUri());

                        if (mediaItem != null) {
                            // The media model's id is its index in the loaded list, because
                            // MediaLoadTask creates it with ImageTextDataModel(i), so the id
                            // serves as the adapter position.
                            int mediaPosition = mediaItem.getId();
                            if (selectionMode == SelectionMode.SINGLE) {
                                if (mediaItem.isSelected()) {
                                    selectSingleItem(mediaPosition);
                                }
                            } else {
                                // toggleSelection reads the new state, so the item is flipped first.
                                mediaAdapter.selectItemSilently(mediaPosition, !mediaItem.isSelected());
                                toggleSelection(mediaPosition);
                            }
                        }
                    }
                }
            }
        };
        stripSelectListener = new ImageTextRecyclerPresenterListener() {
            @Override
            public void onItemSelected(int position) {
                pickerView.hideSelectedBackground();
            }
        };

        // Every row is unchecked, the tapped row is checked and its position passed on;
        // onSortChanged reloads only when that position differs from the stored key.
        sortListener = new ImageTextRecyclerPresenterListener() {
            @Override
            public void onItemSelected(int position) {
                pickerView.hideSelectedBackground();
                refreshSortSelection();
                sortAdapter.selectItemSilently(position, true);
                onSortChanged(position);
            }
        };

        stripRemoveListener = new OnItemRemovedListener() {
            @Override
            public void onItemRemoved(int position, ImageTextDataModel item) {
                pickerView.hideSelectedBackground();

                // The strip has already dropped the preview. A URI from the open folder is also
                // unmarked in the media adapter; from any folder it leaves selectedUris, the
                // listener is told, and the UI is updated.
                boolean contains = mediaAdapter != null ? mediaAdapter.containsUri(item.getUri()) : false;
                if (contains) {
                    mediaAdapter.deselectUri(item.getUri());
                }
                // Only a URI still in selectedUris triggers the listener and the UI update, so
                // removing the same preview twice reports once.
                if (selectedUris.contains(item.getUri())) {
                    selectedUris.remove(item.getUri());
                    if (listenerRef != null && listenerRef.get() != null) {
                        listenerRef.get().onImageSelected(item.getUri(), false);
                    }
                    updateSelectionUi();
                }
            }
        };
    }

    /**
     * Used by toggleSelection to undo a selection that broke a limit: the tile at position is
     * unmarked, then the URI leaves selectedUris and the strip, and the listener gets
     * onImageSelected with isSelected, which both callers pass as false.
     */
    private void deselectItem(int position, Uri uri, boolean isSelected) {
        mediaAdapter.deselectItem(position);
        if (selectedUris.size() > 0) {
            for (int i = 0; i < selectedUris.size(); i++) {
                if (selectedUris.contains(uri)) {
                    selectedUris.remove(uri);
                    if (stripAdapter != null) {
                        stripAdapter.removeItemByUri(uri);
                    }
                    if (listenerRef != null && listenerRef.get() != null) {
                        listenerRef.get().onImageSelected(uri, isSelected);
                    }
                }
            }
        }
    }

    /**
     * The done button is shown only while at least one URI is selected. The selected panel follows
     * it only when stripShown is set.
     */
    private void updateSelectionUi() {
        updateCounter(selectedUris);
        if (selectedUris.size() > 0) {
            pickerView.showDoneButton();
            if (this.stripShown) {
                pickerView.showSelectedPanel();
            }
        } else {
            pickerView.hideDoneButton();
            if (this.stripShown) {
                pickerView.hideSelectedPanel();
            }
        }
    }

    /**
     * Writes the counter text from the list size. With ONLY_SELECTED_NUMBER and two URIs it is
     * (2); with SELECTED_NUMBER_OUT_OF_MAX_ALLOWED and maxSelections 5 it is (2/5), falling back
     * to (2) when maxSelections is -1. DO_NOT_SHOW writes nothing.
     */
    private void updateCounter(ArrayList selected) {
        if (counterMode == CounterMode.ONLY_SELECTED_NUMBER) {
            pickerView.setSelectedCountText("(" + selected.size() + ")");
        } else if (counterMode == CounterMode.SELECTED_NUMBER_OUT_OF_MAX_ALLOWED) {
            if (maxSelections != -1) {
                pickerView.setSelectedCountText("(" + selected.size() + "/" + maxSelections + ")");
            } else {
                pickerView.setSelectedCountText("(" + selected.size() + ")");
            }
        }
    }

    /**
     * Reports the item at the given position as the only selection in single-selection mode.
     *
     * @param position The position of the selected item in the media adapter.
     */
    private void selectSingleItem(int position) {
        // Nothing happens once the listener is gone. The tile is unmarked first so it does not
        // stay checked, and the URI is read from the item after that.
        if (listenerRef != null && listenerRef.get() != null) {
            mediaAdapter.deselectItem(position);
            selectedUris.clear();

            ImageTextDataModel item = mediaAdapter.getItem(position);

            if (item != null) {
                selectedUris.add(item.getUri());
                // The listener receives the shared selectedUris list itself, which is emptied as
                // soon as onImagesSelected returns; the single URI is in it only during the call.
                listenerRef.get().onImagesSelected(selectedUris);
                selectedUris.clear();
            }
        }
    }

    /**
     * Checks whether the given URI can still be opened for reading.
     *
     * @param context The context to use for accessing the content resolver.
     * @param uri The URI to check for read permission.
     * @return true if the URI can be opened, false otherwise.
     */
    private boolean hasPermission(Context context, Uri uri) {
        // Opens a stream and closes it at once; success counts as readable. A null context or URI,
        // a null stream, or any Exception or Error from the resolver gives false, and the failure
        // is logged.
        if (context != null && uri != null) {
            try {
                InputStream inputStream = context.getContentResolver().openInputStream(uri);
                if (inputStream != null) {
                    inputStream.close();
                    return true;
                }
                return false;
            } catch (Exception | Error e) {
                e.printStackTrace();
                Log.e("PermissionCheck", "Permission denied for MediaStore URI: " + uri.toString(), e);
                return false;
            }
        }
        return false;
    }

    /**
     * Checks if a specific application package is installed on the device.
     *
     * @param packageName The package name of the application to check.
     * @param pm The PackageManager instance used to query package information.
     * @return true if the package is installed, false otherwise.
     */
    private boolean isPackageInstalled(String packageName, PackageManager pm) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed,
            // which maps to false.
            pm.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * What is shown as the title of a media item.
     */
    public enum SortField {
        /**
         * Only DURATION changes anything in MediaLoadTask, and only for videos, where the title
         * becomes the duration as hh:mm:ss; with DISPLAY_NAME no title is set there.
         */
        DISPLAY_NAME,
        DURATION
    }

    /**
     * Types of media the picker can show.
     */
    public enum MediaType {
        IMAGE,
        VIDEO
    }

    /**
     * Creates a new Builder for configuring a MediaPicker.
     */
    public static Builder newBuilder(Context context, PresenterListener listener) {
        // The Builder constructor reads the done string from the context straight away.
        return new Builder(context, listener);
    }

    /**
     * Clears the check on every sort row. Each caller then checks exactly one row, so the panel
     * behaves as a single choice even though its adapter is in MULTIPLE mode.
     */
    private void refreshSortSelection() {
        ArrayList items = sortAdapter.getItems();

        if (items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                ImageTextDataModel item = (ImageTextDataModel) items.get(i);
                // Uses the item id as the position: a new item's model position is its id, and
                // the adapter finds items by model position, not by their place in the list.
                sortAdapter.deselectItem(item.getId());
            }
        }
    }

    /**
     * The one RelativeLayout rule that places an image as a Gravity asks, from the layout's top
     * left: 49 (TOP | CENTER_HORIZONTAL) gives CENTER_HORIZONTAL. A corner other than the top
     * left keeps its horizontal side, or its bottom.
     */
    private static int checkRule(int gravity) {
        int horizontal = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        // Gravity.CENTER has both centre bits and gives CENTER_IN_PARENT; CENTER_VERTICAL with
        // LEFT or RIGHT gives only RelativeLayout.CENTER_VERTICAL.
        if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.CENTER_VERTICAL) {
            return horizontal == Gravity.CENTER_HORIZONTAL ? RelativeLayout.CENTER_IN_PARENT : RelativeLayout.CENTER_VERTICAL;
        }
        if (horizontal == Gravity.CENTER_HORIZONTAL) return RelativeLayout.CENTER_HORIZONTAL;
        // The horizontal side is tested before the vertical one, so BOTTOM | RIGHT gives
        // ALIGN_PARENT_RIGHT, while BOTTOM | LEFT reaches the last line and gives
        // ALIGN_PARENT_BOTTOM. Gravity.END also gives ALIGN_PARENT_RIGHT, because the mask keeps
        // only its RIGHT bits.
        if (horizontal == Gravity.RIGHT) return RelativeLayout.ALIGN_PARENT_RIGHT;
        return (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM ? RelativeLayout.ALIGN_PARENT_BOTTOM : RelativeLayout.ALIGN_PARENT_LEFT;
    }

    /**
     * Applies the builder's grid settings to a list builder.
     *
     * @param gridBuilder The list builder to configure.
     * @param config The Builder containing the configuration settings.
     * @param isFolderList true for the folder list, false for the media list.
     */
    private void applyGridConfig(ImageTextRecyclerBuilder gridBuilder, Builder config, boolean isFolderList) {
        // Each null setting is skipped, leaving the list builder's own value in place; many
        // Builder fields have non-null defaults, so they are passed even when never set.
        if (config.centered != null) {
            gridBuilder.setCentered(config.centered);
        }
        if (config.draggable != null) {
            gridBuilder.setDraggable(config.draggable);
        }
        if (config.itemHeight != null) {
            gridBuilder.setHeight(config.itemHeight);
        }
        if (config.itemWidth != null) {
            gridBuilder.setWidth(config.itemWidth);
        }
        if (config.itemSpacing != null) {
            gridBuilder.setSpacing(config.itemSpacing);
        }

        // Each list has its own span count and aspect ratio: by default two folder columns and
        // three media columns, both with square cells.
        if (!isFolderList) {
            if (config.mediaSpanCount != null) {
                gridBuilder.setGridLayout(config.mediaSpanCount, config.mediaAspectRatio);
            }
        } else if (config.folderSpanCount != null) {
            gridBuilder.setGridLayout(config.folderSpanCount, config.folderAspectRatio);
        }

        // Orientation is null by default. When it is set, setLinearLayout is called after
        // setGridLayout with the weight and the ratio, either of which may be null.
        if (config.orientation != null) {
            gridBuilder.setLinearLayout(config.orientation, config.linearWeight, config.linearRatio);
        }
        if (config.titleTextSize != null) {
            if (!isFolderList) {
                gridBuilder.setTitleSize(config.titleTextSize);
            } else {
                // Folder titles are drawn two sizes larger
                gridBuilder.setTitleSize(config.titleTextSize.intValue() + 2);
            }
        }
        if (config.titleMaxLines != null) {
            gridBuilder.setTitleMaxLines(config.titleMaxLines);
        }
        if (config.textFont != null) {
            gridBuilder.setTitleFont(config.textFont);
        }
        if (config.titleAllCaps != null) {
            gridBuilder.setTitleAllCaps(config.titleAllCaps);
        }
        if (config.horizontalPadding != null) {
            gridBuilder.setTitlePaddingHorizontal(config.horizontalPadding);
        }
        if (config.verticalPadding != null) {
            gridBuilder.setTitlePaddingVertical(config.verticalPadding);
        }
        if (config.itemMargin != null) {
            gridBuilder.setItemMargin(config.itemMargin);
        }

        // Colours are passed even when null. Titles use titleTextColor with accentColor, cells use
        // backgroundColor for both states, and the border uses borderColor with accentColor and
        // borderWidth.
        gridBuilder.setTitleColors(config.titleTextColor, config.accentColor);
        gridBuilder.setBackgroundColors(config.backgroundColor, config.backgroundColor);
        gridBuilder.setBorder(config.borderColor, config.accentColor, config.borderWidth);

        if (config.scaleType != null) {
            gridBuilder.setScaleType(config.scaleType);
        }
        if (config.selectionEnabled != null && config.selectionEnabled) {
            gridBuilder.enableSelection();
        }

        // Check labels and badges apply to the media list only, and only when every argument is
        // set. The check image is placed by a RelativeLayout rule made from checkGravity.
        if (config.showCheckLabels != null && !isFolderList && config.checkedLabel != null && config.uncheckedLabel != null) {
            gridBuilder.setCheckImages(config.showCheckLabels, config.checkedLabel, config.uncheckedLabel, config.checkWidth, config.checkHeight, config.checkPadding, checkRule(config.checkGravity));
        }

        if (config.itemPadding != null) {
            gridBuilder.setItemPadding(config.itemPadding);
        }
        // The badge needs all six values from setBadge, which are null by default, and applies to
        // the media list only.
        if (config.badgeWidth != null && config.badgeHeight != null && config.badgeMargin != null && config.badgeBitmap != null && config.badgeGravity != null && config.badgeColor != null && !isFolderList) {
            gridBuilder.setBadge(config.badgeWidth, config.badgeHeight, config.badgeMargin, config.badgeBitmap, config.badgeGravity, config.badgeColor);
        }

        // The animation is looked up by name among the anim resources; an unknown name gives id 0
        // and no animation is set.
        if (config.animationName != null && !config.animationName.equals("") && config.animationType != null) {
            int animId = contextRef.get().getResources().getIdentifier(config.animationName, "anim", contextRef.get().getPackageName());
            if (animId != 0) {
                Animation animation = AnimationUtils.loadAnimation(contextRef.get(), animId);
                if (animation != null) {
                    gridBuilder.setAnimation(animation, config.animationType);
                }
            }
        }

        // errorImageName defaults to img_error and loadingImageName to loading with -1 for both
        // sizes, so both images are passed unless the builder changes them; an empty loading name
        // skips the loading image.
        if (config.errorImageName != null) {
            gridBuilder.setErrorImage(config.errorImageName);
        }
        if (config.loadingImageName != null && !config.loadingImageName.equals("") && config.loadingImageWidth != null && config.loadingImageHeight != null) {
            gridBuilder.setLoadingImage(config.loadingImageName, config.loadingImageWidth, config.loadingImageHeight);
        }
        if (config.itemClickListener != null) {
            gridBuilder.setItemClickListener(config.itemClickListener);
        }
        // Tints need all three colours; setColors fills each of them, and their defaults are
        // non-null as well.
        if (config.selectionTextColor != null && config.uncheckedTint != null && config.accentColor != null) {
            gridBuilder.setTints(config.selectionTextColor, config.uncheckedTint, config.accentColor);
        }
    }

    private void createGridLists(Builder builder) {
        // Both builders are made with the base listeners from createListeners and a null error
        // reporter; the media tap and selection listeners are added later, in showMediaFolder.
        this.folderBuilder = ImageTextRecyclerPresenterImpl.builderWithErrorReporter(this.contextRef.get(), folderSelectListener, null);
        this.mediaBuilder = ImageTextRecyclerPresenterImpl.builderWithErrorReporter(this.contextRef.get(), mediaSelectListener, null);
        // Corner radii are the float sizes truncated to int: 5.0 gives 5 for media and 10.0 gives
        // 10 for folders. Adapters are built later, in showFolders and showMediaFolder.
        this.mediaBuilder.setCornerRadius((int) this.mediaCornerRadius);
        this.folderBuilder.setCornerRadius((int) this.folderCornerRadius);
        if (builder.folderViewPresenter != null) {
            this.folderBuilder.setViewPresenter(builder.folderViewPresenter);
        }

        if (builder.mediaViewPresenter != null) {
            this.mediaBuilder.setViewPresenter(builder.mediaViewPresenter);
        }

        // Folder settings are applied first; the isFolderList flag decides the span count, the
        // title size, and whether check labels and badges apply.
        applyGridConfig(this.folderBuilder, builder, true);
        applyGridConfig(this.mediaBuilder, builder, false);
    }

    private void createSortPanel(Builder builder) {
        ArrayList items = new ArrayList<>();
        // Each row's id is the index of the order it is titled with (1 name, 0 date): the value
        // stored under "folderSortingById" and "mediaSortingById", and the position passed to
        // selectItemSilently.
        ImageTextDataModel byName = new ImageTextDataModel(1);
        byName.setTitle("        " + contextRef.get().getString(StringRes.sortByName));
        ImageTextDataModel byDate = new ImageTextDataModel(0);
        byDate.setTitle("        " + contextRef.get().getString(StringRes.sortByDate));
        items.add(byName);
        items.add(byDate);
        sortBuilder = ImageTextRecyclerPresenterImpl.builderWithErrorReporter(contextRef.get(), sortListener, null);
        if (builder.sortViewPresenter != null) {
            sortBuilder.setViewPresenter(builder.sortViewPresenter);
        }
        // Sort rows use a fixed title size of 15 and up to 16 lines, whatever the builder says;
        // only the font, all caps and tints follow the builder.
        sortBuilder.setTitleSize(15);
        sortBuilder.setTitleMaxLines(16);
        if (builder.textFont != null) {
            sortBuilder.setTitleFont(builder.textFont);
        }
        if (builder.titleAllCaps != null) {
            sortBuilder.setTitleAllCaps(builder.titleAllCaps);
        }
        if (builder.selectionTextColor != null && builder.uncheckedTint != null && builder.accentColor != null) {
            sortBuilder.setTints(builder.selectionTextColor, builder.uncheckedTint, builder.accentColor);
        }

        // A vertical list with weight 2.0 and no aspect ratio. The rows show the check and uncheck
        // images at 20 by 20 with padding 5.
        sortBuilder.setLinearLayout(Orientation.VERTICAL, 2.0F, null);
        sortBuilder.setCheckImages(true, "check", "uncheck", 20, 20, 5, 15);
        // Text uses selectionTextColor in both states, and the background matches the header.
        sortBuilder.setTitleColors(selectionTextColor, selectionTextColor);
        sortBuilder.setBackgroundColors(builder.headerBackgroundColor, builder.headerBackgroundColor);
        // sortCornerRadius defaults to 0.0, which gives square corners.
        sortBuilder.setCornerRadius((int) sortCornerRadius);
        sortBuilder.setCentered(false).setDraggable(false).setSelectionMode(SelectionMode.MULTIPLE, builder.allowSelectionChange);

        sortAdapter = sortBuilder.build();

        // The name row comes first and the date row second; which one is checked is decided later
        // from the stored sort key.
        sortAdapter.setItems(items);
        View sortView = sortAdapter.getRecyclerView();
        if (sortView != null) {
            pickerView.addSelectedPanelView(sortView);
        }
    }

    private void createStrip(Builder builder) {
        // The strip is a horizontal row of square previews that starts empty and is filled only by
        // toggleSelection; each preview carries a remove badge decoded from
        // ResourceIds.removeIcon.
        stripBuilder = ImageTextRecyclerPresenterImpl.builderWithErrorReporter(contextRef.get(), stripSelectListener, null);
        if (builder.stripViewPresenter != null) {
            stripBuilder.setViewPresenter(builder.stripViewPresenter);
        }
        if (builder.titleTextSize != null) {
            stripBuilder.setTitleSize(builder.titleTextSize);
        }
        if (builder.titleMaxLines != null) {
            stripBuilder.setTitleMaxLines(builder.titleMaxLines);
        }
        if (builder.textFont != null) {
            stripBuilder.setTitleFont(builder.textFont);
        }
        if (builder.titleAllCaps != null) {
            stripBuilder.setTitleAllCaps(builder.titleAllCaps);
        }
        if (builder.scaleType != null) {
            stripBuilder.setScaleType(builder.scaleType);
        }
        if (builder.selectionEnabled != null && builder.selectionEnabled) {
            stripBuilder.enableSelection();
        }
        if (builder.errorImageName != null) {
            stripBuilder.setErrorImage(builder.errorImageName);
        }
        if (builder.loadingImageName != null && !builder.loadingImageName.equals("") && builder.loadingImageWidth != null && builder.loadingImageHeight != null) {
            stripBuilder.setLoadingImage(builder.loadingImageName, builder.loadingImageWidth, builder.loadingImageHeight);
        }
        if (builder.selectionTextColor != null && builder.uncheckedTint != null && builder.accentColor != null) {
            stripBuilder.setTints(builder.selectionTextColor, builder.uncheckedTint, builder.accentColor);
        }
        stripBuilder.setCornerRadius((int) stripCornerRadius);
        ArrayList stripItems = new ArrayList<>();
        Bitmap stripBadge = BitmapFactory.decodeResource(contextRef.get().getResources(), ResourceIds.removeIcon);
        stripBuilder.setLinearLayout(Orientation.HORIZONTAL, null, new AspectRatio(1.0F, 1.0F));
        stripBuilder.setBorder(accentColor, accentColor, builder.borderWidth);
        stripBuilder.setTitleColors(selectionTextColor, accentColor);
        stripBuilder.setBackgroundColors(builder.headerBackgroundColor, builder.headerBackgroundColor);
        // The remove and tap listeners tie the strip back to the selection: a removed preview goes
        // through stripRemoveListener and a tapped one through stripTapListener. The strip itself
        // runs in SINGLE selection mode.
        stripBuilder.setItemPadding(2)
                .setItemMargin(2)
                .setCentered(false)
                .setSpacing(2)
                .setBorder(selectionTextColor, selectionTextColor, 0)
                .setDraggable(false)
                .setCentered(builder.centered)
                .setRemoveListener(stripRemoveListener)
                .setSelectListener(stripTapListener)
                .setSelectionMode(SelectionMode.SINGLE, builder.allowSelectionChange)
                .setBadge(15, 15, 2, stripBadge, 11, -1);
        // For videos, a badge bitmap set through setBadge is reused as an overlay on each preview.
        if (this.mediaType == MediaType.VIDEO && builder.badgeBitmap != null) {
            stripBuilder.setImageOverlay(true, builder.badgeBitmap, 20, 20, 13, -1, 1.0F);
        }

        this.stripAdapter = stripBuilder.build();

        this.stripAdapter.setItems(stripItems);
        View stripView = this.stripAdapter.getRecyclerView();
        if (stripView != null) {
            pickerView.addSelectedItemView(stripView);
        }
    }

    private void setupDoneButton(Animations.FooterFactory doneFooterFactory, String doneText, String doneSubtext) {
        // The done model has id 0. A non-blank subtext becomes its title and a non-blank text its
        // description; null, empty or whitespace-only strings are skipped. The row is not
        // clickable as an item.
        int viewId = 0;
        ImageTextDataModel doneModel = new ImageTextDataModel(viewId);
        if (doneSubtext != null && !doneSubtext.trim().equals("")) {
            doneModel.setTitle(doneSubtext);
        }

        if (doneText != null && !doneText.trim().equals("")) {
            doneModel.setDescription(doneText);
        }

        doneModel.setClickable(false);

        // With no factory, doneButton stays null and no done view is installed.
        if (doneFooterFactory != null) {
            doneButton = doneFooterFactory.createFooter(this);
            doneButton.addItem(doneModel);
            pickerView.setUpSelectedItemDoneButton(doneButton.getView());
        }
    }

    /**
     * index is a sort row id: 1 for name, 0 for date. It is stored, and the list reloaded, only
     * when it differs from the stored key, which defaults to 0. With nothing stored, tapping the
     * name row stores 1 and reloads with NAME_ASC, while tapping the date row does nothing.
     */
    public void onSortChanged(int index) {
        if (viewMode == ViewMode.SHOWING_FOLDERS) {
            if (index != preferences.getInt("folderSortingById", 0)) {
                preferencesEditor.putInt("folderSortingById", index);
                preferencesEditor.apply();
                pickerView.showProgress();
                // The old items are cleared from the list and from the adapter before the task
                // starts, so the grid is empty while progress shows.
                folderItems.clear();
                folderAdapter.setItems(new ArrayList());
                folderTask = new FolderLoadTask();
                folderTask.execute(new Void[0]);
            }
        } else if (selectedFolderPosition != null && index != preferences.getInt("mediaSortingById", 0)) {
            preferencesEditor.putInt("mediaSortingById", index);
            preferencesEditor.apply();
            pickerView.showProgress();
            mediaItems.clear();
            mediaAdapter.setItems(new ArrayList());
            mediaTask = new MediaLoadTask();
            mediaTask.execute(new Integer[]{selectedFolderPosition});
        }
    }

    /**
     * selectedFolderPosition is the position in folders, not FolderInfo.getId(). Listeners and selection
     * mode are set on mediaBuilder before build, so each call gets a new adapter with the current
     * settings.
     */
    public void showMediaFolder(int position) {
        selectedFolderPosition = position;

        mediaBuilder.setSelectionListener(mediaBubbleListener);
        mediaBuilder.setSelectListener(mediaTapListener);
        mediaBuilder.setSelectionMode(selectionMode, allowSelectionChange);
        // Video tiles get a play icon decoded from ResourceIds.playIcon.
        if (mediaType == MediaType.VIDEO) {
            Bitmap icon = BitmapFactory.decodeResource(contextRef.get().getResources(), ResourceIds.playIcon);
            mediaBuilder.setPlayIcon(icon, -1, -1, 13, 0.5F);
        }

        mediaAdapter = mediaBuilder.build();
        // The new grid is added as content; onCloseClicked and RefreshTask remove it again with
        // clearContentViews.
        this.pickerView.addContentView(this.mediaAdapter.getRecyclerView());
        viewMode = ViewMode.SHOWING_MEDIA;
        // The sort panel switches to the media key, so it shows the order used for this folder.
        refreshSortSelection();
        sortAdapter.selectItemSilently(preferences.getInt("mediaSortingById", 0), true);

        // The task looks the folder up in folders at this position, on a worker thread.
        mediaTask = new MediaLoadTask();
        mediaTask.execute(new Integer[]{position});
    }

    /**
     * Removes URIs that can no longer be read from the given list.
     */
    public void revokeStalePermissions(Context context, List<Uri> uris) {
        // The given list is changed in place, and refresh passes selectedUris itself. Each
        // unreadable URI is removed from it and from the strip, readable ones are only logged, and
        // at the end just the counter is redrawn from selectedUris.
        if (context == null || uris == null) return;
        Iterator<Uri> iterator = uris.iterator();

        while (iterator.hasNext()) {
            Uri uri = iterator.next();

            if (!hasPermission(context, uri)) {
                Log.i("mediapermission", "Removing URI without permission: " + uri);
                iterator.remove();

                if (stripAdapter != null) {
                    stripAdapter.removeItemByUri(uri);
                }
                continue;
            }
            Log.i("mediapermission", "Retaining URI with permission: " + uri);
        }
        updateCounter(this.selectedUris);
    }

    public void notifySelectionChanged() {
        this.pickerView.hideSelectedBackground();
        // Reports the whole current selection through onImagesSelected while the listener is still
        // alive.
        if (this.listenerRef == null || this.listenerRef.get() == null) return;

        this.listenerRef.get().onImagesSelected(this.selectedUris);
    }

    /**
     * Does nothing once the context is gone. The context must be an Activity, because the intent
     * is started with startActivityForResult and requestcode comes back with the result.
     */
    public void launchPicker(int requestcode) {
        if (contextRef.get() == null) return;
        PackageManager pm = contextRef.get().getPackageManager();

        isPackageInstalled(photosPackageName, pm);
        Intent intent = new Intent();
        intent.setAction("android.intent.action.PICK");
        intent.setPackage(photosPackageName);

        if (mediaType == MediaType.IMAGE) {
            intent.setType("image/*");
        } else {
            intent.setType("video/*");
        }

        if (selectionMode == SelectionMode.SINGLE) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
        } else {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }

        ((Activity) contextRef.get()).startActivityForResult(intent, requestcode);
    }

    public void showGoogleButton() {
        this.pickerView.showGoogleButton();
    }

    /**
     * Either goes back from a folder to the folder grid, or, on the folder grid itself, cancels
     * folder loading and reports onSelectionCleared. selectedUris is kept in both cases.
     */
    @Override
    public void onCloseClicked() {
        pickerView.hideSelectedBackground();
        if (viewMode == ViewMode.SHOWING_MEDIA) {
            updateCounter(selectedUris);
            pickerView.showProgress();
            pickerView.hideBackButton();
            if (!showHeaderAction) {
                pickerView.hideFooter();
            }
            pickerView.showGrid();
            pickerView.hideMessageText();

            updateTitle();
            pickerView.clearContentViews();
            // A pending or running media task is cancelled with interruption. After a cancel,
            // AsyncTask calls onCancelled instead of onPostExecute, so onMediaLoaded never fills
            // the grid being left.
            if (mediaTask.getStatus() == AsyncTask.Status.PENDING) {
                mediaTask.cancel(true);
            }
            if (mediaTask.getStatus() == AsyncTask.Status.RUNNING) {
                mediaTask.cancel(true);
            }
            // Dropping mediaAdapter and the folder position lets the load tasks and onSortChanged
            // see that no folder is open.
            mediaAdapter = null;
            selectedFolderPosition = null;
            viewMode = ViewMode.SHOWING_FOLDERS;
            refreshSortSelection();
            // The sort panel switches back to the folder key.
            sortAdapter.selectItemSilently(preferences.getInt("folderSortingById", 0), true);
        } else {
            // The same cancel rule as for the media task: a cancelled folder task never reaches
            // onFoldersLoaded.
            if (folderTask.getStatus() == AsyncTask.Status.PENDING) {
                folderTask.cancel(true);
            }
            if (folderTask.getStatus() == AsyncTask.Status.RUNNING) {
                folderTask.cancel(true);
            }
            if (this.listenerRef == null || this.listenerRef.get() == null) return;
            this.listenerRef.get().onSelectionCleared();
        }
    }

    @Override
    public void refresh() {
        // Ignore the call while a refresh is still running
        if (loading) {
            return;
        }
        // loading is cleared by onFoldersRefreshed or by any onMediaLoaded, whichever runs first.
        loading = true;
        // Unreadable URIs leave selectedUris before the folders are reloaded.
        revokeStalePermissions(contextRef.get(), selectedUris);
        refreshTask = new RefreshTask();
        refreshTask.execute(new Void[0]);
    }

    @Override
    public void onGoogleClicked() {
        // Clicks within 1000 ms of the last accepted one are ignored: after an accepted click at
        // 5000 ms, a click at 5600 is ignored and one at 6100 is accepted.
        if ((SystemClock.elapsedRealtime() - lastClickTime) < 1000L) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        // With launchGooglePhotos the click opens the external picker. Otherwise the host is told
        // through onPickerOpened to open its own.
        if (this.launchGooglePhotos) {
            launchPicker(requestCode);
        } else {
            if (this.listenerRef == null || this.listenerRef.get() == null) return;
            this.listenerRef.get().onPickerOpened();
        }
    }

    @Override
    public void showFolders() {
        // The constructor does not call this, so the folder grid and the first folder load start
        // only here. Folder tiles are single choice and not selectable, and each tap is handled by
        // folderSelectListener.
        this.folderBuilder.setSelectionMode(SelectionMode.SINGLE, false);
        this.folderBuilder.setSelectable(false);
        this.folderAdapter = this.folderBuilder.build();
        this.pickerView.addGridView(this.folderAdapter.getRecyclerView());
        this.updateTitle();
        this.refreshSortSelection();
        // The sort panel shows the stored folder key, 0 for date by default.
        this.sortAdapter.selectItemSilently(preferences.getInt("folderSortingById", 0), true);
        this.folderTask = new FolderLoadTask();
        this.folderTask.execute(new Void[0]);
    }

    @Override
    public View getView() {
        // Returns the picker view itself, cast to View.
        return (View) this.pickerView;
    }

    /**
     * Marks the media items whose URIs are in the selected list as selected in the media adapter.
     *
     * @param mediaItems The list of media items to check for selection.
     * @param selectedUris The list of URIs that are currently selected.
     */
    public void restoreSelectedStates(
            ArrayList mediaItems, ArrayList selectedUris) {
        // Marks by list index i, which equals each item's id and position as MediaLoadTask builds
        // them. Every item is compared with every URI, so 200 items and 5 URIs take 1000
        // comparisons. Nothing is marked while mediaAdapter is null.
        for (int i = 0; i < mediaItems.size(); i++) {
            ImageTextDataModel item = (ImageTextDataModel) mediaItems.get(i);
            for (int j = 0; j < selectedUris.size(); j++) {
                if (item.getUri().equals(selectedUris.get(j))) {
                    if (mediaAdapter != null) {
                        mediaAdapter.selectItemSilently(i, true);
                    }
                }
            }
        }
    }

    @Override
    public void onItemSelectionChanged(int position, boolean change) {
        // Both arguments are ignored; the whole current selection is reported.
        this.notifySelectionChanged();
    }

    @Override
    public void onDestroy() {
        // Only these fields are cleared; the builders and adapters made earlier were given the
        // listener objects themselves.
        this.folderSelectListener = null;
        this.mediaSelectListener = null;
        this.mediaBubbleListener = null;
        this.mediaTapListener = null;
        this.stripTapListener = null;
        this.stripSelectListener = null;
        this.sortListener = null;
        this.stripRemoveListener = null;
    }

    /**
     * Loads the album list for the current media type and fills the folder grid with it.
     * doInBackground forwards to loadFolders on a worker thread, and onPostExecute forwards to
     * onFoldersLoaded on the main thread.
     */
    private class FolderLoadTask
            extends AsyncTask {
        protected Boolean loadFolders(Void... params) {
            if (MediaPicker.this.contextRef.get() != null) {
                MediaPicker.this.folders.clear();

                // Sort key 0, the default, picks DATE_DESC; any other stored value picks NAME_ASC.
                SortOrder order = SortOrder.NAME_ASC;
                if (MediaPicker.this.preferences.getInt("folderSortingById", 0) == 0) {
                    order = SortOrder.DATE_DESC;
                }

                if (MediaPicker.this.mediaType == MediaType.IMAGE) {
                    // The query result replaces folders outright, from the worker thread.
                    MediaPicker.this.folders = MediaQuery.loadImageAlbums(MediaPicker.this.contextRef.get(), MediaPicker.this.mimeTypes, MediaPicker.this.mediaType, MediaPicker.this.includeHidden, order);
                } else if (MediaPicker.this.mediaType == MediaType.VIDEO) {
                    MediaPicker.this.folders = MediaQuery.loadVideoAlbums(MediaPicker.this.contextRef.get(), MediaPicker.this.mimeTypes, MediaPicker.this.mediaType, MediaPicker.this.includeHidden, order);
                }
                if (MediaPicker.this.folders.size() > 0) {
                    MediaPicker.this.folderItems.clear();
                    for (int i = 0; i < MediaPicker.this.folders.size(); ++i) {
                        // Id and position are both the folder's index, and the title adds the
                        // count: a folder named Summer with 42 items becomes Summer (42).
                        ImageTextDataModel dataItem = new ImageTextDataModel(i);
                        dataItem.setPosition(i);
                        dataItem.setUri(((FolderInfo) MediaPicker.this.folders.get(i)).getUri());
                        dataItem.setTitle(((FolderInfo) MediaPicker.this.folders.get(i)).getName() + " (" + ((FolderInfo) MediaPicker.this.folders.get(i)).getCount() + ")");
                        dataItem.setThumbnailUri(((FolderInfo) MediaPicker.this.folders.get(i)).getThumbnailUri());
                        MediaPicker.this.folderItems.add(dataItem);
                    }
                }
                return Boolean.TRUE;
            }
            // FALSE means the context was gone; onFoldersLoaded does not read this value.
            return Boolean.FALSE;
        }

        protected void onFoldersLoaded(Boolean loaded) {
            // Results are dropped while folderAdapter is null; otherwise the adapter receives
            // folderItems itself.
            if (MediaPicker.this.folderAdapter != null) {
                MediaPicker.this.folderAdapter.setItems(MediaPicker.this.folderItems);
                MediaPicker.this.pickerView.showGrid();
                MediaPicker.this.pickerView.hideMessageText();
                MediaPicker.this.updateTitle();
                // An empty result shows the message text in emptyColor, with textTypeface when
                // one was set.
                if (MediaPicker.this.folderItems.size() > 0) {
                    MediaPicker.this.pickerView.showFolderItems();
                } else {
                    if (MediaPicker.this.textTypeface != null) {
                        MediaPicker.this.pickerView.setMessageTextFont(MediaPicker.this.textTypeface);
                    }
                    MediaPicker.this.pickerView.setMessageTextColor(MediaPicker.this.emptyColor);
                    MediaPicker.this.pickerView.showMessageText();
                }
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return this.loadFolders((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            this.onFoldersLoaded((Boolean) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Loads one folder's media on a worker thread into lists owned by the task, which
     * onMediaLoaded copies into the picker's fields on the main thread.
     */
    private class MediaLoadTask
            extends AsyncTask {
        /**
         * Header text for the folder, built in loadMedia; stays empty when loading fails before it
         * is set.
         */
        String title = "";
        private ArrayList mediaList = new ArrayList<>();
        private ArrayList mediaItems = new ArrayList<>();

        protected Boolean loadMedia(Integer... index) {
            if (MediaPicker.this.contextRef.get() != null) {
                try {
                    // The position indexes folders, and the folder's own id selects the bucket
                    // passed to MediaQuery.
                    int position = index[0];
                    this.title = ((FolderInfo) MediaPicker.this.folders.get(position)).getName() + " ("
                            + String.valueOf(((FolderInfo) MediaPicker.this.folders.get(position)).getCount()) + ")";
                    int folderId = ((FolderInfo) MediaPicker.this.folders.get(position)).getId();
                    this.mediaList.clear();
                    // The same rule as for folders, read from mediaSortingById: 0 gives DATE_DESC,
                    // anything else NAME_ASC.
                    SortOrder order = SortOrder.NAME_ASC;
                    if (MediaPicker.this.preferences.getInt("mediaSortingById", 0) == 0) {
                        order = SortOrder.DATE_DESC;
                    }

                    if (MediaPicker.this.mediaType == MediaType.IMAGE) {
                        this.mediaList = MediaQuery.loadImagesInBucket(MediaPicker.this.contextRef.get(), folderId, MediaPicker.this.mimeTypes, MediaPicker.this.includeHidden, order);
                    } else if (MediaPicker.this.mediaType == MediaType.VIDEO) {
                        this.mediaList = MediaQuery.loadVideosInBucket(MediaPicker.this.contextRef.get(), folderId, MediaPicker.this.mimeTypes, MediaPicker.this.includeHidden, order);
                    }
                    this.mediaItems.clear();

                    for (int i = 0; i < this.mediaList.size(); ++i) {
                        // Id and position are the index in the result, which later lets
                        // stripTapListener and restoreSelectedStates use the id as the adapter
                        // position.
                        ImageTextDataModel dataItem = new ImageTextDataModel(i);
                        dataItem.setPosition(i);
                        dataItem.setUri(((MediaInfo) this.mediaList.get(i)).getUri());
                        dataItem.setThumbnailUri(((MediaInfo) this.mediaList.get(i)).getThumbnailUri());

                        if (MediaPicker.this.mediaType == MediaType.VIDEO && MediaPicker.this.sortField == SortField.DURATION) {
                            // The duration in milliseconds is formatted as hours, minutes and
                            // seconds: 3,723,000 ms gives 01:02:03.
                            long mil = ((MediaInfo) this.mediaList.get(i)).getDuration();
                            String str = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(mil), TimeUnit.MILLISECONDS.toMinutes(mil) % TimeUnit.HOURS.toMinutes(1L), TimeUnit.MILLISECONDS.toSeconds(mil) % TimeUnit.MINUTES.toSeconds(1L));
                            dataItem.setTitle(str);
                        }

                        // Videos longer than the allowed duration are shown disabled
                        if (MediaPicker.this.mediaType == MediaType.VIDEO && MediaPicker.this.maxDurationSeconds != -1 && ((MediaInfo) this.mediaList.get(i)).getDuration() > MediaPicker.this.maxDurationSeconds * MediaPicker.this.millisPerSecond) {
                            // With maxDurationSeconds 30 the limit is 30000 ms, so a 45,000 ms
                            // video is shown disabled while a 30,000 ms one stays enabled.
                            dataItem.setDisabled(true);
                        }
                        this.mediaItems.add(dataItem);
                    }
                } catch (Exception e) {
                    // An exception is only printed; TRUE is still returned, and the items built
                    // before it are shown.
                    e.printStackTrace();
                }
                return Boolean.TRUE;
            }
            return Boolean.FALSE;
        }

        protected void onMediaLoaded(Boolean loaded) {
            // Results are dropped when onCloseClicked has already cleared mediaAdapter.
            if (MediaPicker.this.mediaAdapter != null) {
                MediaPicker.this.mediaInfos.clear();
                MediaPicker.this.mediaInfos.addAll(this.mediaList);

                MediaPicker.this.mediaItems.clear();
                MediaPicker.this.mediaItems.addAll(this.mediaItems);
                // The adapter gets the picker's mediaItems list itself, not the task's copy.
                MediaPicker.this.mediaAdapter.setItems(MediaPicker.this.mediaItems);

                // URIs selected on earlier visits are marked again after the items are set.
                MediaPicker.this.restoreSelectedStates(MediaPicker.this.mediaItems, MediaPicker.this.selectedUris);

                MediaPicker.this.pickerView.hideProgress();
                MediaPicker.this.pickerView.showMediaItems();
                MediaPicker.this.pickerView.showBackButton();
                MediaPicker.this.pickerView.hideMessageText();
                MediaPicker.this.pickerView.setHeaderText(title);
            }

            // Also reset after a load started by showMediaFolder. A media load that finishes
            // during a refresh therefore releases the refresh lock as well.
            MediaPicker.this.loading = false;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return this.loadMedia((Integer[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            this.onMediaLoaded((Boolean) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Progress is shown as soon as the task starts.
            MediaPicker.this.pickerView.showProgress();
        }
    }

    /**
     * Reloads the folder list, then reopens the folder that was open before, matched by name.
     * onPreExecute records that name and removes the content views, loadFoldersSilently queries
     * into lists owned by the task, and onFoldersRefreshed swaps them into the picker.
     */
    private class RefreshTask
            extends AsyncTask {
        /**
         * Index in the new list of the folder that was open; stays null when no folder was open or
         * no folder has that name.
         */
        Integer selectedIndex;
        String previousFolderName;
        ArrayList folderList;
        ArrayList folderItems = new ArrayList<>();

        public RefreshTask() {
            this.folderList = new ArrayList<>();
        }

        /**
         * Uses the same query and sort rule as loadFolders, but fills lists owned by the task and
         * leaves folders untouched until onFoldersRefreshed.
         */
        protected Boolean loadFoldersSilently(Void... params) {
            if (MediaPicker.this.contextRef.get() != null) {
                this.folderList.clear();

                SortOrder order = SortOrder.NAME_ASC;
                if (MediaPicker.this.preferences.getInt("folderSortingById", 0) == 0) {
                    order = SortOrder.DATE_DESC;
                }

                if (MediaPicker.this.mediaType == MediaType.IMAGE) {
                    this.folderList = MediaQuery.loadImageAlbums(MediaPicker.this.contextRef.get(), MediaPicker.this.mimeTypes, MediaPicker.this.mediaType, MediaPicker.this.includeHidden, order);
                } else if (MediaPicker.this.mediaType == MediaType.VIDEO) {
                    this.folderList = MediaQuery.loadVideoAlbums(MediaPicker.this.contextRef.get(), MediaPicker.this.mimeTypes, MediaPicker.this.mediaType, MediaPicker.this.includeHidden, order);
                }

                this.folderItems.clear();
                for (int i = 0; i < this.folderList.size(); ++i) {
                    ImageTextDataModel dataItem = new ImageTextDataModel(i);
                    dataItem.setPosition(i);
                    dataItem.setUri(((FolderInfo) this.folderList.get(i)).getUri());
                    dataItem.setTitle(((FolderInfo) this.folderList.get(i)).getName() + " (" + ((FolderInfo) this.folderList.get(i)).getCount() + ")");
                    dataItem.setThumbnailUri(((FolderInfo) this.folderList.get(i)).getThumbnailUri());
                    this.folderItems.add(dataItem);
                    // Remember the folder that was open before the refresh
                    if (((FolderInfo) this.folderList.get(i)).getName().equals(this.previousFolderName)) {
                        this.selectedIndex = i;
                    }
                }
                return Boolean.TRUE;
            }
            return Boolean.FALSE;
        }

        protected void onFoldersRefreshed(Boolean loaded) {
            if (MediaPicker.this.folderAdapter != null) {
                // folders and folderItems are refilled in place, so the same list objects stay in
                // use.
                MediaPicker.this.folders.clear();
                MediaPicker.this.folders.addAll(this.folderList);
                MediaPicker.this.folderItems.clear();
                MediaPicker.this.folderItems.addAll(this.folderItems);
                MediaPicker.this.folderAdapter.setItems(MediaPicker.this.folderItems);
                MediaPicker.this.pickerView.showGrid();
                MediaPicker.this.pickerView.hideMessageText();

                MediaPicker.this.updateTitle();
                if (MediaPicker.this.folderItems.size() > 0) {
                    MediaPicker.this.pickerView.showFolderItems();
                } else {
                    if (MediaPicker.this.textTypeface != null) {
                        MediaPicker.this.pickerView.setMessageTextFont(MediaPicker.this.textTypeface);
                    }
                    MediaPicker.this.pickerView.setMessageTextColor(MediaPicker.this.emptyColor);
                    MediaPicker.this.pickerView.showMessageText();
                }
                // Reopening builds a new media adapter and starts a MediaLoadTask for the matched
                // position.
                if (this.selectedIndex != null) {
                    MediaPicker.this.showMediaFolder(this.selectedIndex);
                }
                // Releases the lock that refresh took.
                MediaPicker.this.loading = false;
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return this.loadFoldersSilently((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            this.onFoldersRefreshed((Boolean) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The old position must still be inside folders; when it is not, previousFolderName
            // stays null and nothing is reopened.
            if (MediaPicker.this.selectedFolderPosition != null && MediaPicker.this.selectedFolderPosition.intValue() < MediaPicker.this.folders.size()) {
                this.previousFolderName = ((FolderInfo) MediaPicker.this.folders.get(MediaPicker.this.selectedFolderPosition)).getName();
            }

            // The media grid is removed before loading, so a reopened folder gets a new grid.
            MediaPicker.this.pickerView.clearContentViews();
        }
    }

    private enum ViewMode {
        SHOWING_FOLDERS,
        SHOWING_MEDIA
    }

    /**
     * Collects the settings, with defaults, for MediaPicker. Each setter returns this for
     * chaining, and build passes the Builder to the MediaPicker constructor. Wrapper types let
     * applyGridConfig and the constructor skip values that were never set.
     */
    public static final class Builder {
        private Integer itemHeight;
        private Integer itemWidth;
        private Orientation orientation;
        private Float linearWeight;
        private AspectRatio linearRatio;
        private Integer horizontalPadding;
        private Integer verticalPadding;
        private String textFont;
        private Integer badgeWidth;
        private Integer badgeHeight;
        private Integer badgeMargin;
        private Bitmap badgeBitmap;
        private Integer badgeGravity;
        private Integer badgeColor;
        private String animationName;
        private String googleDrawableName;
        private Integer backgroundRes;
        private Animations.AnimType animationType;
        private OnItemClickListener itemClickListener;
        private String[] mimeTypes;
        private Integer headerBackgroundRes;
        /**
         * By default no counter is shown.
         */
        private CounterMode counterMode = CounterMode.DO_NOT_SHOW;
        private MediaType mediaType = MediaType.IMAGE;
        private SortField sortField = SortField.DISPLAY_NAME;
        /**
         * maxSelections, maxDuration and maxItems use -1 for no limit; requestCode starts at -1
         * and is passed on as it is.
         */
        private int maxSelections = -1;
        private int maxDuration = -1;
        private int requestCode = -1;
        private int maxItems = -1;
        private boolean headerVisible = true;
        private boolean googleEnabled = false;
        private Integer googleTextColor = Color.YELLOW;
        /**
         * Once googleEnabled shows the button, clicks launch the external picker by default.
         */
        private boolean launchGooglePhotos = true;
        private Integer backgroundColor = Color.WHITE;
        private Integer headerBackgroundColor = Color.WHITE;
        private Integer selectionTextColor = Color.BLACK;
        private Integer borderColor = Color.BLACK;
        private Integer titleTextColor = Color.BLACK;
        private Integer uncheckedTint = Color.BLACK;
        private Integer accentColor = Color.BLACK;
        private Boolean centered = false;
        private Boolean draggable = false;
        private SelectionMode selectionMode = SelectionMode.MULTIPLE;
        private Boolean allowSelectionChange = false;
        private Integer itemSpacing = 3;
        private Integer folderSpanCount = 2;
        private AspectRatio folderAspectRatio = new AspectRatio(1.0F, 1.0F);
        private Integer mediaSpanCount = 3;
        private AspectRatio mediaAspectRatio = new AspectRatio(1.0F, 1.0F);
        private Integer titleTextSize = 12;
        private Integer titleMaxLines = 1;
        private Integer itemMargin = 2;
        private Integer borderWidth = 2;
        private Boolean titleAllCaps = false;
        private ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;
        private Boolean selectionEnabled = false;
        private Boolean showCheckLabels = false;
        private String checkedLabel = "check";
        private String uncheckedLabel = "uncheck";
        private Integer checkWidth = 20;
        private Integer checkHeight = 20;
        private Integer checkPadding = 5;
        private Integer checkGravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        private Integer itemPadding = 3;
        private Integer columnSpacing = 2;
        private String loadingImageName = "loading";
        private String errorImageName = "img_error";
        /**
         * The -1 sizes are passed to setLoadingImage as they are.
         */
        private Integer loadingImageWidth = -1;
        private Integer loadingImageHeight = -1;
        private Boolean includeHidden = false;
        private String headerFont = "";
        private Boolean headerTextAllCaps = false;
        private Boolean bottomNavigation = false;
        private Integer headerTextSize = 20;
        private String backIconName = "ic_back";
        private String doneIconName = "ic_done";
        private String menuIconName = "menu";
        private Integer iconPadding = 10;
        /**
         * In dp. The constructor converts them, skips both icons when either is 0, and passes -1
         * and -2 through unchanged.
         */
        private Integer backIconWidth = 26;
        private Integer backIconHeight = 26;
        private Boolean stripShown = false;
        private String selectedHeaderFont = "";
        private Integer textColor = Color.WHITE;
        private Integer selectedBackgroundColor = 0;
        private Integer selectedTextColor = Color.BLACK;
        private String doneText = null;
        /**
         * Truncated to int when applied: 10 for folders, 5 for media, 2 for the strip and 0 for
         * the sort panel.
         */
        private Float folderCornerRadius = 10.0F;
        private Float mediaCornerRadius = 5.0F;
        private Float stripCornerRadius = 2.0F;
        private Float sortCornerRadius = 0.0F;
        private Animations.FooterFactory folderViewPresenter = null;
        private Animations.FooterFactory mediaViewPresenter = null;
        private Animations.FooterFactory stripViewPresenter = null;
        private Animations.FooterFactory sortViewPresenter = null;
        private Animations.FooterFactory doneFooterFactory = null;
        /**
         * Initialised from selectedTextColor's default when the Builder is created, so it is
         * Color.BLACK; no setter here changes it.
         */
        private Integer emptyColor = selectedTextColor;
        private String footerDrawableName = null;
        private int footerColor = Color.WHITE;
        private String doneSubtext = null;
        private final Context context;
        private final PresenterListener listener;

        private Builder(Context context, PresenterListener listener) {
            this.context = context;
            this.listener = listener;
            // The done button: a text row labelled Done.
            this.doneFooterFactory = Animations.create(context);
            this.doneText = context.getString(StringRes.done);
        }

        public Builder setItemSpacing(int itemSpacing) {
            this.itemSpacing = itemSpacing;
            return this;
        }

        public Builder setIncludeHidden(boolean include) {
            this.includeHidden = include;
            return this;
        }

        /**
         * selectedHeaderFont is an asset path for the selected header text; an empty string skips
         * it.
         */
        public Builder setStripShown(boolean stripShown, String selectedHeaderFont) {
            this.stripShown = stripShown;
            this.selectedHeaderFont = selectedHeaderFont;
            return this;
        }

        /**
         * selectionTextColor is also copied to borderColor and titleTextColor, so setBorderColor
         * must be called after this to take effect.
         */
        public Builder setColors(int backgroundColor, int headerBackgroundColor, int selectionTextColor, int uncheckedTint, int accentColor) {
            this.backgroundColor = backgroundColor;
            this.headerBackgroundColor = headerBackgroundColor;
            this.selectionTextColor = selectionTextColor;
            this.borderColor = selectionTextColor;
            this.titleTextColor = selectionTextColor;
            this.uncheckedTint = uncheckedTint;
            this.accentColor = accentColor;
            return this;
        }

        public Builder displayActionBar(boolean headerVisible) {
            this.headerVisible = headerVisible;
            return this;
        }

        public Builder setCounterMode(CounterMode counterMode) {
            this.counterMode = counterMode;
            return this;
        }

        public Builder setTitleAllCaps(boolean titleAllCaps) {
            this.titleAllCaps = titleAllCaps;
            return this;
        }

        /**
         * An asset path used for the number text, the empty-folder message and the titles of every
         * list.
         */
        public Builder setTextFont(String textFont) {
            this.textFont = textFont;
            return this;
        }

        public Builder setTitleMaxLines(int titleMaxLines) {
            this.titleMaxLines = titleMaxLines;
            return this;
        }

        /**
         * Media and strip titles use this size as it is; folder titles add 2, so 12 gives 14.
         */
        public Builder setTitleTextSize(int titleTextSize) {
            this.titleTextSize = titleTextSize;
            return this;
        }

        public Builder setSortField(SortField sortField) {
            this.sortField = sortField;
            return this;
        }

        public Builder setMediaType(MediaType mediaType) {
            this.mediaType = mediaType;
            return this;
        }

        /**
         * Seconds, compared with video durations after multiplying by 1000; -1 turns the check
         * off.
         */
        public Builder setMaxDurationSeconds(int maxDuration) {
            this.maxDuration = maxDuration;
            return this;
        }

        /**
         * Used as a media grid badge only when all six values are set; for videos with the strip
         * shown, the bitmap also becomes the preview overlay.
         */
        public Builder setBadge(int badgeWidth, int badgeHeight, int badgeMargin, Bitmap badgeBitmap, int badgeGravity, int badgeColor) {
            this.badgeWidth = badgeWidth;
            this.badgeHeight = badgeHeight;
            this.badgeMargin = badgeMargin;
            this.badgeBitmap = badgeBitmap;
            this.badgeGravity = badgeGravity;
            this.badgeColor = badgeColor;
            return this;
        }

        public Builder setHorizontalPadding(int horizontalPadding) {
            this.horizontalPadding = horizontalPadding;
            return this;
        }

        public Builder setItemPadding(int itemPadding) {
            this.itemPadding = itemPadding;
            return this;
        }

        public Builder setItemMargin(int itemMargin) {
            this.itemMargin = itemMargin;
            return this;
        }

        public Builder setVerticalPadding(int verticalPadding) {
            this.verticalPadding = verticalPadding;
            return this;
        }

        /**
         * The MediaPicker constructor throws when the context or listener is null.
         */
        public MediaPicker build() {
            return new MediaPicker(this);
        }

        public Builder setAnimation(String animationName, Animations.AnimType animationType) {
            this.animationName = animationName;
            this.animationType = animationType;
            return this;
        }

        public Builder setBackgroundResource(int backgroundRes) {
            this.backgroundRes = backgroundRes;
            return this;
        }

        public Builder setBorderWidth(int borderWidth) {
            this.borderWidth = borderWidth;
            return this;
        }

        public Builder setBottomNavigation(boolean bottomNavigation) {
            this.bottomNavigation = bottomNavigation;
            return this;
        }

        /**
         * checkGravity is a Gravity value that checkRule turns into a RelativeLayout rule; nothing
         * is applied unless both labels are non-null.
         */
        public Builder setCheckLabels(boolean showCheckLabels, String checkedLabel, String uncheckedLabel, int checkWidth, int checkHeight, int checkPadding, int checkGravity) {
            this.showCheckLabels = showCheckLabels;
            this.checkedLabel = checkedLabel;
            this.uncheckedLabel = uncheckedLabel;
            this.checkWidth = checkWidth;
            this.checkHeight = checkHeight;
            this.checkPadding = checkPadding;
            this.checkGravity = checkGravity;
            return this;
        }

        public Builder setColumnSpacing(int columnSpacing) {
            this.columnSpacing = columnSpacing;
            return this;
        }

        public Builder setErrorImage(String errorImageName) {
            this.errorImageName = errorImageName;
            return this;
        }

        public Builder setFolderGrid(int folderSpanCount, AspectRatio folderAspectRatio) {
            this.folderSpanCount = folderSpanCount;
            this.folderAspectRatio = folderAspectRatio;
            return this;
        }

        /**
         * Passed unchanged to the media queries; null lets MediaQuery apply no type list of its
         * own choosing from here.
         */
        public Builder setMimeTypes(String[] mimeTypes) {
            this.mimeTypes = mimeTypes;
            return this;
        }

        /**
         * Turns on selection for the folder, media and strip builders alike.
         */
        public Builder enableSelection() {
            this.selectionEnabled = Boolean.TRUE;
            return this;
        }

        /**
         * googleEnabled shows the button. launchGooglePhotos decides whether a click launches the
         * external picker with requestCode or calls onPickerOpened.
         */
        public Builder displayFooter(boolean googleEnabled, boolean launchGooglePhotos, int requestCode, int googleTextColor, String googleDrawableName) {
            this.googleEnabled = googleEnabled;
            this.googleTextColor = googleTextColor;
            this.googleDrawableName = googleDrawableName;
            this.launchGooglePhotos = launchGooglePhotos;
            this.requestCode = requestCode;
            return this;
        }

        /**
         * Widths and heights are in dp, except -1 and -2, which pass through; 0 in either skips
         * both the back and the expand icon. doneIconName is only stored here.
         */
        public Builder setBackIcon(String backIconName, String doneIconName, int backIconWidth, int backIconHeight, int iconPadding) {
            this.backIconName = backIconName;
            this.doneIconName = doneIconName;
            this.backIconWidth = backIconWidth;
            this.backIconHeight = backIconHeight;
            this.iconPadding = iconPadding;
            return this;
        }

        public Builder setHeaderBackgroundColor(int headerBackgroundColor) {
            this.headerBackgroundColor = headerBackgroundColor;
            return this;
        }

        /**
         * The body's background colour, which the grid cells take as well.
         */
        public Builder setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public Builder setBorderColor(int borderColor) {
            this.borderColor = borderColor;
            return this;
        }

        public Builder setHeaderBackgroundResource(int headerBackgroundRes) {
            this.headerBackgroundRes = headerBackgroundRes;
            return this;
        }

        public Builder setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder setMenuIconName(String menuIconName) {
            this.menuIconName = menuIconName;
            return this;
        }

        public Builder setHeaderTextAllCaps(boolean headerTextAllCaps) {
            this.headerTextAllCaps = headerTextAllCaps;
            return this;
        }

        public Builder setHeaderFont(String headerFont) {
            this.headerFont = headerFont;
            return this;
        }

        public Builder setHeaderTextSize(int headerTextSize) {
            this.headerTextSize = headerTextSize;
            return this;
        }

        public Builder setScaleType(ImageView.ScaleType scaleType) {
            this.scaleType = scaleType;
            return this;
        }

        public Builder setItemClickListener(OnItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
            return this;
        }

        public Builder setCentered(boolean centered) {
            this.centered = centered;
            return this;
        }

        /**
         * Either the weight or the ratio may be null; both are passed to the folder and media
         * builders as given.
         */
        public Builder setOrientation(Orientation orientation, Float linearWeight, AspectRatio linearRatio) {
            this.orientation = orientation;
            this.linearWeight = linearWeight;
            this.linearRatio = linearRatio;
            return this;
        }

        public Builder setLoadingImage(String loadingImageName, int loadingImageWidth, int loadingImageHeight) {
            this.loadingImageName = loadingImageName;
            this.loadingImageWidth = loadingImageWidth;
            this.loadingImageHeight = loadingImageHeight;
            return this;
        }

        /**
         * -1 means unlimited.
         */
        public Builder setMaxSelections(int maxSelections) {
            this.maxSelections = maxSelections;
            return this;
        }

        public Builder setMediaGrid(int mediaSpanCount, AspectRatio mediaAspectRatio) {
            this.mediaSpanCount = mediaSpanCount;
            this.mediaAspectRatio = mediaAspectRatio;
            return this;
        }

        /**
         * allowSelectionChange goes to the media, strip and sort builders.
         */
        public Builder setSelectionMode(SelectionMode selectionMode, boolean allowSelectionChange) {
            this.selectionMode = selectionMode;
            this.allowSelectionChange = allowSelectionChange;
            return this;
        }

        public Builder setDraggable(boolean draggable) {
            this.draggable = draggable;
            return this;
        }

        public Builder setItemWidth(int itemWidth) {
            this.itemWidth = itemWidth;
            return this;
        }

        public Builder setItemHeight(int itemHeight) {
            this.itemHeight = itemHeight;
            return this;
        }
    }

    /**
     * How the number of selected items is shown.
     */
    public enum CounterMode {

        /**
         * The counter is hidden.
         */
        DO_NOT_SHOW,

        /**
         * The counter shows the number of selected items.
         */
        ONLY_SELECTED_NUMBER,

        /**
         * The counter shows the number of selected items out of the maximum allowed.
         */
        SELECTED_NUMBER_OUT_OF_MAX_ALLOWED
    }
}
