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
 * Builds its own RecyclerView from an ImageTextRecyclerBuilder and holds the item list, selection
 * and scroll state for it. Lookups go by the position stored in each model, while adapter
 * notifications use list indices.
 */
public class ImageTextRecyclerPresenterImpl implements ImageTextRecyclerPresenter, ItemViewCallback, ItemViewStateCallback, ItemViewEventCallback, ItemViewSelectionCallback {

    private ImageTextRecyclerView recyclerView;
    private ImageTextAdapter adapter;
    private ArrayList items;
    private Orientation orientation;
    private LayoutType layoutType;
    private AspectRatio itemAspectRatio;
    private int parentWidth, parentHeight;
    private Float aspectRatio;
    private Animations.FooterFactory footerFactory;
    private boolean draggable = false, useAspectRatio = false;
    private boolean showCheckboxes = true;
    private ItemTouchHelper itemTouchHelper;
    private RecyclerView.OnScrollListener scrollListener;
    private int firstVisiblePosition = 0;
    private int lastVisiblePosition = 0;
    private SelectionMode selectionMode;
    private boolean scrolledLeft = false; //true if scrolled left, false if scrolled right
    private boolean centered;
    private boolean scrolling = false;
    private int previousCenterPosition;
    private boolean scrollOnSelect;
    private LinearSnapHelper snapHelper;
    SelectionManager selectionManager;
    ScrollController scrollController;
    private WeakReference selectListener = null;
    private WeakReference clickListener = null;
    private WeakReference removeListener = null;
    private WeakReference swapListener = null;
    private WeakReference dragStateListener = null;
    private WeakReference selectedChangedListener = null;
    private WeakReference itemClickListener = null;
    private WeakReference selectionListener = null;
    private WeakReference contextRef;

    private WeakReference presenterListenerRef;
    private WeakReference errorReporterRef;


    /**
     * The presenter listener is required; the constructor throws without it.
     */
    public static ImageTextRecyclerBuilder builder(Context context, ImageTextRecyclerPresenterListener presenterListener){
        return new ImageTextRecyclerBuilder(context,presenterListener,null);
    }

    /**
     * Same as builder, but with a reporter for failed binds and lookups on a missing list.
     */
    public static ImageTextRecyclerBuilder builderWithErrorReporter(Context context, ImageTextRecyclerPresenterListener presenterListener, ErrorListener errorReporter){
        return new ImageTextRecyclerBuilder(context,presenterListener,errorReporter);
    }

    private ImageTextRecyclerPresenterImpl(final ImageTextRecyclerBuilder imagesRecyclerBuilder) {
        if (imagesRecyclerBuilder.context == null)
            throw new RuntimeException("Context should not be null");

        if(imagesRecyclerBuilder.presenterListener == null) {
            throw new RuntimeException("ImageTextRecyclerPresenterListener should not be null");
        }

        // The context and listeners are held weakly so the presenter keeps none of them alive, and
        // callbacks check get() for null before use. The context has to be stored here, before
        // createPresenter reads it.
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

        // When a footer factory is supplied, it receives only the callbacks, background and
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

        // Text captions are accepted only in MULTIPLE mode. The builder defaults to SINGLE with
        // text off.
        if(selectionMode == SelectionMode.SINGLE && imagesRecyclerBuilder.textEnabled){
            throw new RuntimeException("Do you really want to show Checkbox and only Single Select?");
        }

        // Draggable lists must use a linear layout.
        if(draggable && imagesRecyclerBuilder.layoutType.equals(LayoutType.GRID)){
            throw new RuntimeException("Draggable not work with Grid. We can fix this issue in next release.");
        }

        if(draggable && swapListener!=null && swapListener.get() == null){
            throw new RuntimeException("ImageTextRecyclerItemsSwapListener should not be null in case of isDraggable true");
        }

        if(centered && selectedChangedListener!=null && selectedChangedListener.get() == null){
            throw new RuntimeException("ImageTextRecyclerSelectedItemChangedListener should not be null in case of isRecyclerCenteringEnable true");
        }

        // The view is created before the layout-manager branch because the snap helper below
        // attaches to it.
        recyclerView = new ImageTextRecyclerView((Context) contextRef.get(), this);

        // MATCH_PARENT (-1) and WRAP_CONTENT (-2) pass through unchanged, and any other value is
        // read as dp. Example: 120 becomes 120 dp converted to pixels. A dp size of -1 or -2 is
        // therefore always taken as one of the layout constants.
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

        // Spacing is always given in dp and defaults to 0.
        recyclerView.setRecyclerMargin(DeviceInfo.dpToPx((Context) contextRef.get(),imagesRecyclerBuilder.spacing));

        RecyclerView.LayoutManager layoutManager = null;
        if (imagesRecyclerBuilder.layoutType.equals(LayoutType.LINEAR)) {
            layoutType = LayoutType.LINEAR;
            // A plain ratio takes priority over an item aspect ratio. With neither, items get
            // MATCH_PARENT size.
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
            // The orientation must be non-null, since equals is called on it.
            final int orientationInt = imagesRecyclerBuilder.orientation.equals(Orientation.HORIZONTAL) ?
                    LinearLayoutManager.HORIZONTAL : imagesRecyclerBuilder.orientation.equals(Orientation.VERTICAL) ?
                    LinearLayoutManager.VERTICAL : LinearLayoutManager.HORIZONTAL;
            // The override skips scrolling once the context has been collected. Otherwise it
            // scrolls with the faster, start-snapping scroller from createSmoothScroller.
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
            // Snapping is attached only for centered horizontal linear lists.
            if(centered && imagesRecyclerBuilder.layoutType.equals(LayoutType.LINEAR) && orientation == Orientation.HORIZONTAL) {
                snapHelper = new LinearSnapHelper();
                snapHelper.attachToRecyclerView((RecyclerView) getRecyclerView());
            }
        } else if (imagesRecyclerBuilder.layoutType.equals(LayoutType.GRID)) {
            layoutType = LayoutType.GRID;
            // The span count is stored as aspectRatio so calculateItemSize can divide the parent
            // width by it. Grids therefore always size their items.
            aspectRatio = Float.valueOf(imagesRecyclerBuilder.gridSpanCount);
            useAspectRatio = true;
            if (imagesRecyclerBuilder.aspectRatio != null) {
                itemAspectRatio = imagesRecyclerBuilder.aspectRatio;
            }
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


    private LinearSmoothScroller createSmoothScroller() {
        return new LinearSmoothScroller((Context) contextRef.get()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Returns milliseconds per pixel, which works out to 10 ms per inch of travel,
                // faster than the library default of 25. Example: at 420 dpi a 1000 px scroll
                // covers about 2.4 inches, so it takes roughly 24 ms.
                return 10f / displayMetrics.densityDpi;
            }

            @Override
            protected int getVerticalSnapPreference() {
                // On both axes the target item lines up with the start edge of the list, whichever
                // way the scroll moves.
                return LinearSmoothScroller.SNAP_TO_START;
            }
            @Override
            protected int getHorizontalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }
        };
    }

    /**
     * Items are matched by the position stored in their model, not by list index; if several
     * match, the last one wins. In SINGLE mode every other item is cleared and redrawn, so with no
     * match at all, every selection is cleared. The selection listener receives the model
     * position, while the adapter receives the list index.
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

        // The presenter listener is told even when no item matched. selectItemSilently passes
        // false to skip this call.
        if(toNotify && presenterListenerRef.get() != null){
            ((ImageTextRecyclerPresenterListener)presenterListenerRef.get()).onItemSelected(position);
        }

    }

    private void notifyItemSelected(int selectedPosition){
        if(selectionListener != null && selectionListener.get() != null){
            ((OnSelectionChangedListener) selectionListener.get()).onSelectionChanged(selectedPosition);
        }
    }

    /**
     * A non-null uri takes priority over the position. Matching is by uri or by model position,
     * and the last match is the one removed.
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

    private void setupPresenter(ImageTextRecyclerBuilder builder, Animations.FooterFactory footerFactory){

        if(builder.selectListener != null)
            footerFactory.setSelectCallback(this);

        if(builder.removeListener != null)
            footerFactory.setRemoveCallback(this);

        if(builder.itemClickListener != null)
            footerFactory.setClickCallback(this);

        // The background is applied only when bitmap, start, top, end and alpha are all set.
        if(builder.backgroundBitmap != null)
            if(builder.backgroundStart != null)
                if(builder.backgroundTop != null)
                    if(builder.backgroundEnd != null)
                        if(builder.backgroundAlpha != null){
                            footerFactory.setBackground(builder.backgroundBitmap, builder.backgroundStart,
                                    builder.backgroundTop, builder.backgroundEnd,builder.backgroundAlpha);
                        }

        // The overlay needs its bitmap, start, top, end and alpha set.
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

    private void createPresenter(ImageTextRecyclerBuilder builder){
        footerFactory = Animations.create((Context) contextRef.get());

        if(builder.ratioHeight != null) {
            footerFactory.setRatioHeight(builder.ratioHeight);
        }

        if(builder.ratioWidth != null) {
            footerFactory.setRatioWidth(builder.ratioWidth);
        }

        if(builder.tag != null)
            footerFactory.setTag(builder.tag);

        if(builder.selectOnClick != null)
            footerFactory.setSelectOnClick(builder.selectOnClick);

        if(builder.paddingTop != null)
            footerFactory.setPaddingTop(builder.paddingTop);

        if(builder.paddingEnd != null)
            footerFactory.setPaddingEnd(builder.paddingEnd);

        if(builder.paddingStart != null)
            footerFactory.setPaddingStart(builder.paddingStart);

        if(builder.itemWidth != null)
            footerFactory.setSize(builder.itemWidth,builder.itemHeight);

        if(builder.itemPaddingHorizontal != null)
            footerFactory.setItemPadding(builder.itemPaddingHorizontal,builder.itemPaddingVertical);

        // Margins apply only when start, end and top are all set.
        if(builder.itemMarginStart != null)
            if(builder.itemMarginEnd != null)
                if(builder.itemMarginTop != null)
                    footerFactory.setItemMargins(builder.itemMarginStart,builder.itemMarginTop,builder.itemMarginEnd);

        if(builder.scaleType != null)
            footerFactory.setScaleType(builder.scaleType);

        if(builder.selectionEnabled)
            footerFactory.enableSelection();

        // Text settings apply only when a font family and style are set as well.
        if(builder.textEnabled != null)
            if(builder.textFontFamily != null)
                if(builder.textFontStyle != null)
                    footerFactory.setTextConfig(builder.textEnabled,builder.textFontFamily,builder.textFontStyle,
                            builder.textColor,builder.textSize,builder.textAlign,builder.textMaxLines);


        if(builder.draggableEnabled != null) {
            footerFactory.setDraggable(builder.draggableEnabled);
        }

        if(builder.paddingBottom != null) {
            footerFactory.setPaddingBottom(builder.paddingBottom);
        }

        if(builder.badgeResource != null) {
            footerFactory.setBadgeResource(builder.badgeResource);
        }


        // The text style applies only when every shadow and spacing value is set.
        if(builder.textStyle != null)
            if(builder.textShadowX != null)
                if(builder.textShadowY != null)
                   if(builder.textShadowBitmap != null)
                      if(builder.textLineSpacing != null)
                         if(builder.textLetterSpacing != null)
                            footerFactory.setTextStyle(builder.textStyle,builder.textShadowX,builder.textShadowY,
                                    builder.textShadowBitmap,builder.textLineSpacing,builder.textLetterSpacing);


        // An animation is applied only together with its type.
        if(builder.animation != null) {
            if(builder.animType != null) {
                footerFactory.setAnimation(builder.animation, builder.animType);
            }
        }


        if(builder.title != null) {
            footerFactory.setTitle(builder.title);
        }

        // An empty description is treated as no description.
        if(builder.description != null && !builder.description.equals(""))
            if(builder.descriptionTop != null)
                if(builder.descriptionBottom != null)
                    footerFactory.setDescription(builder.description,builder.descriptionTop,builder.descriptionBottom);


        if(builder.selectListener != null)
            footerFactory.setSelectCallback(this);

        if(builder.removeListener != null)
            footerFactory.setRemoveCallback(this);

        if(builder.itemClickListener != null)
            footerFactory.setClickCallback(this);

        if(builder.backgroundBitmap != null)
            if(builder.backgroundStart != null && builder.backgroundTop != null)
                if(builder.backgroundEnd != null)
                    if(builder.backgroundAlpha != null){
                        footerFactory.setBackground(builder.backgroundBitmap, builder.backgroundStart,
                                builder.backgroundTop, builder.backgroundEnd,builder.backgroundAlpha);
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

        // Overlay colours need all three stops.
        if(builder.overlayColorStart != null)
            if(builder.overlayColorCenter != null)
                if(builder.overlayColorEnd != null){
                    footerFactory.setOverlayColors(builder.overlayColorStart, builder.overlayColorCenter, builder.overlayColorEnd);
                }

    }

    private void setupSelection(){
        selectionManager = new SelectionManager(new SelectionManager.SelectionHandler() {
            @Override
            public void updateSelection(int start, int end, boolean isSelected, boolean calledFromStart) {
                Log.i("updateSelection", " " + start + " , " + end + " , " + isSelected + " , " + calledFromStart);
                // Ranges are inclusive and given as list indices; the listener gets model
                // positions. The call that opens a drag selection (calledFromStart) changes
                // nothing here.
                if (!calledFromStart) {
                    for (; start <= end; start++) {
                        // locked items keep their selection state
                        if (!((ImageTextDataModel) items.get(start)).isLocked()) {
                            ((ImageTextDataModel) items.get(start)).setSelected(isSelected);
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
     * Only a horizontal linear list scrolls horizontally; grids report VERTICAL whatever
     * orientation was set.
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
        // A missing list is reported instead of thrown. Null is also returned when no item has
        // this model position.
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
        // Unlike deselectUri, this does not inform the selection listener.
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
        // The position -1 is never compared, because the uri is used instead.
        removeItemAtPosition(-1, uri);
    }

    @Override
    public void removeItem(int position) {
        // This takes an index into the list, not a model position, and an out-of-range index
        // throws. The listener receives that index and the removed model.
        ImageTextDataModel mediaImageTextDataModel = (ImageTextDataModel) items.get(position);
        Log.i("position remove",""+position);
        items.remove(position);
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
        // Does nothing once the context is gone. The list is kept by reference, not copied, and
        // each call builds a new adapter.
        if (contextRef.get() == null) return;
        this.items = list;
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

        scrollListener = new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Log.i("VisiblePosition",newState+"");
                // This reacts only when a scroll that included a user drag comes to rest.
                // Programmatic smooth scrolls only pass through settling, so they never set the
                // flag.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && scrolling) {
                    scrolling = false;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Log.i("INIDLESTATE"," DRAGGING "+recyclerView.getScrollState() + " "+scrolling);
                // Positions are tracked only while the list is moving.
                if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING || recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_SETTLING) {

                    if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING) {
                        scrolling = true;
                    }

                    if (centered) {  //if centered and scrolled, mark current
                        // The item under the horizontal middle of the list counts as the centred
                        // one.
                        int centerItemPosition = recyclerView.getChildAdapterPosition(recyclerView.findChildViewUnder(recyclerView.getWidth() / 2, recyclerView.getTop()));

                        Log.i("INIDLESTATE_Snap"," centerPos "+centerItemPosition + " prevPos "+previousCenterPosition);
                        if (previousCenterPosition != centerItemPosition) {
                            previousCenterPosition = centerItemPosition;
                        }
                    } else {
                        // GridLayoutManager extends LinearLayoutManager, so this cast holds for
                        // both layouts.
                        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        if (linearLayoutManager != null){
                            firstVisiblePosition = linearLayoutManager.findFirstVisibleItemPosition();
                            lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();
                        }
                        // A dx of 0, as in a vertical scroll, leaves the last recorded direction
                        // unchanged.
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
        // Every item needs a non-null uri, since equals is called on it.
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

            // The first match wins, and null is returned when nothing matches.
            if(((ImageTextDataModel) items.get(i)).getUri().equals(uri)){
                mediaImageTextDataModel = ((ImageTextDataModel) items.get(i));
                break;
            }

        }
        return mediaImageTextDataModel;
    }

    @Override
    public void addItem(ImageTextDataModel mediaImageTextDataModel) {
        // Appends the item and rebinds the whole list.
        items.add(mediaImageTextDataModel);
        adapter.notifyDataSetChanged();
        scrollToPosition(items.size() - 1);
        // Reapplying the item's own selection through the silent path clears the other items in
        // SINGLE mode without calling the presenter listener.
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
        // The item view must already carry RelativeLayout.LayoutParams, or this cast fails.
        // Centering keeps it in the middle of the container that bindHolder resizes.
        RelativeLayout.LayoutParams itemViewLayoutParams =
                (RelativeLayout.LayoutParams) itemView.getLayoutParams();
        itemViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        itemView.setLayoutParams(itemViewLayoutParams);
        rootLayout.addView(itemView);
        return new ItemViewHolder(rootLayout, imageTextItemView);

    }

    @Override
    public void onParentSizeChanged(int width, int height) {
        // An unchanged size returns early, which avoids resetting the padding and rebinding every
        // item.
        if (parentWidth == width && parentHeight == height) {
            return;
        }
        parentWidth = width;
        parentHeight = height;

        if (centered && layoutType == LayoutType.LINEAR && orientation == Orientation.HORIZONTAL) {
            AspectRatio itemSize = calculateItemSize();
            ((RecyclerView) getRecyclerView()).setClipToPadding(false);
            // Half the free width is padded on each side so the first and last items can scroll to
            // the middle. Example: parent 1080 px and item 600 px give 540 - 300 = 240 px on each
            // side. Clip-to-padding is off so neighbouring items still draw inside that padding.
            int sidePadding = (int) (parentWidth / 2 - itemSize.width / 2f);
            Log.i("parentWidth",parentWidth+" item size "+itemSize.width +" "+sidePadding);
            ((RecyclerView) getRecyclerView()).setPadding(sidePadding, 0, sidePadding, 0);
        }

        // Every item is rebound so bindHolder recomputes sizes for the new parent size. The
        // adapter is null until setItems has run.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemRemoved(int position) {

        // Removal here is by model position.
        removeItemAtPosition(position, null);
    }

    @Override
    public void bindHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Out-of-range positions are reported when an error reporter exists and are skipped in
        // every case, so the holder keeps its previous content.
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
        // The size is recomputed on every bind, so items follow the latest parent size.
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
     * Returns the item size in pixels from the last reported parent size. Both values stay -1 when
     * no ratio applies, and ItemViewHolder.setSize reads -1 as MATCH_PARENT. Before
     * onParentSizeChanged has run, the parent size is 0, so computed sizes are 0 too.
     */
    public AspectRatio calculateItemSize() {
        int width = -1, height = -1;
        if (layoutType == LayoutType.LINEAR) {
            if (aspectRatio != null) { // aspectRatio is used
                if (orientation == Orientation.HORIZONTAL) {
                    // A plain ratio is the number of items across the main axis. Example:
                    // parentWidth 1080 with ratio 2.5 gives items 432 px wide at the full parent
                    // height.
                    width = (int)(parentWidth / aspectRatio.floatValue());
                    height = parentHeight;
                } else {
                    width = parentWidth;
                    height = (int)(parentHeight / aspectRatio.floatValue());
                }
            } else if (itemAspectRatio != null) { // itemAspectRatio is used
                if (orientation == Orientation.HORIZONTAL) {
                    // The width follows the parent height at the item's own ratio. Example: height
                    // 300 with a 4:3 ratio gives width 400.
                    width = (int)((parentHeight * itemAspectRatio.getWidth()) / itemAspectRatio.getHeight());
                    height = parentHeight;
                } else {
                    width = parentWidth;
                    // Example: width 1080 with a 16:9 ratio gives height 607 after truncation.
                    height = (int)((parentWidth * itemAspectRatio.getHeight()) /itemAspectRatio.getWidth());
                }
            }
        } else if (layoutType == LayoutType.GRID) {
            // A grid without an item ratio returns -1 for both sides, so its cells get
            // MATCH_PARENT size.
            if (itemAspectRatio != null) { // itemAspectRatio is used
                // For grids, aspectRatio holds the span count, so this is the width of one column.
                // Example: 1080 / 3 spans = 360, and a 3:4 item ratio then makes the cell 480
                // tall.
                width = (int)(parentWidth / aspectRatio);
                height = (int)(width * itemAspectRatio.getHeight() / itemAspectRatio.getWidth());
            }
        }
        return new AspectRatio(width, height);
    }

    @Override
    public void onItemSelectionChanged(int position, boolean value) {
        // The matching is the same as in selectPosition, but the matched item is not redrawn here.
        // The select listener is called even when nothing matched.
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
        // Drag selection starts only for a matched item in MULTIPLE, non-draggable mode with
        // scrollOnSelect on. These are the only cases in which setupSelection has created
        // scrollController.
        if(selectedPosition != -1)
            if(selectionMode !=  SelectionMode.SINGLE)
                if(!draggable)
                if(scrollOnSelect)
                scrollController.startSelection(selectedPosition);

    }

    /**
     * The scroll is posted, so it runs on the UI thread after the current call returns.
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
        // setItems must have created the adapter first.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void moveItem(int fromPosition, int toPosition) {
        Log.i("from Position",fromPosition+ " toposition "+toPosition);
        // A swap matches notifyItemMoved only when the two positions are adjacent.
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
        // This needs scrollController, which exists only after setItems in non-draggable MULTIPLE
        // mode. Drag selection is switched off before the new direction is applied.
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
     * The holder's root is a RelativeLayout container, with the item view centered inside it.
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

        /**
         * -1 for both sides means MATCH_PARENT. The new params replace any set earlier.
         */
        void setSize(int width, int height) {
            container.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        }
    }

    /**
     * By default the builder makes a horizontal linear list, MATCH_PARENT in both directions, with
     * SINGLE selection, scroll on select, 3 grid spans and no spacing. Grouped options take effect
     * only when every value they need is set.
     */
    public static class ImageTextRecyclerBuilder {
        private final Context context;
        private final ImageTextRecyclerPresenterListener presenterListener;
        private String description;
        private String textFontFamily;
        private String textFontStyle;
        private Integer textColor;
        private Integer textSize;
        private Integer textAlign;
        private Integer textMaxLines;
        private Boolean draggableEnabled, imageOverlayEnabled;
        private String tag, title;
        private Boolean textEnabled = false;
        private Integer itemWidth;
        private Integer itemHeight, itemPaddingVertical, itemPaddingHorizontal, itemMarginStart;
        private Integer itemMarginEnd, itemMarginTop, paddingStart, paddingEnd, paddingTop;
        private Integer paddingBottom;
        private Animation animation;
        private Integer descriptionTop, descriptionBottom, textLineSpacing,
                textLetterSpacing, ratioHeight, ratioWidth, badgeResource, textStyle,
                textShadowX, textShadowY;
        private Bitmap textShadowBitmap, imageOverlayBitmap;
        private AspectRatio aspectRatio;
        private LayoutType layoutType = LayoutType.LINEAR;
        private Orientation orientation = Orientation.HORIZONTAL;
        private Boolean selectOnClick;
        private int gridSpanCount = 3;
        private ImageView.ScaleType scaleType;
        private Float ratio;
        private boolean draggable = false;
        private ErrorListener errorReporter;
        private Bitmap backgroundBitmap;
        private Integer backgroundStart, backgroundTop, backgroundEnd;
        private Float backgroundAlpha;
        private Integer imageOverlayStart, imageOverlayTop, imageOverlayEnd, imageOverlayBottom;
        private Float imageOverlayAlpha;
        private Integer overlayColorStart, overlayColorCenter, overlayColorEnd;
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

        public ImageTextRecyclerBuilder setItemPadding(int itemPaddingHorizontal, int itemPaddingVertical) {
            this.itemPaddingHorizontal = itemPaddingHorizontal;
            this.itemPaddingVertical = itemPaddingVertical;
            return this;
        }

        public ImageTextRecyclerBuilder setItemMargins(int itemMarginStart, int itemMarginTop, int itemMarginEnd) {
           this.itemMarginStart = itemMarginStart;
           this.itemMarginTop = itemMarginTop;
           this.itemMarginEnd = itemMarginEnd;
            return this;
        }

        public ImageTextRecyclerBuilder setTextConfig(boolean textEnabled,String textFontFamily,String textFontStyle,int textColor, int textSize, int textAlign, int textMaxLines) {
              this.textEnabled = textEnabled;
              this.textFontFamily = textFontFamily;
              this.textFontStyle = textFontStyle;
              this.textColor = textColor;
              this.textSize = textSize;
              this.textAlign = textAlign;
              this.textMaxLines = textMaxLines;
            return this;
        }

        public ImageTextRecyclerBuilder setBadgeResource(int badgeResource) {
            this.badgeResource = badgeResource;
            return this;
        }

        public ImageTextRecyclerBuilder setTitle(String title) {
            this.title = title;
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
         * A null aspect ratio keeps any value set earlier.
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

        public ImageTextRecyclerBuilder setRemoveListener(OnItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
            return this;
        }

        public ImageTextRecyclerBuilder setDraggable(boolean draggable) {
            draggableEnabled = draggable;
            return this;
        }

        public ImageTextRecyclerBuilder setScrollListener(OnSelectionChangedListener scrollListener) {
            this.selectionListener = scrollListener;
            return this;
        }

        public ImageTextRecyclerBuilder setUseAspectRatio(boolean draggable) {
            this.draggable = draggable;
            return this;
        }

        /**
         * A ratio wins over an aspect ratio. Null arguments leave earlier values in place.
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

        public ImageTextRecyclerBuilder setDescription(String description, int descriptionTop, int descriptionBottom) {
            this.description = description;
            this.descriptionTop = descriptionTop;
            this.descriptionBottom = descriptionBottom;
            return this;
        }

        public ImageTextRecyclerBuilder setBackground(Bitmap backgroundBitmap, int backgroundStart, int backgroundTop, int backgroundEnd, float backgroundAlpha) {
            this.backgroundBitmap = backgroundBitmap;
            this.backgroundStart = backgroundStart;
            this.backgroundTop = backgroundTop;
            this.backgroundEnd = backgroundEnd;
            this.backgroundAlpha = backgroundAlpha;
            return this;
        }

        public ImageTextRecyclerBuilder setCentered(boolean centered) {
            this.centered = centered;
            return this;
        }

        public ImageTextRecyclerBuilder setHeight(int height) {
            this.height = height;
            return this;
        }

        public ImageTextRecyclerBuilder setWidth(int width) {
            this.width = width;
            return this;
        }

        public ImageTextRecyclerBuilder setSwapListener(OnItemRemovedListener removeListener) {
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
         * scrollOnSelect takes effect only in MULTIPLE mode on non-draggable lists.
         */
        public ImageTextRecyclerBuilder setSelectionMode(SelectionMode selectionMode, boolean scrollOnSelect) {
            this.selectionMode = selectionMode;
            this.scrollOnSelect = scrollOnSelect;
            return this;
        }

        public ImageTextRecyclerBuilder setOverlayColors(int overlayColorStart, int overlayColorCenter, int overlayColorEnd) {
            this.overlayColorStart = overlayColorStart;
            this.overlayColorCenter = overlayColorCenter;
            this.overlayColorEnd = overlayColorEnd;
            return this;
        }

        public ImageTextRecyclerBuilder setSelectOnClick(boolean selectOnClick) {
            this.selectOnClick = selectOnClick;
            return this;
        }

        public ImageTextRecyclerBuilder setSize(int itemWidth, int itemHeight) {
          this.itemWidth = itemWidth;
          this.itemHeight = itemHeight;
          return this;
        }

        public ImageTextRecyclerBuilder setTag(String tag) {
            this.tag = tag;
           return this;
        }

        public ImageTextRecyclerBuilder setRatioWidth(int ratioWidth) {
            this.ratioWidth = ratioWidth;
            return this;
        }

        public ImageTextRecyclerBuilder setRatioHeight(int ratioHeight) {
            this.ratioHeight = ratioHeight;
            return this;
        }

        public ImageTextRecyclerBuilder setTextStyle(int str,int textShadowX, int textShadowY, Bitmap textShadowBitmap, int textLineSpacing, int textLetterSpacing) {
            this.textStyle = str;
            this.textShadowX = textShadowX;
            this.textShadowY = textShadowY;
            this.textShadowBitmap = textShadowBitmap;
            this.textLineSpacing = textLineSpacing;
            this.textLetterSpacing = textLetterSpacing;
            return this;
        }

        public ImageTextRecyclerBuilder setPaddingTop(int paddingTop) {
            this.paddingTop = paddingTop;
            return this;
        }

        public ImageTextRecyclerBuilder setPaddingBottom(int paddingBottom) {
            this.paddingBottom = paddingBottom;
            return this;
        }

        public ImageTextRecyclerBuilder setPaddingStart(int paddingStart) {
            this.paddingStart = paddingStart;
            return this;
        }

        public ImageTextRecyclerBuilder setPaddingEnd(int paddingEnd) {
            this.paddingEnd = paddingEnd;
            return this;
        }

        public ImageTextRecyclerPresenterImpl build() {
            return new ImageTextRecyclerPresenterImpl(this);
        }

        private ImageTextRecyclerBuilder(Context context, ImageTextRecyclerPresenterListener presenterListener, ErrorListener errorReporter) {
            this.context = context;
            this.presenterListener = presenterListener;
            this.errorReporter = errorReporter;
        }
    }
}
