/*
 * Radio button whose text color tracks its checked state: blueColor when checked and
 * colorTextUnselect otherwise, refreshed after each layout pass and each setChecked call.
 */
package com.torrolin.videosplitter.utility;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.content.ContextCompat;

import com.torrolin.videosplitter.R;

public class GradientRadioButton extends AppCompatRadioButton {

    public GradientRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void updateTextColor(boolean checked) {
        if (checked) {
            setTextColor(ContextCompat.getColor(getContext(), R.color.blueColor));
        } else {
            setTextColor(ContextCompat.getColor(getContext(), R.color.colorTextUnselect));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Re-applying after layout picks up a checked state that was set before the first layout,
        // such as one from XML.
        updateTextColor(isChecked());
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        updateTextColor(checked);
    }
}
