/*
 * Sets the time-since-created value, in milliseconds, on a PlaybackErrorEvent builder and returns
 * the builder so calls chain.
 */
package com.google.android.exoplayer2.analytics;

import android.media.metrics.PlaybackErrorEvent;

public abstract class PlaybackErrorTimeBuilder {
  public static PlaybackErrorEvent.Builder applyTimeSinceCreated(
      PlaybackErrorEvent.Builder playbackErrorEventBuilder, long timeSinceCreated) {
    return playbackErrorEventBuilder.setTimeSinceCreatedMillis(timeSinceCreated);
  }
}
