/*
 * Sends a built PlaybackStateEvent to a PlaybackSession; the event comes from
 * PlaybackStateEventBuilder after its state and time are set.
 */
package com.google.android.exoplayer2.analytics;

import android.media.metrics.PlaybackSession;
import android.media.metrics.PlaybackStateEvent;

public abstract class PlaybackSessionStateReporter {
  public static void reportPlaybackStateEvent(
      PlaybackSession playbackSession, PlaybackStateEvent event) {
    playbackSession.reportPlaybackStateEvent(event);
  }
}
