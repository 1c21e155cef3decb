/*
 * Wraps a NameSuggester in a Runnable, so that the static NameSuggester.showErrorToastFor call can
 * be run later by anything that accepts a Runnable.
 */
package com.torrolin.videosplitter.video;

public final class ShowErrorToastRunnable implements java.lang.Runnable {
    public final com.torrolin.videosplitter.video.SplitVideoActivity.NameSuggester nameSuggester;

    public ShowErrorToastRunnable(com.torrolin.videosplitter.video.SplitVideoActivity.NameSuggester nameSuggester) {
        this.nameSuggester = nameSuggester;
    }

    @Override
    public final void run() {
        com.torrolin.videosplitter.video.SplitVideoActivity.NameSuggester.showErrorToastFor(this.nameSuggester);
    }
}
