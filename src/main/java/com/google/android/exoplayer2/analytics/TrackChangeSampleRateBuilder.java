/*
 * Sets the audio sample rate, as an int, on a TrackChangeEvent builder and returns the builder.
 */
package com.google.android.exoplayer2.analytics;

import android.media.metrics.TrackChangeEvent;

public abstract class TrackChangeSampleRateBuilder {
  public static TrackChangeEvent.Builder applyAudioSampleRate(
      TrackChangeEvent.Builder builder, int audioSampleRate) {
    return builder.setAudioSampleRate(audioSampleRate);
  }
}
