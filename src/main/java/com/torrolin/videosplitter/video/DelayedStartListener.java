/*
 * When an animation ends, starts another animator one second later by posting to the host's
 * watermark view, so the delay runs on that view's message queue.
 */
package com.torrolin.videosplitter.video;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class DelayedStartListener extends AnimatorListenerAdapter {
    final SplitVideoActivity host;
    final Animator startAnimator;

    DelayedStartListener(SplitVideoActivity activity, Animator animator) {
        host = activity;
        startAnimator = animator;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        host.watermarkView.postDelayed(startAnimator::start, 1000L);
    }
}
