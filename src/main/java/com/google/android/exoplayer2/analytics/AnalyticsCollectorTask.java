/*
 * Runnable that, when run, passes its stored collector to the static DefaultAnalyticsCollector.h0;
 * the collector is fixed at construction.
 */
package com.google.android.exoplayer2.analytics;

public final class AnalyticsCollectorTask implements Runnable {
    public final DefaultAnalyticsCollector collector;

    public AnalyticsCollectorTask(DefaultAnalyticsCollector collector) {
        this.collector = collector;
    }

    @Override
    public final void run() {
        DefaultAnalyticsCollector.h0(this.collector);
    }
}
