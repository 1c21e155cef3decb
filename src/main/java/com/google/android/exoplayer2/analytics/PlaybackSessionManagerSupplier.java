/*
 * Guava Supplier whose get returns whatever
 * DefaultPlaybackSessionManager.DEFAULT_SESSION_ID_GENERATOR.get() returns, on each call.
 */
package com.google.android.exoplayer2.analytics;

import com.google.common.base.Supplier;

public final class PlaybackSessionManagerSupplier implements Supplier {
    @Override
    public final Object get() {
        return DefaultPlaybackSessionManager.DEFAULT_SESSION_ID_GENERATOR.get();
    }
}
