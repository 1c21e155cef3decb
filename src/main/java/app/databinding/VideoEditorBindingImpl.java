/*
 * Creates the concrete binding for VideoEditorBinding. The static sViewsWithIds table gives each
 * of 53 view ids a slot from 1 to 53, mapBindings fills a 54-slot array from the inflated tree
 * with the root in slot 0, and the private constructor casts every slot into a field. The layout
 * has no variables or observed fields, so after construction the only state is mDirtyFlags.
 * invalidateAll sets that flag, executeBindings clears it and hasPendingBindings reads it, each
 * under the lock on this binding.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class VideoEditorBindingImpl extends VideoEditorBinding  {

    /**
     * Null because mapBindings has no included layouts to resolve for this layout.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Lookup table from view id to slot. The slot numbers run from 1 to 53 without gaps or
     * repeats, and the count of 54 passed to mapBindings depends on that.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots follow the order of these put calls, not the order of the fields, so only the
        // constructor below ties a slot to a field. For example, slot 10 becomes playerView and
        // slot 2 becomes playButton.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(2131362184, 1);
        sViewsWithIds.put(2131361943, 2);
        sViewsWithIds.put(2131362192, 3);
        sViewsWithIds.put(2131361946, 4);
        sViewsWithIds.put(2131362185, 5);
        sViewsWithIds.put(2131362645, 6);
        sViewsWithIds.put(2131362644, 7);
        sViewsWithIds.put(2131362569, 8);
        sViewsWithIds.put(2131362497, 9);
        sViewsWithIds.put(2131362750, 10);
        sViewsWithIds.put(2131362459, 11);
        sViewsWithIds.put(2131362579, 12);
        sViewsWithIds.put(2131362770, 13);
        sViewsWithIds.put(2131362775, 14);
        sViewsWithIds.put(2131362766, 15);
        sViewsWithIds.put(2131362771, 16);
        sViewsWithIds.put(2131362767, 17);
        sViewsWithIds.put(2131362772, 18);
        sViewsWithIds.put(2131362768, 19);
        sViewsWithIds.put(2131362773, 20);
        sViewsWithIds.put(2131362014, 21);
        sViewsWithIds.put(2131362016, 22);
        sViewsWithIds.put(2131362404, 23);
        sViewsWithIds.put(2131362643, 24);
        sViewsWithIds.put(2131362227, 25);
        sViewsWithIds.put(2131362638, 26);
        sViewsWithIds.put(2131362225, 27);
        sViewsWithIds.put(2131362492, 28);
        sViewsWithIds.put(2131362012, 29);
        sViewsWithIds.put(2131362558, 30);
        sViewsWithIds.put(2131362560, 31);
        sViewsWithIds.put(2131362655, 32);
        sViewsWithIds.put(2131362642, 33);
        sViewsWithIds.put(2131362228, 34);
        sViewsWithIds.put(2131362637, 35);
        sViewsWithIds.put(2131362226, 36);
        sViewsWithIds.put(2131362633, 37);
        sViewsWithIds.put(2131362221, 38);
        sViewsWithIds.put(2131362641, 39);
        sViewsWithIds.put(2131362220, 40);
        sViewsWithIds.put(2131362491, 41);
        sViewsWithIds.put(2131362490, 42);
        sViewsWithIds.put(2131362486, 43);
        sViewsWithIds.put(2131362266, 44);
        sViewsWithIds.put(2131361958, 45);
        sViewsWithIds.put(2131362229, 46);
        sViewsWithIds.put(2131362769, 47);
        sViewsWithIds.put(2131362015, 48);
        sViewsWithIds.put(2131362218, 49);
        sViewsWithIds.put(2131362013, 50);
        sViewsWithIds.put(2131362559, 51);
        sViewsWithIds.put(2131362224, 52);
        sViewsWithIds.put(2131362557, 53);
    }

    /**
     * Resolves the views before delegating, because Java forbids statements ahead of the super
     * call in the private constructor.
     */
    public VideoEditorBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 54 is the root's slot 0 plus the 53 entries of sViewsWithIds. A smaller count would put
        // the higher slots outside the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 54, sIncludes, sViewsWithIds));
    }
    /**
     * Each cast must match both the view's real class in the layout and the parameter type; for
     * instance, bindings[45] goes to controlsLayout as a RelativeLayout and bindings[29] goes to
     * progressSeekbar. Every slot from 0 to 53 is used exactly once.
     */
    private VideoEditorBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[2]
            , (android.widget.ImageButton) bindings[4]
            , (android.widget.RelativeLayout) bindings[45]
            , (com.torrolin.audioeditor.rangeBar.widgets.BubbleThumbSeekbar) bindings[29]
            , (com.torrolin.videosplitter.textstyling.SimpleFontTextview) bindings[50]
            , (android.widget.RelativeLayout) bindings[21]
            , (android.widget.RelativeLayout) bindings[48]
            , (com.torrolin.videosplitter.textstyling.SimpleFontTextview) bindings[22]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.view.View) bindings[5]
            , (com.torrolin.videosplitter.textstyling.SimpleFontTextview) bindings[3]
            , (android.widget.ImageView) bindings[49]
            , (android.widget.ImageView) bindings[40]
            , (android.widget.ImageView) bindings[38]
            , (android.widget.ImageView) bindings[52]
            , (android.widget.ImageView) bindings[27]
            , (android.widget.ImageView) bindings[36]
            , (android.widget.ImageView) bindings[25]
            , (android.widget.ImageView) bindings[34]
            , (android.widget.ImageView) bindings[46]
            , (android.widget.LinearLayout) bindings[44]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.RelativeLayout) bindings[23]
            , (android.widget.ImageView) bindings[11]
            , (android.view.View) bindings[43]
            , (com.torrolin.audioeditor.rangeBar.widgets.BubbleThumbRangeSeekbar) bindings[42]
            , (android.widget.RelativeLayout) bindings[41]
            , (android.widget.RelativeLayout) bindings[28]
            , (android.widget.RelativeLayout) bindings[9]
            , (com.torrolin.videosplitter.textstyling.SimpleFontTextview) bindings[53]
            , (android.widget.RelativeLayout) bindings[30]
            , (android.widget.RelativeLayout) bindings[51]
            , (com.torrolin.videosplitter.textstyling.SimpleFontTextview) bindings[31]
            , (android.widget.RelativeLayout) bindings[8]
            , (android.widget.RelativeLayout) bindings[12]
            , (com.torrolin.videosplitter.textstyling.SimpleFontTextview) bindings[37]
            , (android.widget.TextView) bindings[35]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[39]
            , (com.torrolin.videosplitter.textstyling.SimpleFontTextview) bindings[33]
            , (com.torrolin.videosplitter.textstyling.SimpleFontTextview) bindings[24]
            , (com.torrolin.videosplitter.textstyling.SimpleFontTextview) bindings[7]
            , (android.widget.RelativeLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[32]
            , (com.google.android.exoplayer2.ui.StyledPlayerView) bindings[10]
            , (android.widget.RelativeLayout) bindings[15]
            , (android.widget.RelativeLayout) bindings[17]
            , (android.widget.RelativeLayout) bindings[19]
            , (com.torrolin.videosplitter.textstyling.SimpleFontTextview) bindings[47]
            , (android.widget.RelativeLayout) bindings[13]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[20]
            , (com.torrolin.videosplitter.textstyling.SimpleFontTextview) bindings[14]
        );
        // previewLayout holds bindings[0], the root. Its tag is cleared after mapBindings has read
        // it, and setRootTag then ties the root view to this binding.
        this.previewLayout.setTag(null);
        setRootTag(root);
        // Field initialisers ran right after super returned, so mDirtyFlags is all ones here. This
        // call lowers it to 0x1 and schedules the first pass.
        invalidateAll();
    }

    /**
     * Marks the binding dirty again whenever it is called. The pass that follows sets no view, so
     * repeated calls only repeat the flag cycle.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * True while mDirtyFlags holds any bit. Because only executeBindings clears the flag, the
     * result stays true from invalidateAll until that pass runs.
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
     * No variables exist for this layout, so the id and value are ignored and true is returned for
     * every call.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    /**
     * The local field count is 0, so no field is registered to report a change here. The false
     * result requests no rebind in any case.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Clears the flag under the lock and does nothing else, since there are no binding
     * expressions. executePendingBindings therefore leaves every view untouched.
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
