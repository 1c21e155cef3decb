/*
 * Builds the concrete binding for the content layout in three steps. A static table pairs each
 * view id with a slot number, mapBindings walks the inflated view tree and fills a 26-slot array
 * with the matching views, and the private constructor casts those slots into
 * ContentLayoutBinding's fields. The layout declares no variables and no observed fields, so the
 * rebinding cycle shared by invalidateAll, hasPendingBindings and executeBindings only sets and
 * clears mDirtyFlags and never touches a view. Each of those methods reads or writes mDirtyFlags
 * while holding this binding's lock.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ContentLayoutBindingImpl extends ContentLayoutBinding  {

    /**
     * Null because mapBindings has no included sub-layouts to resolve for this layout.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Keys are view ids and values are slots in the array that mapBindings returns. Slot 0 is not
     * listed here; it holds the root view, which the constructor reads as contentLayout.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The values run from 1 to 25 with no repeats and stay below the 26 passed to mapBindings.
        // A repeated value would make two views share one slot, and a value of 26 or more would
        // fall outside the array.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(2131361878, 1);
        sViewsWithIds.put(2131362303, 2);
        sViewsWithIds.put(2131362302, 3);
        sViewsWithIds.put(2131361911, 4);
        sViewsWithIds.put(2131361964, 5);
        sViewsWithIds.put(2131362498, 6);
        sViewsWithIds.put(2131362538, 7);
        sViewsWithIds.put(2131362537, 8);
        sViewsWithIds.put(2131362751, 9);
        sViewsWithIds.put(2131362480, 10);
        sViewsWithIds.put(2131362482, 11);
        sViewsWithIds.put(2131362485, 12);
        sViewsWithIds.put(2131361970, 13);
        sViewsWithIds.put(2131362513, 14);
        sViewsWithIds.put(2131362514, 15);
        sViewsWithIds.put(2131362407, 16);
        sViewsWithIds.put(2131362711, 17);
        sViewsWithIds.put(2131362280, 18);
        sViewsWithIds.put(2131362696, 19);
        sViewsWithIds.put(2131362478, 20);
        sViewsWithIds.put(2131362479, 21);
        sViewsWithIds.put(2131362477, 22);
        sViewsWithIds.put(2131362722, 23);
        sViewsWithIds.put(2131362472, 24);
        sViewsWithIds.put(2131362468, 25);
    }

    /**
     * Public entry point. It resolves the views with mapBindings first so the private constructor
     * can pass them straight to super, because Java allows no statements ahead of a super call.
     */
    public ContentLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 26 is the slot count: the root at slot 0 plus the 25 entries of sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds));
    }
    /**
     * Each bindings index is cast to the type its parameter expects, and every slot from 0 to 25
     * is used exactly once. For example, bindings[1] must be a FrameLayout and becomes
     * frameContainer, while bindings[13] becomes titleText.
     */
    private ContentLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[1]
            , (com.torrolin.videosplitter.textstyling.HeaderFontTextview) bindings[4]
            , (android.widget.RelativeLayout) bindings[5]
            , (com.torrolin.videosplitter.textstyling.SimpleFontTextview) bindings[13]
            , (android.widget.LinearLayout) bindings[18]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.RelativeLayout) bindings[2]
            , (android.widget.FrameLayout) bindings[16]
            , (com.torrolin.videosplitter.textstyling.ButtonTextView) bindings[25]
            , (android.widget.RelativeLayout) bindings[24]
            , (com.torrolin.videosplitter.textstyling.SimpleFontTextview) bindings[22]
            , (android.widget.RelativeLayout) bindings[20]
            , (android.widget.RelativeLayout) bindings[21]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.ProgressBar) bindings[11]
            , (com.torrolin.videosplitter.textstyling.SimpleFontTextview) bindings[12]
            , (android.widget.RelativeLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[14]
            , (com.torrolin.videosplitter.textstyling.SimpleFontTextview) bindings[15]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[17]
            , (com.torrolin.videosplitter.textstyling.SimpleFontTextview) bindings[23]
            , (com.torrolin.videosplitter.textstyling.SimpleFontTextview) bindings[9]
        );
        // Clears the tag on the root, which mapBindings read to place the root in slot 0.
        // setRootTag then ties the root view back to this binding.
        this.contentLayout.setTag(null);
        setRootTag(root);
        // Field initialisers ran as soon as super returned, so mDirtyFlags is all ones at this
        // point. This call lowers it to 0x1 and schedules the first pass.
        invalidateAll();
    }

    /**
     * Sets the single dirty bit and asks the base class to schedule a rebind, which ends in
     * executeBindings clearing the flag again.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * Reports true from construction until executeBindings has run, and again after each later
     * invalidateAll.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * The layout declares no variables, so the id and value are ignored, nothing is stored and
     * true is returned for every call.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    /**
     * Returns false for every change, because the local field count passed to super is 0. No field
     * is registered, so no change can request a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Only clears the dirty flag under the lock. There are no binding expressions to evaluate, so
     * a pending-bindings pass leaves every view as it is.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
