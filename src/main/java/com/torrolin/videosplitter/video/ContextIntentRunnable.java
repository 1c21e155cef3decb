/*
 * Holds an action receiver, a context and an intent, and its run method passes all three to the
 * static ActionReceiver.dispatchReceive. This lets that call be handed to anything that accepts a
 * Runnable and run later.
 */
package com.torrolin.videosplitter.video;

public final class ContextIntentRunnable implements java.lang.Runnable {
    public final com.torrolin.videosplitter.video.SplitVideoActivity.ActionReceiver actionReceiver;
    public final android.content.Context context;
    public final android.content.Intent intent;

    public ContextIntentRunnable(com.torrolin.videosplitter.video.SplitVideoActivity.ActionReceiver actionReceiver, android.content.Context context, android.content.Intent intent) {
        this.actionReceiver = actionReceiver;
        this.context = context;
        this.intent = intent;
    }

    @Override
    public final void run() {
        com.torrolin.videosplitter.video.SplitVideoActivity.ActionReceiver.dispatchReceive(this.actionReceiver, this.context, this.intent);
    }
}
