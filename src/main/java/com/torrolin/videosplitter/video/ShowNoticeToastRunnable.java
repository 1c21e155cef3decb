/*
 * Wraps a NameSuggester in a Runnable, so that the static NameSuggester.showNoticeToastFor call
 * can be run later by anything that accepts a Runnable.
 */
package com.torrolin.videosplitter.video;

public final class ShowNoticeToastRunnable implements java.lang.Runnable {
    public final com.torrolin.videosplitter.video.SplitVideoActivity.NameSuggester nameSuggester;

    public ShowNoticeToastRunnable(com.torrolin.videosplitter.video.SplitVideoActivity.NameSuggester nameSuggester) {
        this.nameSuggester = nameSuggester;
    }

    @Override
    public final void run() {
        com.torrolin.videosplitter.video.SplitVideoActivity.NameSuggester.showNoticeToastFor(this.nameSuggester);
    }
}
