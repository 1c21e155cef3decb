/*
 * Returns the LogSessionId of a PlaybackSession, read from the session each time it is called.
 */
package com.google.android.exoplayer2.analytics;

import android.media.metrics.LogSessionId;
import android.media.metrics.PlaybackSession;

public abstract class PlaybackSessionIdFetcher {
  public static LogSessionId fetchSessionId(PlaybackSession playbackSession) {
    return playbackSession.getSessionId();
  }
}
