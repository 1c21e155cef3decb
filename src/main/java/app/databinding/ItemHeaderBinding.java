/*
 * Holds references to the three views of a header item layout: a ConstraintLayout root, an
 * ImageView and a TextView. ItemHeaderBindingImpl resolves these views and passes them into the
 * constructor.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class ItemHeaderBinding extends ViewDataBinding {

    @NonNull
    public final ConstraintLayout constraintContainer;

    @NonNull
    public final ImageView iconImage;

    @NonNull
    public final TextView captionText;

    /**
     * Arguments are bound by position and must line up with the casts of bindings[0], bindings[1]
     * and bindings[2] in ItemHeaderBindingImpl.
     */
    protected ItemHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                ConstraintLayout constraintContainer, ImageView iconImage, TextView captionText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.constraintContainer = constraintContainer;
        this.iconImage = iconImage;
        this.captionText = captionText;
    }

}
