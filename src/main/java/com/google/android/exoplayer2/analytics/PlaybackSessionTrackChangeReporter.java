/*
 * Sends a built TrackChangeEvent to a PlaybackSession; TrackChangeEventBuilder produces it after
 * the per-track setters have run.
 */
package com.google.android.exoplayer2.analytics;

import android.media.metrics.PlaybackSession;
import android.media.metrics.TrackChangeEvent;

public abstract class PlaybackSessionTrackChangeReporter {
  public static void reportTrackChange(PlaybackSession playbackSession, TrackChangeEvent event) {
    playbackSession.reportTrackChangeEvent(event);
  }
}
