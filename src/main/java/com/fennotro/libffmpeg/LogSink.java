package com.fennotro.libffmpeg;

import android.content.Context;

/**
 * Where the wrapper's logging belongs: the application context and the log tag.
 */
public class LogSink {

    private static final String TAG = "ffmpeg>>>>>>";

    private final Context context;
    private final String tag;

    private LogSink(Context context, String tag) {
        this.context = context;
        this.tag = tag;
    }

    public static LogSink create(Context context) {
        return new LogSink(context, TAG);
    }
}
