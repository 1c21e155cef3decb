/*
 * Sets the time-since-created value, in milliseconds, on a PlaybackStateEvent builder and returns
 * the builder so state and time calls chain.
 */
package com.google.android.exoplayer2.analytics;

import android.media.metrics.PlaybackStateEvent;

public abstract class PlaybackStateTimeBuilder {
  public static PlaybackStateEvent.Builder applyTimeSinceCreated(
      PlaybackStateEvent.Builder playbackStateEventBuilder, long timeSinceCreated) {
    return playbackStateEventBuilder.setTimeSinceCreatedMillis(timeSinceCreated);
  }
}
