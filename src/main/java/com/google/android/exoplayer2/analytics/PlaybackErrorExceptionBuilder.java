/*
 * Attaches the exception to a PlaybackErrorEvent builder and returns that builder so the other
 * error setters can chain.
 */
package com.google.android.exoplayer2.analytics;

import android.media.metrics.PlaybackErrorEvent;

public abstract class PlaybackErrorExceptionBuilder {
  public static PlaybackErrorEvent.Builder applyException(
      PlaybackErrorEvent.Builder playbackErrorEventBuilder, Exception exception) {
    return playbackErrorEventBuilder.setException(exception);
  }
}
