/*
 * Toggles a highlight background on the host's watermark view each time an animation ends, then
 * starts the next animator, so chaining animators through it makes the watermark blink.
 */
package com.torrolin.videosplitter.video;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.drawable.Drawable;
import android.view.View;

class BlinkListener extends AnimatorListenerAdapter {
    final SplitVideoActivity host;
    /**
     * A one-element array so the on/off state can be shared and changed from the listener; true
     * means the highlight is shown.
     */
    final boolean[] blinkState;
    final Drawable highlight;
    final Animator nextAnimator;

    BlinkListener(SplitVideoActivity activity, boolean[] blinkState, Drawable drawable, Animator animator) {
        host = activity;
        this.blinkState = blinkState;
        highlight = drawable;
        nextAnimator = animator;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        blinkState[0] = !blinkState[0];
        // Visibility is forced back to visible on every end, even if the view was hidden
        // meanwhile.
        host.watermarkView.setVisibility(View.VISIBLE);
        if (blinkState[0]) {
            host.watermarkView.setBackground(highlight);
        } else {
            host.watermarkView.setBackground(null);
        }
        nextAnimator.start();
    }
}
