/*
 * Text view that sets its typeface to the font1.ttf asset when inflated, the same face
 * ButtonTextView uses.
 */
package com.torrolin.videosplitter.textstyling;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class SimpleFontTextview extends AppCompatTextView {
    Typeface typeface;
    public SimpleFontTextview(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Created from assets on every construction, with no caching.
        this.typeface = Typeface.createFromAsset(getResources().getAssets(), "font1.ttf");
        setTypeface(this.typeface);
    }
}
