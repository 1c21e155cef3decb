/*
 * Sets the sub-error code on a PlaybackErrorEvent builder, alongside the main code from
 * PlaybackErrorCodeBuilder, returning the builder.
 */
package com.google.android.exoplayer2.analytics;

import android.media.metrics.PlaybackErrorEvent;

public abstract class PlaybackErrorSubCodeBuilder {
  public static PlaybackErrorEvent.Builder applySubErrorCode(
      PlaybackErrorEvent.Builder playbackErrorEventBuilder, int subErrorCode) {
    return playbackErrorEventBuilder.setSubErrorCode(subErrorCode);
  }
}
