/*
 * Asks a MediaMetricsManager for a new PlaybackSession; the reporter helpers in this package send
 * events to that session.
 */
package com.google.android.exoplayer2.analytics;

import android.media.metrics.MediaMetricsManager;
import android.media.metrics.PlaybackSession;

public abstract class PlaybackSessionCreator {
  public static PlaybackSession createSession(MediaMetricsManager mediaMetricsManager) {
    return mediaMetricsManager.createPlaybackSession();
  }
}
