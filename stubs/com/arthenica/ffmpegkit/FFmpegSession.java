// Stand-in for FFmpegKit's FFmpegSession (not served here): one ffmpeg process run.
package com.arthenica.ffmpegkit;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Holds the arguments, the process while it runs, and the return code, output and failure stack
 * trace once it has ended. The result getters return null until the session completes.
 */
public class FFmpegSession {

    private static final AtomicLong SESSION_ID_GENERATOR = new AtomicLong(1);

    private final long sessionId = SESSION_ID_GENERATOR.getAndIncrement();
    private final String[] arguments;

    private Process process;
    private boolean cancelled;
    private volatile ReturnCode returnCode;
    private volatile String output;
    private volatile String failStackTrace;

    FFmpegSession(String[] arguments) {
        this.arguments = arguments.clone();
    }

    public long getSessionId() {
        return sessionId;
    }

    String[] getArguments() {
        return arguments.clone();
    }

    public ReturnCode getReturnCode() {
        return returnCode;
    }

    public String getOutput() {
        return output;
    }

    /**
     * Null unless the process could not be started.
     */
    public String getFailStackTrace() {
        return failStackTrace;
    }

    /**
     * Returns false if the session was cancelled before the process was attached.
     */
    synchronized boolean attach(Process process) {
        this.process = process;
        return !cancelled;
    }

    synchronized void cancel() {
        cancelled = true;
        if (process != null) {
            process.destroy();
        }
    }

    synchronized boolean isCancelled() {
        return cancelled;
    }

    void complete(ReturnCode returnCode, String output, String failStackTrace) {
        this.output = output;
        this.failStackTrace = failStackTrace;
        this.returnCode = returnCode;
    }
}
