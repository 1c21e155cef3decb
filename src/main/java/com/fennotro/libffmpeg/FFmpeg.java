/*
 * Runs one ffmpeg command at a time on FFmpegKit in the background and reports start, log lines,
 * success or failure, and finish to an FFmpegCallback. A single shared instance holds the
 * application context, the running flag and the latest session. executeWithEnvironment sets the
 * flag and starts an async session with handlers that get this instance and the callback. The
 * public static dispatch methods send completion to onSessionComplete and log lines to the
 * callback. cancel stops the current session and clears the flag at once, so the session ids
 * compared on completion decide who owns the flag.
 */
package com.fennotro.libffmpeg;

import android.content.Context;
import android.util.Log;

import com.arthenica.ffmpegkit.FFmpegKit;
import com.arthenica.ffmpegkit.FFmpegKitConfig;
import com.arthenica.ffmpegkit.FFmpegSession;
import com.arthenica.ffmpegkit.ReturnCode;
import com.arthenica.ffmpegkit.Statistics;
import com.fennotro.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;

import handlers.ExecuteHandler;
import handlers.LogHandler;
import handlers.StatisticsHandler;

import loader.ProcessState;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class FFmpeg {

    private final Context context;
    private static FFmpeg instance;

    /**
     * True from the start of executeWithEnvironment until the session completes or cancel is
     * called; while true, new commands are refused.
     */
    private final AtomicBoolean running = new AtomicBoolean(false);
    /**
     * Volatile so cancel and the completion handler, which FFmpegKit may call on other threads,
     * see the latest session.
     */
    private volatile FFmpegSession session;


    private long timeout = Long.MAX_VALUE;

    private FFmpeg(Context context) {
        // Keeps only the application context, so the shared instance never holds an activity.
        this.context = context.getApplicationContext();
        LogConfigurator.configure(LogSink.create(this.context));

    }
    public static void dispatchLog(FFmpegCallback callback, com.arthenica.ffmpegkit.Log log) {
        notifyLogMessage(callback, log);
    }

    public static void handleSessionComplete(FFmpeg self, FFmpegCallback callback, FFmpegSession session) {
        self.onSessionComplete(callback, session);
    }

    public static void dispatchStatistics(Statistics statistics) {
        onStatistics(statistics);
    }

    /**
     * Only the first call's context is used; later calls return the same instance and ignore their
     * argument.
     */
    public static FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg(context);
        }
        return instance;
    }

    /**
     * FFmpegKit runs without a binary to install, so FFmpeg is ready at once.
     */
    public void loadBinary(ProcessState callback) {
        callback.onComplete();
    }

    /**
     * The running flag is cleared before any callback, even when the callback is null, so a
     * callback can start the next command without the already-running exception. A cancelled
     * session that ends after a newer command started leaves the flag to that command, also while
     * that command is still being started.
     */
    private void onSessionComplete(FFmpegCallback callback, FFmpegSession session) {
        synchronized (this) {
            // For example, if session 5 was cancelled and session 6 then started, 5's completion
            // compares 5 >= 6, finds it false, and leaves the flag set for 6.
            if (this.session == null || session.getSessionId() >= this.session.getSessionId()) {
                running.set(false);
            }
        }

        if (callback != null) {
            ReturnCode rc = session.getReturnCode();
            if (ReturnCode.isSuccess(rc)) {
                Log.d("ffmpeg>>>>>>", "success");
                callback.onSuccess(session.getOutput());
            } else {
                String stackTrace = session.getFailStackTrace();
                String output = session.getOutput();

                Log.e("ffmpeg>>>>>>", "Command failed with return code: " + rc);
                Log.e("ffmpeg>>>>>>", "Output: " + output);
                Log.e("ffmpeg>>>>>>", "Stack trace: " + stackTrace);

                // A null output or stack trace is concatenated as the text null.
                callback.onFailure(output + "\n" + stackTrace);
            }

            // Runs after either onSuccess or onFailure, and only when a callback was given.
            callback.onFinish();
        }
    }

    private static void notifyLogMessage(FFmpegCallback callback, com.arthenica.ffmpegkit.Log log) {
        if (callback != null) {
            callback.onLogMessage(log.getMessage());
        }
    }

    private static void onStatistics(Statistics statistics) {
    }

    public synchronized void executeWithEnvironment(Map<String, String> environment, String[] command,
                                       final FFmpegCallback callback) throws FFmpegCommandAlreadyRunningException {
        // Both checks run before any state changes, so a refused or empty command leaves the flag
        // and the session untouched.
        if (running.get()) {
            throw new FFmpegCommandAlreadyRunningException("FFmpeg command is already running, you are only allowed to run single command at a time");
        } else if (command.length == 0) {
            throw new IllegalArgumentException("shell command cannot be empty");
        }

        // The method is synchronized, so this check and set happen as one step; a second call
        // before completion is refused.
        running.set(true);

        // Variables are set through FFmpegKitConfig and nothing here clears them, so they stay set
        // for later commands.
        if (environment != null) {
            for (Map.Entry<String, String> entry : environment.entrySet()) {
                FFmpegKitConfig.setEnvironmentVariable(entry.getKey(), entry.getValue());
            }
        }

        if (callback != null) {
            callback.onStart();
        }

        // For example, {"-i", "a.mp4", "b.mp3"} logs "command array: -i a.mp4 b.mp3".
        StringBuilder sb = new StringBuilder("command array:");
        for (String aCommand : command) {
            sb.append(" ").append(aCommand);
        }
        Log.e("ffmpeg>>>>>>", sb.toString());

        // Stored so cancel can stop this session and onSessionComplete can compare its id with the
        // session that completes.
        session = FFmpegKit.executeWithArgumentsAsync(
                command,
                new ExecuteHandler(this, callback),
                new LogHandler(callback),
                new StatisticsHandler()
        );
    }


    public void execute(String[] cmd, final FFmpegCallback ffmpegExecuteResponseHandler) throws FFmpegCommandAlreadyRunningException {
        executeWithEnvironment(null, cmd, ffmpegExecuteResponseHandler);
    }

    public boolean isRunning() {
        return running.get();
    }

    /**
     * Returns true only when a session exists and the flag is set. The flag is cleared right away,
     * so a new command may start before the cancelled session's completion arrives.
     */
    public boolean cancel() {
        if (session != null && running.get()) {
            FFmpegKit.cancel(session.getSessionId());
            running.set(false);
            return true;
        }
        return false;
    }

    /**
     * Only invokes the cancel callback; FFmpeg state is not changed here.
     */
    public void notifyCancelled(final CancelCallback cancelCallback) {
        if (cancelCallback != null) {
            cancelCallback.onCancelled();
            cancelCallback.onFinish();
        }
    }
}
