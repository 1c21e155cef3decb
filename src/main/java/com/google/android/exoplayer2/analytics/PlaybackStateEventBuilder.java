/*
 * Builds the PlaybackStateEvent from its builder; PlaybackSessionStateReporter then passes the
 * result to a session.
 */
package com.google.android.exoplayer2.analytics;

import android.media.metrics.PlaybackStateEvent;

public abstract class PlaybackStateEventBuilder {
  public static PlaybackStateEvent buildPlaybackStateEvent(
      PlaybackStateEvent.Builder playbackStateEventBuilder) {
    return playbackStateEventBuilder.build();
  }
}
