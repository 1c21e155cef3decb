/*
 * Button whose typeface is replaced by the font1.ttf asset as soon as it is inflated from a
 * layout.
 */
package com.torrolin.videosplitter.textstyling;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

public class ButtonTextView extends AppCompatButton {
    Typeface typeface;

    public ButtonTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Each instance loads its own Typeface from the app assets.
        this.typeface = Typeface.createFromAsset(getResources().getAssets(), "font1.ttf");
        setTypeface(this.typeface);
    }
}
