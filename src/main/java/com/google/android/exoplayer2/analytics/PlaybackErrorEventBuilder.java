/*
 * Builds the PlaybackErrorEvent from its builder; the result is what PlaybackSessionErrorReporter
 * sends to a session.
 */
package com.google.android.exoplayer2.analytics;

import android.media.metrics.PlaybackErrorEvent;

public abstract class PlaybackErrorEventBuilder {
  public static PlaybackErrorEvent buildErrorEvent(
      PlaybackErrorEvent.Builder playbackErrorEventBuilder) {
    return playbackErrorEventBuilder.build();
  }
}
