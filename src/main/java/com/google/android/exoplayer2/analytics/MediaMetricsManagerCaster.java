/*
 * Casts an untyped object to MediaMetricsManager; a non-null object of another type throws
 * ClassCastException, and null passes through.
 */
package com.google.android.exoplayer2.analytics;

import android.media.metrics.MediaMetricsManager;

public abstract class MediaMetricsManagerCaster {
  public static MediaMetricsManager castMediaMetricsManager(Object mediaMetricsManager) {
    return (MediaMetricsManager) mediaMetricsManager;
  }
}
