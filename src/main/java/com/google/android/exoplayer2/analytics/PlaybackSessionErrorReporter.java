/*
 * Sends a built PlaybackErrorEvent to a PlaybackSession; the event comes from
 * PlaybackErrorEventBuilder after its code, exception and time setters.
 */
package com.google.android.exoplayer2.analytics;

import android.media.metrics.PlaybackErrorEvent;
import android.media.metrics.PlaybackSession;

public abstract class PlaybackSessionErrorReporter {
  public static void reportPlaybackError(
      PlaybackSession playbackSession, PlaybackErrorEvent event) {
    playbackSession.reportPlaybackErrorEvent(event);
  }
}
