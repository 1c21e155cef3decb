/*
 * Forwards each received broadcast to its SplitVideoActivity: the host's processing thread is
 * started first, then handleEncodeBroadcast is posted to processingHandler, so onReceive returns
 * without doing the work itself.
 */
package com.torrolin.videosplitter.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ActionReceiver extends BroadcastReceiver {
    final SplitVideoActivity host;

    ActionReceiver(SplitVideoActivity activity) {
        host = activity;
    }

    private void handleBroadcast(Context context, Intent intent) {
        host.handleEncodeBroadcast(context, intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        host.startProcessingThread();
        host.processingHandler.post(() -> handleBroadcast(context, intent));
    }
}
