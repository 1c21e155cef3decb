/*
 * Listener event holding an event time and decoder counters captured at construction; invoke
 * passes both, plus the listener, to DefaultAnalyticsCollector.a0.
 */
package com.google.android.exoplayer2.analytics;

import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.util.ListenerSet;

public final class DecoderCountersEvent implements ListenerSet.Event {
    public final AnalyticsListener.EventTime eventTime;
    public final DecoderCounters decoderCounters;

    public DecoderCountersEvent(AnalyticsListener.EventTime eventTime, DecoderCounters decoderCounters) {
        this.eventTime = eventTime;
        this.decoderCounters = decoderCounters;
    }

    @Override
    public final void invoke(Object obj) {
        // A listener that is not an AnalyticsListener makes this cast throw ClassCastException.
        DefaultAnalyticsCollector.a0(this.eventTime, this.decoderCounters, (AnalyticsListener) obj);
    }
}
