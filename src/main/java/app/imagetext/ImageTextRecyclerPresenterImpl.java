/*
 * Builds and drives a RecyclerView list or grid of image-and-text items. A fluent builder collects
 * layout, styling and listener options. The private constructor checks them, creates the view and
 * its layout manager, and hands styling to a footer factory that later produces each item view.
 * After setItems supplies the backing list, the adapter calls back into createHolder and
 * bindHolder. Item views call back into the selection, removal and click hooks, which update the
 * model objects and forward events to weakly held listeners. Items are found by their model
 * position (getPosition) or by URI, while adapter notifications use list indices, so the two
 * numberings must be kept apart.
 */
package app.imagetext;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import app.anim.Animations;
import app.anim.ImageTextItemView;
import app.anim.ImageTextItemView.ItemViewCallback;
import app.anim.ImageTextItemView.ItemViewEventCallback;
import app.anim.ImageTextItemView.ItemViewSelectionCallback;
import app.anim.ImageTextItemView.ItemViewStateCallback;
import app.media.DeviceInfo;
import app.media.ErrorListener;
import imagetext.ImageTextRecyclerPresenter;
import imagetext.ImageTextRecyclerPresenter.ImageTextRecyclerPresenterListener;
import imagetext.ImageTextRecyclerPresenter.OnItemClickListener;
import imagetext.ImageTextRecyclerPresenter.OnItemRemovedListener;
import imagetext.ImageTextRecyclerPresenter.OnItemSelectedListener;
import imagetext.ImageTextRecyclerPresenter.OnSelectionChangedListener;
import model.ImageTextDataModel;
import selection.ItemDragCallback;
import selection.ScrollController;
import selection.SelectionManager;

/**
 * Serves as presenter, adapter delegate and item-view callback at once: the adapter and every item
 * view receive this instance, so their events land on the methods below. The fields items and
 * adapter are only assigned in setItems, so both are null until it has run.
 */
public class ImageTextRecyclerPresenterImpl implements ImageTextRecyclerPresenter, ItemViewCallback, ItemViewStateCallback, ItemViewEventCallback, ItemViewSelectionCallback {

    private ImageTextRecyclerView recyclerView;
    private ImageTextAdapter adapter;
    /**
     * Raw list of ImageTextDataModel objects, cast on each access. It is the caller's own list
     * object as passed to setItems, so outside changes are visible here but reach the screen only
     * after a notify such as refreshItems.
     */
    private ArrayList items;
    private Orientation orientation;
    private LayoutType layoutType;
    /**
     * Item shape as width to height, used by calculateItemSize to derive one side of an item from
     * the other.
     */
    private AspectRatio itemAspectRatio;
    /**
     * Last size passed to onParentSizeChanged. Both stay 0 until that first call, so any item size
     * derived from them before it is 0.
     */
    private int parentWidth, parentHeight;
    /**
     * Divisor of the parent extent. In LINEAR mode it is how many items fit along the scroll
     * direction: a ratio of 2.5 with a 1000 px wide horizontal parent gives 400 px items. In GRID
     * mode it holds the span count.
     */
    private Float aspectRatio;
    private Animations.FooterFactory footerFactory;
    /**
     * useAspectRatio decides in bindHolder whether a holder gets a computed size or (-1, -1),
     * which RelativeLayout.LayoutParams reads as MATCH_PARENT.
     */
    private boolean draggable = false, useAspectRatio = false;
    private boolean showCheckboxes = true;
    private ItemTouchHelper itemTouchHelper;
    private RecyclerView.OnScrollListener scrollListener;
    private int firstVisiblePosition = 0;
    private int lastVisiblePosition = 0;
    private SelectionMode selectionMode;
    private boolean scrolledLeft = false; //true if scrolled left, false if scrolled right
    /**
     * When true for a horizontal LINEAR list, a LinearSnapHelper is attached and side padding lets
     * the snapped item sit in the middle; in any layout it also switches the scroll listener to
     * centre tracking.
     */
    private boolean centered;
    /**
     * Becomes true on the first scroll step made while dragging and false once the list goes idle;
     * a settle that was never dragged does not set it.
     */
    private boolean scrolling = false;
    /**
     * Adapter position last found under the list's horizontal middle while centered; starts at 0.
     */
    private int previousCenterPosition;
    /**
     * When true, a selection made from an item view in a non-draggable MULTIPLE list starts a drag
     * selection at that item; the builder default is true.
     */
    private boolean scrollOnSelect;
    private LinearSnapHelper snapHelper;
    /**
     * Created together with scrollController by setupSelection, so both stay null before setItems
     * and for draggable or SINGLE lists.
     */
    SelectionManager selectionManager;
    ScrollController scrollController;
    /**
     * Listeners are held weakly: the caller must keep its own strong reference, or the listener
     * can be collected and its events silently dropped. A null field means no listener was given.
     */
    private WeakReference selectListener = null;
    private WeakReference clickListener = null;
    private WeakReference removeListener = null;
    private WeakReference swapListener = null;
    private WeakReference dragStateListener = null;
    private WeakReference selectedChangedListener = null;
    private WeakReference itemClickListener = null;
    private WeakReference selectionListener = null;
    private WeakReference contextRef;

    /**
     * presenterListenerRef is always set by the constructor. errorReporterRef stays null when no
     * error reporter was given, and then error reports are skipped.
     */
    private WeakReference presenterListenerRef;
    private WeakReference errorReporterRef;


    /**
     * Starts a builder without an error reporter, so problems met in getItem and bindHolder are at
     * most logged.
     */
    public static ImageTextRecyclerBuilder builder(Context context, ImageTextRecyclerPresenterListener presenterListener){
        return new ImageTextRecyclerBuilder(context,presenterListener,null);
    }

    /**
     * Same as builder, but problems met in getItem and bindHolder are also passed to
     * errorReporter.
     */
    public static ImageTextRecyclerBuilder builderWithErrorReporter(Context context, ImageTextRecyclerPresenterListener presenterListener, ErrorListener errorReporter){
        return new ImageTextRecyclerBuilder(context,presenterListener,errorReporter);
    }

    /**
     * Order matters here. Listeners and the footer factory are set up first, then the option
     * combinations are checked, and only after that are the view, its size and the layout manager
     * created. Each failed check throws a RuntimeException, so a bad combination fails at build
     * time rather than when the list is shown.
     */
    private ImageTextRecyclerPresenterImpl(final ImageTextRecyclerBuilder imagesRecyclerBuilder) {
        if (imagesRecyclerBuilder.context == null)
            throw new RuntimeException("Context should not be null");

        if(imagesRecyclerBuilder.presenterListener == null) {
            throw new RuntimeException("ImageTextRecyclerPresenterListener should not be null");
        }

        // Only a weak reference is kept, so the presenter does not keep the Context alive. Later
        // steps read it through contextRef.get(), which returns null once the Context has been
        // collected.
        contextRef = new WeakReference(imagesRecyclerBuilder.context);

        presenterListenerRef = new WeakReference(imagesRecyclerBuilder.presenterListener);

        if(imagesRecyclerBuilder.errorReporter != null){
            errorReporterRef = new WeakReference(imagesRecyclerBuilder.errorReporter);
        }

        if(imagesRecyclerBuilder.selectListener != null){
            selectListener = new WeakReference(imagesRecyclerBuilder.selectListener);
        }

        if(imagesRecyclerBuilder.removeListener != null){
            removeListener = new WeakReference(imagesRecyclerBuilder.removeListener);
        }

        if(imagesRecyclerBuilder.itemClickListener != null){
            itemClickListener = new WeakReference(imagesRecyclerBuilder.itemClickListener);
        }

        if(imagesRecyclerBuilder.selectionListener != null){
            selectionListener = new WeakReference(imagesRecyclerBuilder.selectionListener);
        }

        // When a footer factory is supplied, it receives only the callbacks, play icon and
        // overlay. Every other styling option on the builder is ignored in that case.
        if(imagesRecyclerBuilder.footerFactory != null){
            setupPresenter(imagesRecyclerBuilder,imagesRecyclerBuilder.footerFactory);
        }else {
            createPresenter(imagesRecyclerBuilder);
        }

        draggable = imagesRecyclerBuilder.draggable;

        selectionMode = imagesRecyclerBuilder.selectionMode;

        scrollOnSelect = imagesRecyclerBuilder.scrollOnSelect;

        centered = imagesRecyclerBuilder.centered;

        // Check images are accepted only in MULTIPLE mode. The builder defaults to SINGLE with
        // checks off.
        if(selectionMode == SelectionMode.SINGLE && imagesRecyclerBuilder.checkEnabled){
            throw new RuntimeException("Do you really want to show Checkbox and only Single Select?");
        }

        if(draggable && imagesRecyclerBuilder.layoutType.equals(LayoutType.GRID)){
            throw new RuntimeException("Draggable not work with Grid. We can fix this issue in next release.");
        }

        if(draggable && swapListener!=null && swapListener.get() == null){
            throw new RuntimeException("ImageTextRecyclerItemsSwapListener should not be null in case of isDraggable true");
        }

        if(centered && selectedChangedListener!=null && selectedChangedListener.get() == null){
            throw new RuntimeException("ImageTextRecyclerSelectedItemChangedListener should not be null in case of isRecyclerCenteringEnable true");
        }

        recyclerView = new ImageTextRecyclerView((Context) contextRef.get(), this);

        // MATCH_PARENT and WRAP_CONTENT pass through unchanged; any other width, and the same for
        // height below, goes through DeviceInfo.dpToPx first.
        if(imagesRecyclerBuilder.width == ViewGroup.LayoutParams.MATCH_PARENT || imagesRecyclerBuilder.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            recyclerView.setRecyclerDimensionWidth(imagesRecyclerBuilder.width);
        }else{
            recyclerView.setRecyclerDimensionWidth(DeviceInfo.dpToPx((Context) contextRef.get(),imagesRecyclerBuilder.width));
        }

        if(imagesRecyclerBuilder.height == ViewGroup.LayoutParams.MATCH_PARENT|| imagesRecyclerBuilder.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            recyclerView.setRecyclerDimensionHeight(imagesRecyclerBuilder.height);
        }else {
            recyclerView.setRecyclerDimensionHeight(DeviceInfo.dpToPx((Context) contextRef.get(),imagesRecyclerBuilder.height));
        }

        // Spacing also goes through DeviceInfo.dpToPx; the builder default is 0.
        recyclerView.setRecyclerMargin(DeviceInfo.dpToPx((Context) contextRef.get(),imagesRecyclerBuilder.spacing));

        RecyclerView.LayoutManager layoutManager = null;
        if (imagesRecyclerBuilder.layoutType.equals(LayoutType.LINEAR)) {
            layoutType = LayoutType.LINEAR;
            // A linear ratio takes precedence over a shape. With neither, useAspectRatio stays
            // false and bindHolder gives every holder (-1, -1).
            if (imagesRecyclerBuilder.ratio != null) {
                aspectRatio = imagesRecyclerBuilder.ratio;
                useAspectRatio = true;
            } else if (imagesRecyclerBuilder.aspectRatio != null) {
                itemAspectRatio = imagesRecyclerBuilder.aspectRatio;
                useAspectRatio = true;
            }else{
                useAspectRatio = false;
            }

            orientation = imagesRecyclerBuilder.orientation;
            // Any orientation other than HORIZONTAL or VERTICAL falls back to horizontal.
            final int orientationInt = imagesRecyclerBuilder.orientation.equals(Orientation.HORIZONTAL) ?
                    LinearLayoutManager.HORIZONTAL : imagesRecyclerBuilder.orientation.equals(Orientation.VERTICAL) ?
                    LinearLayoutManager.VERTICAL : LinearLayoutManager.HORIZONTAL;
            // smoothScrollToPosition is overridden to use the start-snapping scroller from
            // createSmoothScroller, and it does nothing once the Context has been collected.
            layoutManager = new LinearLayoutManager((Context) contextRef.get(), orientationInt, false) {
                @Override
                public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, final int position) {
                    if (contextRef.get() != null) {
                        LinearSmoothScroller linearSmoothScroller = createSmoothScroller();
                        linearSmoothScroller.setTargetPosition(position);
                        startSmoothScroll(linearSmoothScroller);
                    }
                }
            };
            // Snapping is set up only for a centered horizontal LINEAR list. The padding that lets
            // the end items reach the middle is added later, in onParentSizeChanged.
            if(centered && imagesRecyclerBuilder.layoutType.equals(LayoutType.LINEAR) && orientation == Orientation.HORIZONTAL) {
                snapHelper = new LinearSnapHelper();
                snapHelper.attachToRecyclerView((RecyclerView) getRecyclerView());
            }
        } else if (imagesRecyclerBuilder.layoutType.equals(LayoutType.GRID)) {
            layoutType = LayoutType.GRID;
            // For a grid, aspectRatio holds the span count, so calculateItemSize divides the
            // parent width by it: 3 columns on 1080 px give 360 px wide cells. Any linear ratio
            // set on the builder is ignored on this path.
            aspectRatio = Float.valueOf(imagesRecyclerBuilder.gridSpanCount);
            useAspectRatio = true;
            if (imagesRecyclerBuilder.aspectRatio != null) {
                itemAspectRatio = imagesRecyclerBuilder.aspectRatio;
            }
            // Built with the two-argument constructor, so the grid scrolls vertically; this is why
            // orientationValue treats every GRID as vertical.
            layoutManager = new GridLayoutManager((Context) contextRef.get(), imagesRecyclerBuilder.gridSpanCount) {
                @Override
                public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, final int position) {
                    Log.i("MultiSelect","In Smooth Scrolling");
                    if (contextRef.get() != null) {
                        LinearSmoothScroller linearSmoothScroller = createSmoothScroller();
                        linearSmoothScroller.setTargetPosition(position);
                        startSmoothScroll(linearSmoothScroller);
                    }
                }
            };
        }

        if(layoutManager == null)
            throw new RuntimeException("LayoutManager can not be null");
        recyclerView.setLayoutManager(layoutManager);
    }


    /**
     * Speed is 10 / densityDpi milliseconds per pixel, so on a 480 dpi screen a 960 px scroll
     * takes about 20 ms. SNAP_TO_START lines the target up with the list's start edge in both
     * directions.
     */
    private LinearSmoothScroller createSmoothScroller() {
        return new LinearSmoothScroller((Context) contextRef.get()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                return 10f / displayMetrics.densityDpi;
            }

            @Override
            protected int getVerticalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }
            @Override
            protected int getHorizontalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }
        };
    }

    /**
     * Finds the item whose model position equals position; if several share it, the last one wins.
     * In SINGLE mode every other item is cleared and redrawn in the same pass, even when
     * isSelected is false. The selection listener hears of the model position only when a match
     * was found, while the presenter listener, when toNotify is set, is told in either case.
     */
    private void selectPosition(int position, boolean isSelected, boolean toNotify) {
        int selectedPosition = -1;
        for (int i = 0; i < items.size(); i++){
            if(((ImageTextDataModel) items.get(i)).getPosition() == position){
                selectedPosition = i;
                Log.i("Size",items.size()+" , "+i +" , "+ position);
            }else{
                if(selectionMode ==  SelectionMode.SINGLE) {
                    ((ImageTextDataModel) items.get(i)).setSelected(false);
                    adapter.notifyItemChanged(i);
                }
            }
        }
        if(selectedPosition != -1) {
            ((ImageTextDataModel) items.get(selectedPosition)).setSelected(isSelected);
            notifyItemSelected(position);
            adapter.notifyItemChanged(selectedPosition);
        }

        if(toNotify && presenterListenerRef.get() != null){
            ((ImageTextRecyclerPresenterListener)presenterListenerRef.get()).onItemSelected(position);
        }

    }

    /**
     * Forwards a model position to the OnSelectionChangedListener, if one was given and is still
     * reachable.
     */
    private void notifyItemSelected(int selectedPosition){
        if(selectionListener != null && selectionListener.get() != null){
            ((OnSelectionChangedListener) selectionListener.get()).onSelectionChanged(selectedPosition);
        }
    }

    /**
     * Looks up by URI when uri is non-null and by model position otherwise. The last matching
     * index wins, and nothing happens without a match. removeItem receives the list index, not the
     * model position. Comparing URIs calls equals on each item's URI, so every item must carry a
     * non-null one.
     */
    private void removeItemAtPosition(int position, Uri uri)
    {
        int itemPosition = -1;

        for (int i = 0; i < items.size(); i++)
        {

            if(uri != null) {
                if (((ImageTextDataModel) items.get(i)).getUri().equals(uri))
                    itemPosition = i;
            }else {
                if (((ImageTextDataModel) items.get(i)).getPosition() == position)
                    itemPosition = i;
            }
        }
        if (itemPosition != -1)
            removeItem(itemPosition);
    }

    /**
     * Used when the caller supplies its own footer factory. This presenter registers itself as the
     * select, remove or click callback only for the listeners actually given.
     */
    private void setupPresenter(ImageTextRecyclerBuilder builder, Animations.FooterFactory footerFactory){

        if(builder.selectListener != null)
            footerFactory.setSelectCallback(this);

        if(builder.removeListener != null)
            footerFactory.setRemoveCallback(this);

        if(builder.itemClickListener != null)
            footerFactory.setClickCallback(this);

        // The play icon is applied only when bitmap, width, height, rule and alpha are all set.
        if(builder.playIcon != null)
            if(builder.playWidth != null)
                if(builder.playHeight != null)
                    if(builder.playRule != null)
                        if(builder.playAlpha != null){
                            footerFactory.setPlayIcon(builder.playIcon, builder.playWidth,
                                    builder.playHeight, builder.playRule,builder.playAlpha);
                        }

        // The overlay is set only when bitmap, start, top, end and alpha are all present; bottom
        // is passed along without a check. The builder's single setter fills all of these
        // together.
        if(builder.imageOverlayBitmap != null)
            if(builder.imageOverlayStart != null)
                if(builder.imageOverlayTop != null)
                    if(builder.imageOverlayEnd != null)
                        if(builder.imageOverlayAlpha != null){
                            footerFactory.setImageOverlay(builder.imageOverlayEnabled,builder.imageOverlayBitmap,
                                    builder.imageOverlayStart, builder.imageOverlayTop,builder.imageOverlayEnd,builder.imageOverlayBottom,
                                    builder.imageOverlayAlpha);
                        }


        this.footerFactory = footerFactory;


    }

    /**
     * Builds the default factory from the Context and copies each option that was set. Options
     * left null on the builder are not passed to the factory.
     */
    private void createPresenter(ImageTextRecyclerBuilder builder){
        footerFactory = Animations.create((Context) contextRef.get());

        if(builder.titleSize != null) {
            footerFactory.setTitleSize(builder.titleSize);
        }

        if(builder.titleMaxLines != null) {
            footerFactory.setTitleMaxLines(builder.titleMaxLines);
        }

        if(builder.titleFont != null)
            footerFactory.setTitleFont(builder.titleFont);

        if(builder.titleAllCaps != null)
            footerFactory.setTitleAllCaps(builder.titleAllCaps);

        if(builder.titlePaddingHorizontal != null)
            footerFactory.setTitlePaddingHorizontal(builder.titlePaddingHorizontal);

        if(builder.titlePaddingVertical != null)
            footerFactory.setTitlePaddingVertical(builder.titlePaddingVertical);

        if(builder.itemMargin != null)
            footerFactory.setItemMargin(builder.itemMargin);

        if(builder.titleColor != null)
            footerFactory.setTitleColors(builder.titleColor,builder.titleSelectedColor);

        if(builder.backgroundColor != null)
            footerFactory.setBackgroundColors(builder.backgroundColor,builder.backgroundSelectedColor);

        // The border applies only when both colours and the width are set.
        if(builder.borderColor != null)
            if(builder.borderWidth != null)
                if(builder.borderSelectedColor != null)
                    footerFactory.setBorder(builder.borderColor,builder.borderSelectedColor,builder.borderWidth);

        if(builder.scaleType != null)
            footerFactory.setScaleType(builder.scaleType);

        // selectionEnabled is a primitive that defaults to false, so selection is enabled only
        // after enableSelection was called on the builder.
        if(builder.selectionEnabled)
            footerFactory.enableSelection();

        // Check images apply only when both image names are set as well.
        if(builder.checkEnabled != null)
            if(builder.checkedImage != null)
                if(builder.uncheckedImage != null)
                    footerFactory.setCheckImages(builder.checkEnabled,builder.checkedImage,builder.uncheckedImage,
                            builder.checkWidth,builder.checkHeight,builder.checkMargin,builder.checkRule);


        if(builder.selectable != null) {
            footerFactory.setSelectable(builder.selectable);
        }

        if(builder.itemPadding != null) {
            footerFactory.setItemPadding(builder.itemPadding);
        }

        if(builder.cornerRadius != null) {
            footerFactory.setCornerRadius(builder.cornerRadius);
        }


        // The badge applies only when its size, margin, bitmap, rule and colour are all set.
        if(builder.badgeWidth != null)
            if(builder.badgeHeight != null)
                if(builder.badgeMargin != null)
                   if(builder.badge != null)
                      if(builder.badgeRule != null)
                         if(builder.badgeColor != null)
                            footerFactory.setBadge(builder.badgeWidth,builder.badgeHeight,builder.badgeMargin,
                                    builder.badge,builder.badgeRule,builder.badgeColor);


        // An animation is applied only together with its type; setting one without the other has
        // no effect.
        if(builder.animation != null) {
            if(builder.animType != null) {
                footerFactory.setAnimation(builder.animation, builder.animType);
            }
        }


        if(builder.errorImage != null) {
            footerFactory.setErrorImage(builder.errorImage);
        }

        if(builder.loadingImage != null && !builder.loadingImage.equals(""))
            if(builder.loadingWidth != null)
                if(builder.loadingHeight != null)
                    footerFactory.setLoadingImage(builder.loadingImage,builder.loadingWidth,builder.loadingHeight);


        // As in setupPresenter, callbacks are registered only for the listeners actually given, so
        // the factory's views call back here only when a listener exists to forward to.
        if(builder.selectListener != null)
            footerFactory.setSelectCallback(this);

        if(builder.removeListener != null)
            footerFactory.setRemoveCallback(this);

        if(builder.itemClickListener != null)
            footerFactory.setClickCallback(this);

        if(builder.playIcon != null)
            if(builder.playWidth != null && builder.playHeight != null)
                if(builder.playRule != null)
                    if(builder.playAlpha != null){
                        footerFactory.setPlayIcon(builder.playIcon, builder.playWidth,
                                builder.playHeight, builder.playRule,builder.playAlpha);
                    }

        if(builder.imageOverlayBitmap != null)
            if(builder.imageOverlayStart != null)
                if(builder.imageOverlayTop != null)
                    if(builder.imageOverlayEnd != null)
                        if(builder.imageOverlayAlpha != null){
                          footerFactory.setImageOverlay(builder.imageOverlayEnabled,builder.imageOverlayBitmap,
                                  builder.imageOverlayStart, builder.imageOverlayTop,builder.imageOverlayEnd,builder.imageOverlayBottom,
                                  builder.imageOverlayAlpha);
                        }

        // Tints need all three colours.
        if(builder.checkedTint != null)
            if(builder.uncheckedTint != null)
                if(builder.extraTint != null){
                    footerFactory.setTints(builder.checkedTint, builder.uncheckedTint, builder.extraTint);
                }

    }

    /**
     * Wires drag selection for MULTIPLE lists. The SelectionManager works on list indices through
     * the handler below, and the ScrollController is built for the list's scroll direction and
     * tied to that manager. setItems calls this method on each call that takes the selection
     * branch, so each such call creates a new pair.
     */
    private void setupSelection(){
        selectionManager = new SelectionManager(new SelectionManager.SelectionHandler() {
            @Override
            public void updateSelection(int start, int end, boolean isSelected, boolean calledFromStart) {
                Log.i("updateSelection", " " + start + " , " + end + " , " + isSelected + " , " + calledFromStart);
                // Ranges are inclusive and given as list indices; the listener gets model
                // positions. The call that opens a drag selection (calledFromStart) changes
                // nothing here.
                if (!calledFromStart) {
                    // The loop is inclusive: start 2 and end 4 update indices 2, 3 and 4.
                    for (; start <= end; start++) {
                        // locked items keep their selection state
                        if (!((ImageTextDataModel) items.get(start)).isLocked()) {
                            ((ImageTextDataModel) items.get(start)).setSelected(isSelected);
                            // Each changed item is reported on its own, so a range of five
                            // unlocked items yields five listener calls.
                            notifyItemSelected(((ImageTextDataModel) items.get(start)).getPosition());
                            adapter.notifyItemChanged(start);
                        }
                    }
                }
            }

            @Override
            public boolean isSelected(int index) {
                return ((ImageTextDataModel) items.get(index)).isSelected();
            }

            @Override
            public Set getSelection() {
                HashSet selection = new HashSet<>();
                for (int i = 0; i < items.size(); i++) {
                    if (((ImageTextDataModel) items.get(i)).isSelected()) {
                        selection.add(i);
                    }
                }
                return selection;
            }
        }).withStateListener(new SelectionManager.SelectionStateListener() {
            @Override
            public void onSelectionEnded(int index) {
            }

            @Override
            public void onSelectionStarted(int index, boolean originalState) {
            }
        }).withMode(SelectionManager.Mode.Simple);
        scrollController = new ScrollController()
                .withOrientation(orientationValue(layoutType,orientation))
                .withSelectionManager(selectionManager);
        recyclerView.addScrollController(scrollController);
    }

    /**
     * Only a horizontal LINEAR list scrolls sideways. Every GRID and every vertical list maps to
     * VERTICAL, matching the layout managers built in the constructor.
     */
    private static int orientationValue(LayoutType layoutType, Orientation orientation) {
        if (layoutType == LayoutType.LINEAR && orientation == Orientation.HORIZONTAL) {
            return RecyclerView.HORIZONTAL;
        }
        return RecyclerView.VERTICAL;
    }

    @Override
    public View getRecyclerView() {
        return (View) recyclerView;
    }

    @Override
    public ImageTextDataModel getItem(int position) {
        if (items == null) {
            Log.e("ImageTextRecycler", "imageTextDataModelArrayList is null");
            if(errorReporterRef != null && errorReporterRef.get() != null) {
                ((ErrorListener) errorReporterRef.get()).onError(new Exception("imageTextDataModelArrayList is null"), "getItemImageTextDataModel method");
            }
            return null;
        } else {
            for (ImageTextDataModel item : (ArrayList<ImageTextDataModel>) items) {
                if (item.getPosition() == position) {
                    return item;
                }
            }
            return null;
        }
    }

    @Override
    public void deselectItem(int position) {
        int selectedPosition = -1;
        for (int i = 0; i < items.size(); i++){
            if(((ImageTextDataModel) items.get(i)).getPosition() == position){
                selectedPosition = i;
            }
        }

        if(selectedPosition != -1) {
            ((ImageTextDataModel) items.get(selectedPosition)).setSelected(false);
            adapter.notifyItemChanged(selectedPosition);

        }

    }

    @Override
    public ArrayList getItems() {
        return items;
    }

    @Override
    public ArrayList getSelectedItems() {
        ArrayList selectedItems = new ArrayList<>();
        for (int i = 0; i < items.size(); i++){
            if(((ImageTextDataModel) items.get(i)).isSelected()){
                selectedItems.add(((ImageTextDataModel) items.get(i)));
            }
        }

        return selectedItems;
    }

    @Override
    public void removeItemByUri(Uri uri) {
        removeItemAtPosition(-1, uri);
    }

    @Override
    public void removeItem(int position) {
        ImageTextDataModel mediaImageTextDataModel = (ImageTextDataModel) items.get(position);
        Log.i("position remove",""+position);
        items.remove(position);
        // notifyDataSetChanged is used rather than notifyItemRemoved, so every visible holder is
        // rebound and no removal animation is requested.
        adapter.notifyDataSetChanged();
        if (removeListener != null && removeListener.get() != null) {
            ((OnItemRemovedListener) removeListener.get()).onItemRemoved(position, mediaImageTextDataModel);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void selectItemSilently(int position, boolean isSelected) {
        selectPosition(position,isSelected,false);
    }

    @Override
    public void selectItem(int position, boolean isSelected) {
        selectPosition(position,isSelected,true);
    }

    @Override
    public void setItems(ArrayList list) {
        // Without a live Context nothing changes, not even the stored list.
        if (contextRef.get() == null) return;
        this.items = list;
        // A fresh adapter is created on each call and receives this presenter.
        adapter = new ImageTextAdapter((Context) contextRef.get(),this);
        recyclerView.setAdapter(adapter);
        // Drag-and-drop and drag selection exclude each other. A draggable list gets an
        // ItemTouchHelper, a non-draggable MULTIPLE list gets the SelectionManager, and SINGLE
        // gets neither. scrollController stays null unless the second branch ran. Those of an
        // earlier call, and its scroll listener, are taken off the list first.
        if (itemTouchHelper != null) itemTouchHelper.attachToRecyclerView(null);
        if (scrollController != null) recyclerView.removeOnItemTouchListener(scrollController);
        if (scrollListener != null) recyclerView.removeOnScrollListener(scrollListener);
        if (draggable) {
            ItemDragCallback itemDragCallback = new ItemDragCallback(adapter);
            itemTouchHelper = new ItemTouchHelper(itemDragCallback);
            itemTouchHelper.attachToRecyclerView((RecyclerView) getRecyclerView());
        } else if (selectionMode != SelectionMode.SINGLE) {
            setupSelection();
        }

        // A new listener is created on each call, replacing the one removed above.
        scrollListener = new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Log.i("VisiblePosition",newState+"");
                // scrolling is cleared only once the list comes to rest.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && scrolling) {
                    scrolling = false;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Log.i("INIDLESTATE"," DRAGGING "+recyclerView.getScrollState() + " "+scrolling);
                // Only scroll steps made in the DRAGGING or SETTLING state are tracked; all others
                // are ignored.
                if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING || recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_SETTLING) {

                    if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING) {
                        scrolling = true;
                    }

                    if (centered) {  //if centered and scrolled, mark current
                        // Probes the child under the list's horizontal middle to find which
                        // adapter position sits at the centre.
                        int centerItemPosition = recyclerView.getChildAdapterPosition(recyclerView.findChildViewUnder(recyclerView.getWidth() / 2, recyclerView.getTop()));

                        Log.i("INIDLESTATE_Snap"," centerPos "+centerItemPosition + " prevPos "+previousCenterPosition);
                        if (previousCenterPosition != centerItemPosition) {
                            previousCenterPosition = centerItemPosition;
                        }
                    } else {
                        // The cast holds for both layouts built in the constructor, because
                        // GridLayoutManager extends LinearLayoutManager.
                        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        if (linearLayoutManager != null){
                            firstVisiblePosition = linearLayoutManager.findFirstVisibleItemPosition();
                            lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();
                        }
                        // A dx of 0, as in a purely vertical step, leaves the last recorded
                        // direction unchanged.
                        if (dx > 0) {
                            Log.i("Scrolled Right", "Right");
                            scrolledLeft = false;
                        } else if (dx < 0) {
                            Log.i("Scrolled Left", "left");
                            scrolledLeft = true;
                        }
                        Log.i("VisiblePosition1", firstVisiblePosition + " displayedEndPosition "+lastVisiblePosition +" dx "+dx+" dy "+dy);
                    }

                }

            }

        };
        ((RecyclerView) getRecyclerView()).addOnScrollListener(scrollListener);
    }

    @Override
    public boolean containsUri(Uri uri) {
        boolean isContains = false;
        for (int i = 0; i < items.size(); i++){

                if(((ImageTextDataModel) items.get(i)).getUri().equals(uri)){
                    isContains = true;
                    break;
                }

        }
        return isContains;
    }

    @Override
    public ImageTextDataModel getItemByUri(Uri uri) {
        ImageTextDataModel mediaImageTextDataModel = null;
        for (int i = 0; i < items.size(); i++){

            if(((ImageTextDataModel) items.get(i)).getUri().equals(uri)){
                mediaImageTextDataModel = ((ImageTextDataModel) items.get(i));
                break;
            }

        }
        return mediaImageTextDataModel;
    }

    @Override
    public void addItem(ImageTextDataModel mediaImageTextDataModel) {
        items.add(mediaImageTextDataModel);
        adapter.notifyDataSetChanged();
        scrollToPosition(items.size() - 1);
        selectItemSilently(mediaImageTextDataModel.getPosition(), mediaImageTextDataModel.isSelected());
    }

    @Override
    public void onViewAttached(RecyclerView.ViewHolder viewHolder) {
        ItemViewHolder holder = (ItemViewHolder) viewHolder;
        Log.i("call on"," onViewAttachedToWindow "+holder.getItemView().getId());
        holder.getItemView().onAttached();
    }

    @Override
    public RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {

        ImageTextItemView imageTextItemView = footerFactory.createItemView(this);

        RelativeLayout rootLayout = new RelativeLayout(parent.getContext());
        View itemView = imageTextItemView.getView();
        RelativeLayout.LayoutParams itemViewLayoutParams =
                (RelativeLayout.LayoutParams) itemView.getLayoutParams();
        itemViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        itemView.setLayoutParams(itemViewLayoutParams);
        rootLayout.addView(itemView);
        return new ItemViewHolder(rootLayout, imageTextItemView);

    }

    @Override
    public void onParentSizeChanged(int width, int height) {
        // Repeated reports of the same size return early, so a full rebind happens only on a real
        // change.
        if (parentWidth == width && parentHeight == height) {
            return;
        }
        parentWidth = width;
        parentHeight = height;

        if (centered && layoutType == LayoutType.LINEAR && orientation == Orientation.HORIZONTAL) {
            AspectRatio itemSize = calculateItemSize();
            ((RecyclerView) getRecyclerView()).setClipToPadding(false);
            // Padding of half the free width lets the first and last items snap to the middle: a
            // 1080 px parent and a 400 px item give 540 - 200 = 340 px on each side.
            // setClipToPadding(false) keeps items drawn inside that padding.
            int sidePadding = (int) (parentWidth / 2 - itemSize.width / 2f);
            Log.i("parentWidth",parentWidth+" item size "+itemSize.width +" "+sidePadding);
            ((RecyclerView) getRecyclerView()).setPadding(sidePadding, 0, sidePadding, 0);
        }

        if (adapter != null) {
            // Rebinds every holder so that bindHolder recomputes item sizes from the new parent
            // size.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemRemoved(int position) {

        // The position received here is a model position, which removeItemAtPosition resolves to a
        // list index.
        removeItemAtPosition(position, null);
    }

    @Override
    public void bindHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Missing data or an out-of-range position is reported, if an error reporter exists, and
        // the holder is left unbound instead of throwing.
        if (items == null || items.isEmpty() || position >= items.size()) {

            if(errorReporterRef != null && errorReporterRef.get() != null) {
                String logError = "";
                if (items == null) {
                    logError = "onBindViewHolder: ImageTextRecyclerPresenterImpl - imageTextDataModelArrayList is null And position is " + position;
                } else {
                    logError = "onBindViewHolder: ImageTextRecyclerPresenterImpl - imageTextDataModelArrayList is not null And size is " + items.size() + " And position is " + position;
                }
                ((ErrorListener) errorReporterRef.get()).onError(new RuntimeException(logError), logError);
            }

            return;
        }

        final ItemViewHolder holder = (ItemViewHolder) viewHolder;
        // A false useAspectRatio gives (-1, -1), which is MATCH_PARENT on both sides, so the item
        // fills its wrapper's parent.
        if (useAspectRatio) {
            final AspectRatio itemSize = calculateItemSize();
            holder.setSize((int) itemSize.getWidth(), (int) itemSize.getHeight());
        } else {
            holder.setSize(-1, -1);
        }
        holder.getItemView().bind((ImageTextDataModel) items.get(position));

        if (showCheckboxes) {
            holder.getItemView().showCheckbox();

        } else {
            holder.getItemView().hideCheckbox();
        }
        Log.i("call on"," onBindViewHolder "+holder.getItemView().getId());
    }


    /**
     * With a ratio, the side along the scroll direction is the parent side divided by the ratio,
     * and the other side matches the parent. With a shape, the cross side matches the parent and
     * the other side is scaled. Every case without enough data returns -1 for both sides, which
     * setSize reads as MATCH_PARENT. The int casts truncate.
     */
    public AspectRatio calculateItemSize() {
        int width = -1, height = -1;
        if (layoutType == LayoutType.LINEAR) {
            if (aspectRatio != null) { // aspectRatio is used
                if (orientation == Orientation.HORIZONTAL) {
                    width = (int)(parentWidth / aspectRatio.floatValue());
                    height = parentHeight;
                } else {
                    width = parentWidth;
                    height = (int)(parentHeight / aspectRatio.floatValue());
                }
            } else if (itemAspectRatio != null) { // itemAspectRatio is used
                if (orientation == Orientation.HORIZONTAL) {
                    // Horizontal example: a parent height of 360 and a 16:9 shape give a width of
                    // 360 * 16 / 9 = 640, so the item is 640 x 360.
                    width = (int)((parentHeight * itemAspectRatio.getWidth()) / itemAspectRatio.getHeight());
                    height = parentHeight;
                } else {
                    width = parentWidth;
                    height = (int)((parentWidth * itemAspectRatio.getHeight()) /itemAspectRatio.getWidth());
                }
            }
        } else if (layoutType == LayoutType.GRID) {
            if (itemAspectRatio != null) { // itemAspectRatio is used
                // Example: 1080 px, a span of 3 and a 4:3 shape give 360 x 270. Without a shape, a
                // grid cell stays at -1, -1.
                width = (int)(parentWidth / aspectRatio);
                height = (int)(width * itemAspectRatio.getHeight() / itemAspectRatio.getWidth());
            }
        }
        return new AspectRatio(width, height);
    }

    @Override
    public void onItemSelectionChanged(int position, boolean value) {
        int selectedPosition = -1;
        for (int i = 0; i < items.size(); i++){
            if(((ImageTextDataModel) items.get(i)).getPosition() == position){
                selectedPosition = i;
            }else{
                if(selectionMode ==  SelectionMode.SINGLE) {
                    ((ImageTextDataModel) items.get(i)).setSelected(false);
                    adapter.notifyItemChanged(i);
                }
            }
        }

        if(selectedPosition != -1) {
            ((ImageTextDataModel) items.get(selectedPosition)).setSelected(value);
            notifyItemSelected(((ImageTextDataModel) items.get(selectedPosition)).getPosition());
        }

        if(selectListener != null && selectListener.get() != null){
            ((OnItemSelectedListener)selectListener.get()).onItemSelected(position);
        }
        // Starts a drag selection at the list index only in a non-draggable MULTIPLE list with
        // scrollOnSelect. These are the same conditions under which setItems created
        // scrollController.
        if(selectedPosition != -1)
            if(selectionMode !=  SelectionMode.SINGLE)
                if(!draggable)
                if(scrollOnSelect)
                scrollController.startSelection(selectedPosition);

    }

    /**
     * Posted to the view's queue, so the scroll starts after the current work, such as the refresh
     * that addItem has just requested.
     */
    public void scrollToPosition(final int position) {
        ((RecyclerView)getRecyclerView()).post(new Runnable() {
            @Override
            public void run() {
                ((RecyclerView)getRecyclerView()).smoothScrollToPosition(position);
            }
        });
    }

    @Override
    public void detachItemView(RecyclerView.ViewHolder viewHolder) {
        ItemViewHolder holder = (ItemViewHolder) viewHolder;
        Log.i("call on"," onViewDetachedFromWindow "+holder.getItemView().getId());
        holder.getItemView().onDetached();
    }

    @Override
    public void onItemClick(int position) {
        if(itemClickListener != null && itemClickListener.get() != null){
            ((OnItemClickListener)itemClickListener.get()).onItemClick(position);
        }
    }

    @Override
    public void refreshItems() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void moveItem(int fromPosition, int toPosition) {
        Log.i("from Position",fromPosition+ " toposition "+toPosition);
        Collections.swap(items,fromPosition,toPosition);
        adapter.notifyItemMoved(fromPosition,toPosition);

    }

    @Override
    public void deselectUri(Uri uri) {
        int selectedPosition = -1;

        for (int i = 0; i < items.size(); i++){

            if(((ImageTextDataModel) items.get(i)).getUri().equals(uri)){
                    selectedPosition = i;
            }
        }
        if(selectedPosition != -1) {
            ((ImageTextDataModel) items.get(selectedPosition)).setSelected(false);
            notifyItemSelected(((ImageTextDataModel) items.get(selectedPosition)).getPosition());
            adapter.notifyItemChanged(selectedPosition);
        }
    }

    @Override
    public void applyLayout() {
        scrollController.setActive(false);
        if (layoutType == LayoutType.LINEAR && orientation == Orientation.HORIZONTAL) {
            scrollController.applyHorizontal();
            return;
        }
        scrollController.applyVertical();

    }


    public enum LayoutType {
        LINEAR, GRID
    }

    public enum Orientation {
        HORIZONTAL, VERTICAL
    }

    public enum SelectionMode {
        SINGLE, MULTIPLE
    }


    /**
     * Holder whose itemView is the RelativeLayout wrapper. setSize replaces the wrapper's layout
     * params while the item view stays centred inside it.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        private ImageTextItemView imageTextItemView;
        private RelativeLayout container;

        ItemViewHolder(RelativeLayout rootLayout, ImageTextItemView imageTextItemView) {
            super(rootLayout);
            this.imageTextItemView = imageTextItemView;
            this.container = rootLayout;
        }

        ImageTextItemView getItemView() {
            return imageTextItemView;
        }

        void setSize(int width, int height) {
            container.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        }
    }

    /**
     * Collects options for the presenter. Boxed fields stay null until their setter runs, which is
     * how the presenter tells unset options from set ones. The defaults are a horizontal LINEAR
     * list, a span of 3 once a grid is chosen, SINGLE selection with scrollOnSelect on,
     * MATCH_PARENT width and height, and no spacing.
     */
    public static class ImageTextRecyclerBuilder {
        private final Context context;
        private final ImageTextRecyclerPresenterListener presenterListener;
        private String loadingImage;
        private String checkedImage;
        private String uncheckedImage;
        private Integer checkWidth;
        private Integer checkHeight;
        private Integer checkMargin;
        private Integer checkRule;
        private Boolean selectable, imageOverlayEnabled;
        private String titleFont, errorImage;
        private Boolean checkEnabled = false;
        private Integer titleColor;
        private Integer titleSelectedColor, backgroundSelectedColor, backgroundColor, borderColor;
        private Integer borderWidth, borderSelectedColor, itemMargin, titlePaddingVertical, titlePaddingHorizontal;
        private Integer itemPadding;
        private Animation animation;
        private Integer loadingWidth, loadingHeight, badgeRule,
                badgeColor, titleSize, titleMaxLines, cornerRadius, badgeWidth,
                badgeHeight, badgeMargin;
        private Bitmap badge, imageOverlayBitmap;
        private AspectRatio aspectRatio;
        private LayoutType layoutType = LayoutType.LINEAR;
        private Orientation orientation = Orientation.HORIZONTAL;
        private Boolean titleAllCaps;
        /**
         * Read only when setGridLayout chose GRID; it then also becomes the divisor for cell
         * width.
         */
        private int gridSpanCount = 3;
        private ImageView.ScaleType scaleType;
        private Float ratio;
        private boolean draggable = false;
        private ErrorListener errorReporter;
        private Bitmap playIcon;
        private Integer playWidth, playHeight, playRule;
        private Float playAlpha;
        private Integer imageOverlayStart, imageOverlayTop, imageOverlayEnd, imageOverlayBottom;
        private Float imageOverlayAlpha;
        private Integer checkedTint, uncheckedTint, extraTint;
        private Animations.AnimType animType;
        private SelectionMode selectionMode = SelectionMode.SINGLE;
        private boolean scrollOnSelect = true;
        private boolean selectionEnabled = false;
        private Animations.FooterFactory footerFactory = null;
        private OnItemSelectedListener selectListener = null;
        private OnItemRemovedListener removeListener = null;
        private OnItemClickListener itemClickListener = null;
        private OnSelectionChangedListener selectionListener = null;
        private boolean centered = false;
        private int width = ViewGroup.LayoutParams.MATCH_PARENT;
        private int height = ViewGroup.LayoutParams.MATCH_PARENT;
        private int spacing = 0;


        public ImageTextRecyclerBuilder setAnimation(Animation animation, Animations.AnimType animType) {
            this.animation = animation;
            this.animType = animType;
            return this;
        }

        public ImageTextRecyclerBuilder setBackgroundColors(int backgroundColor, int backgroundSelectedColor) {
            this.backgroundColor = backgroundColor;
            this.backgroundSelectedColor = backgroundSelectedColor;
            return this;
        }

        public ImageTextRecyclerBuilder setBorder(int borderColor, int borderSelectedColor, int borderWidth) {
           this.borderColor = borderColor;
           this.borderSelectedColor = borderSelectedColor;
           this.borderWidth = borderWidth;
            return this;
        }

        /**
         * A checkEnabled of true is rejected at build time unless setSelectionMode chose MULTIPLE.
         */
        public ImageTextRecyclerBuilder setCheckImages(boolean checkEnabled,String checkedImage,String uncheckedImage,int checkWidth, int checkHeight, int checkMargin, int checkRule) {
              this.checkEnabled = checkEnabled;
              this.checkedImage = checkedImage;
              this.uncheckedImage = uncheckedImage;
              this.checkWidth = checkWidth;
              this.checkHeight = checkHeight;
              this.checkMargin = checkMargin;
              this.checkRule = checkRule;
            return this;
        }

        public ImageTextRecyclerBuilder setCornerRadius(int cornerRadius) {
            this.cornerRadius = cornerRadius;
            return this;
        }

        public ImageTextRecyclerBuilder setErrorImage(String errorImage) {
            this.errorImage = errorImage;
            return this;
        }

        public ImageTextRecyclerBuilder setImageOverlay(boolean imageOverlayEnabled,Bitmap imageOverlayBitmap, int imageOverlayStart, int imageOverlayTop, int imageOverlayEnd, int imageOverlayBottom, float imageOverlayAlpha) {
            this.imageOverlayEnabled = imageOverlayEnabled;
            this.imageOverlayBitmap = imageOverlayBitmap;
            this.imageOverlayStart = imageOverlayStart;
            this.imageOverlayTop = imageOverlayTop;
            this.imageOverlayEnd = imageOverlayEnd;
            this.imageOverlayBottom = imageOverlayBottom;
            this.imageOverlayAlpha = imageOverlayAlpha;
            return this;
        }

        public ImageTextRecyclerBuilder enableSelection() {
            this.selectionEnabled = true;
            return this;
        }

        /**
         * A null shape keeps any shape set earlier, including one from setLinearLayout.
         */
        public ImageTextRecyclerBuilder setGridLayout(int gridSpanCount, AspectRatio aspectRatio) {
            this.layoutType = LayoutType.GRID;
            this.gridSpanCount = gridSpanCount;
            if (aspectRatio != null) {
                this.aspectRatio = aspectRatio;
            }
            return this;
        }

        public ImageTextRecyclerBuilder setScaleType(ImageView.ScaleType scaleType) {
           this.scaleType = scaleType;
            return this;
        }

        public ImageTextRecyclerBuilder setViewPresenter(Animations.FooterFactory footerFactory) {
            this.footerFactory = footerFactory;
            return this;
        }

        public ImageTextRecyclerBuilder setItemClickListener(OnItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
            return this;
        }

        public ImageTextRecyclerBuilder setSelectable(boolean selectable) {
            this.selectable = selectable;
            return this;
        }

        public ImageTextRecyclerBuilder setSelectionListener(OnSelectionChangedListener selectionListener) {
            this.selectionListener = selectionListener;
            return this;
        }

        /**
         * Setting true together with setGridLayout makes build throw.
         */
        public ImageTextRecyclerBuilder setDraggable(boolean draggable) {
            this.draggable = draggable;
            return this;
        }

        /**
         * ratio wins over aspectRatio when both are given, and values from earlier calls are not
         * cleared: a ratio set before stays and still takes precedence over a later shape.
         */
        public ImageTextRecyclerBuilder setLinearLayout(Orientation orientation, Float ratio, AspectRatio aspectRatio) {
            this.layoutType = LayoutType.LINEAR;
            this.orientation = orientation;
            if (ratio != null) {
                this.ratio = ratio;
            } else if (aspectRatio != null) {
                this.aspectRatio = aspectRatio;
            }
            return this;
        }

        public ImageTextRecyclerBuilder setLoadingImage(String loadingImage, int loadingWidth, int loadingHeight) {
            this.loadingImage = loadingImage;
            this.loadingWidth = loadingWidth;
            this.loadingHeight = loadingHeight;
            return this;
        }

        public ImageTextRecyclerBuilder setPlayIcon(Bitmap playIcon, int playWidth, int playHeight, int playRule, float playAlpha) {
            this.playIcon = playIcon;
            this.playWidth = playWidth;
            this.playHeight = playHeight;
            this.playRule = playRule;
            this.playAlpha = playAlpha;
            return this;
        }

        /**
         * Snapping and centring padding apply only to horizontal LINEAR lists; in other layouts
         * the flag only switches the scroll listener to centre tracking.
         */
        public ImageTextRecyclerBuilder setCentered(boolean centered) {
            this.centered = centered;
            return this;
        }

        /**
         * MATCH_PARENT and WRAP_CONTENT are kept as they are; any other value is converted with
         * DeviceInfo.dpToPx at build time, as for setWidth.
         */
        public ImageTextRecyclerBuilder setHeight(int height) {
            this.height = height;
            return this;
        }

        public ImageTextRecyclerBuilder setWidth(int width) {
            this.width = width;
            return this;
        }

        public ImageTextRecyclerBuilder setRemoveListener(OnItemRemovedListener removeListener) {
            this.removeListener = removeListener;
            return this;
        }

        public ImageTextRecyclerBuilder setSelectListener(OnItemSelectedListener selectListener) {
            this.selectListener = selectListener;
            return this;
        }


        public ImageTextRecyclerBuilder setSpacing(int spacing) {
            this.spacing = spacing;
            return this;
        }

        /**
         * scrollOnSelect matters only in MULTIPLE mode without dragging, where it starts a drag
         * selection from the selected item.
         */
        public ImageTextRecyclerBuilder setSelectionMode(SelectionMode selectionMode, boolean scrollOnSelect) {
            this.selectionMode = selectionMode;
            this.scrollOnSelect = scrollOnSelect;
            return this;
        }

        public ImageTextRecyclerBuilder setTints(int checkedTint, int uncheckedTint, int extraTint) {
            this.checkedTint = checkedTint;
            this.uncheckedTint = uncheckedTint;
            this.extraTint = extraTint;
            return this;
        }

        public ImageTextRecyclerBuilder setTitleAllCaps(boolean titleAllCaps) {
            this.titleAllCaps = titleAllCaps;
            return this;
        }

        public ImageTextRecyclerBuilder setTitleColors(int titleColor, int titleSelectedColor) {
          this.titleColor = titleColor;
          this.titleSelectedColor = titleSelectedColor;
          return this;
        }

        public ImageTextRecyclerBuilder setTitleFont(String titleFont) {
            this.titleFont = titleFont;
           return this;
        }

        public ImageTextRecyclerBuilder setTitleMaxLines(int titleMaxLines) {
            this.titleMaxLines = titleMaxLines;
            return this;
        }

        public ImageTextRecyclerBuilder setTitleSize(int titleSize) {
            this.titleSize = titleSize;
            return this;
        }

        public ImageTextRecyclerBuilder setBadge(int badgeWidth,int badgeHeight, int badgeMargin, Bitmap badge, int badgeRule, int badgeColor) {
            this.badgeWidth = badgeWidth;
            this.badgeHeight = badgeHeight;
            this.badgeMargin = badgeMargin;
            this.badge = badge;
            this.badgeRule = badgeRule;
            this.badgeColor = badgeColor;
            return this;
        }

        public ImageTextRecyclerBuilder setTitlePaddingHorizontal(int titlePaddingHorizontal) {
            this.titlePaddingHorizontal = titlePaddingHorizontal;
            return this;
        }

        public ImageTextRecyclerBuilder setItemPadding(int itemPadding) {
            this.itemPadding = itemPadding;
            return this;
        }

        public ImageTextRecyclerBuilder setItemMargin(int itemMargin) {
            this.itemMargin = itemMargin;
            return this;
        }

        public ImageTextRecyclerBuilder setTitlePaddingVertical(int titlePaddingVertical) {
            this.titlePaddingVertical = titlePaddingVertical;
            return this;
        }

        /**
         * All option checks run in the presenter's constructor, so an invalid combination throws
         * from this call.
         */
        public ImageTextRecyclerPresenterImpl build() {
            return new ImageTextRecyclerPresenterImpl(this);
        }

        /**
         * Private, so a builder is reached only through builder or builderWithErrorReporter, which
         * guarantees a Context and presenter listener are passed for the constructor's null
         * checks.
         */
        private ImageTextRecyclerBuilder(Context context, ImageTextRecyclerPresenterListener presenterListener, ErrorListener errorReporter) {
            this.context = context;
            this.presenterListener = presenterListener;
            this.errorReporter = errorReporter;
        }
    }
}
