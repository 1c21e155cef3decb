package com.torrolin.videosplitter.utility;

/**
 * Runnable that restarts the burst of the target view.
 */
public final class CallbackRunnable implements Runnable {
  /**
   * Fixed at construction, so a posted callback restarts only this view.
   */
  public final BurstView target;

  public CallbackRunnable(BurstView target) {
    super();
    this.target = target;
  }

  @Override
  public final void run() {
    target.start();
  }
}
