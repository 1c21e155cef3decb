/*
 * Sets the language region string on a TrackChangeEvent builder, complementing
 * TrackChangeLanguageBuilder, and returns the builder.
 */
package com.google.android.exoplayer2.analytics;

import android.media.metrics.TrackChangeEvent;

public abstract class TrackChangeLanguageRegionBuilder {
  public static TrackChangeEvent.Builder applyLanguageRegion(
      TrackChangeEvent.Builder builder, String languageRegion) {
    return builder.setLanguageRegion(languageRegion);
  }
}
