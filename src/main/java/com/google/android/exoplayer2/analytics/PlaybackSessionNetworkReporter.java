/*
 * Sends a built NetworkEvent to a PlaybackSession; NetworkEventBuilder produces the event after
 * its type and time setters.
 */
package com.google.android.exoplayer2.analytics;

import android.media.metrics.NetworkEvent;
import android.media.metrics.PlaybackSession;

public abstract class PlaybackSessionNetworkReporter {
  public static void reportNetworkEvent(PlaybackSession playbackSession, NetworkEvent event) {
    playbackSession.reportNetworkEvent(event);
  }
}
