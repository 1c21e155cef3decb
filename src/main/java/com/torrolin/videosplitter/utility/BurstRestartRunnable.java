package com.torrolin.videosplitter.utility;

/**
 * Runnable that restarts the burst of the target view.
 */
public final class BurstRestartRunnable implements Runnable {
  /**
   * Fixed at construction, so a posted callback restarts only this view.
   */
  public final BurstView target;

  public BurstRestartRunnable(BurstView target) {
    super();
    this.target = target;
  }

  @Override
  public final void run() {
    target.start();
  }
}
