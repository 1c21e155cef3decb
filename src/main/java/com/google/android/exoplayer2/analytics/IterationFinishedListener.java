/*
 * Iteration-finished callback that casts each listener to AnalyticsListener and forwards it, with
 * the given FlagSet, to DefaultAnalyticsCollector.g.
 */
package com.google.android.exoplayer2.analytics;

import com.google.android.exoplayer2.util.FlagSet;
import com.google.android.exoplayer2.util.ListenerSet;

public final class IterationFinishedListener implements ListenerSet.IterationFinishedEvent {
    @Override
    public final void invoke(Object obj, FlagSet flagSet) {
        DefaultAnalyticsCollector.g((AnalyticsListener) obj, flagSet);
    }
}
