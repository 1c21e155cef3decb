package com.fennotro.libffmpeg;

/**
 * Remembers the sink set up by the FFmpeg constructor. It does not change FFmpeg's own log level,
 * so the stats lines keep reaching the log callback.
 */
public class LogConfigurator {

    private static volatile LogSink sink;

    private LogConfigurator() {
    }

    public static void configure(LogSink logSink) {
        sink = logSink;
    }
}
