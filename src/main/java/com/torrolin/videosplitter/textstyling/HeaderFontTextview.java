/*
 * Text view that applies the font.ttf asset at construction, unlike the other text views in this
 * package, which load font1.ttf.
 */
package com.torrolin.videosplitter.textstyling;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class HeaderFontTextview extends AppCompatTextView {
    Typeface typeface;

    public HeaderFontTextview(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // A new Typeface is loaded for each instance.
        this.typeface = Typeface.createFromAsset(getResources().getAssets(), "font.ttf");
        setTypeface(this.typeface);
    }
}
