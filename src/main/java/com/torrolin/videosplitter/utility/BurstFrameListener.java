package com.torrolin.videosplitter.utility;

import android.animation.ValueAnimator;

/**
 * Animator update listener that forwards each frame to BurstView.updateFrame.
 */
public final class BurstFrameListener implements ValueAnimator.AnimatorUpdateListener {
  /**
   * Fixed at construction. Every animation frame is forwarded to this view's frame update.
   */
  public final BurstView owner;

  public BurstFrameListener(BurstView owner) {
    super();
    this.owner = owner;
  }

  @Override
  public final void onAnimationUpdate(ValueAnimator it) {
    owner.updateFrame(it);
  }
}
