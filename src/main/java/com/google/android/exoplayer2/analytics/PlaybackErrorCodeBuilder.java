/*
 * Sets the error code on a PlaybackErrorEvent builder and returns the builder so further setters
 * can chain.
 */
package com.google.android.exoplayer2.analytics;

import android.media.metrics.PlaybackErrorEvent;

public abstract class PlaybackErrorCodeBuilder {
  public static PlaybackErrorEvent.Builder applyErrorCode(
      PlaybackErrorEvent.Builder playbackErrorEventBuilder, int errorCode) {
    return playbackErrorEventBuilder.setErrorCode(errorCode);
  }
}
