/*
 * Sets the playback state code on a PlaybackStateEvent builder and returns that builder so the
 * time setter can chain.
 */
package com.google.android.exoplayer2.analytics;

import android.media.metrics.PlaybackStateEvent;

public abstract class PlaybackStateEventStateBuilder {
  public static PlaybackStateEvent.Builder applyState(
      PlaybackStateEvent.Builder playbackStateEventBuilder, int state) {
    return playbackStateEventBuilder.setState(state);
  }
}
