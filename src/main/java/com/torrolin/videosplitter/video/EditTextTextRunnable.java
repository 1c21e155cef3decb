/*
 * Captures an EditText and a string so that the static NameSuggester.setInputText call can be
 * deferred. When run, it passes both values to that method unchanged.
 */
package com.torrolin.videosplitter.video;

public final class EditTextTextRunnable implements java.lang.Runnable {
    public final android.widget.EditText editText;
    public final java.lang.String text;

    public EditTextTextRunnable(android.widget.EditText editText, java.lang.String str) {
        this.editText = editText;
        this.text = str;
    }

    @Override
    public final void run() {
        com.torrolin.videosplitter.video.SplitVideoActivity.NameSuggester.setInputText(this.editText, this.text);
    }
}
