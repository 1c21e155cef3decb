/*
 * Sets the language string on a TrackChangeEvent builder; the region goes through
 * TrackChangeLanguageRegionBuilder.
 */
package com.google.android.exoplayer2.analytics;

import android.media.metrics.TrackChangeEvent;

public abstract class TrackChangeLanguageBuilder {
  public static TrackChangeEvent.Builder applyLanguage(
      TrackChangeEvent.Builder builder, String language) {
    return builder.setLanguage(language);
  }
}
