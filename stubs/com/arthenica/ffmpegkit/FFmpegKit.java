// Stand-in for FFmpegKit (not served here): runs Debian's ffmpeg binary in a process.
package com.arthenica.ffmpegkit;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Runs the {@code ffmpeg} found on PATH with the given arguments on a background thread. Output
 * (stderr merged into stdout) is split on '\r' and '\n', and each non-empty line goes to the log
 * callback as it arrives; the complete callback runs last, on the same thread.
 */
public class FFmpegKit {

    private static final Map<Long, FFmpegSession> SESSIONS = new ConcurrentHashMap<>();

    private FFmpegKit() {
    }

    public static FFmpegSession executeWithArgumentsAsync(final String[] arguments,
                                                          final FFmpegSessionCompleteCallback completeCallback,
                                                          final LogCallback logCallback,
                                                          final StatisticsCallback statisticsCallback) {
        final FFmpegSession session = new FFmpegSession(arguments);
        SESSIONS.put(session.getSessionId(), session);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    runSession(session, logCallback);
                } finally {
                    SESSIONS.remove(session.getSessionId());
                }
                if (completeCallback != null) {
                    try {
                        completeCallback.apply(session);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, "ffmpegkit-session-" + session.getSessionId());
        thread.start();
        return session;
    }

    /**
     * Destroys the process of a running session; that session then completes with
     * {@link ReturnCode#CANCEL}. Unknown or finished ids are ignored.
     */
    public static void cancel(long sessionId) {
        FFmpegSession session = SESSIONS.get(sessionId);
        if (session != null) {
            session.cancel();
        }
    }

    private static void runSession(FFmpegSession session, LogCallback logCallback) {
        List<String> command = new ArrayList<>();
        command.add("ffmpeg");
        for (String argument : session.getArguments()) {
            command.add(argument);
        }
        ProcessBuilder builder = new ProcessBuilder(command);
        builder.redirectErrorStream(true);
        // ffmpeg reads the terminal for 'q' and friends; with no stdin it can never block on it.
        builder.redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null")));
        builder.environment().putAll(FFmpegKitConfig.getEnvironmentVariables());

        StringBuilder output = new StringBuilder();
        Process process;
        try {
            process = builder.start();
        } catch (IOException | RuntimeException e) {
            session.complete(new ReturnCode(1), output.toString(), stackTraceOf(e));
            return;
        }
        if (!session.attach(process)) {
            // Cancelled before the process existed.
            process.destroy();
        }

        try (Reader reader = new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8)) {
            StringBuilder line = new StringBuilder();
            char[] buffer = new char[4096];
            int n;
            while ((n = reader.read(buffer)) != -1) {
                for (int i = 0; i < n; i++) {
                    char c = buffer[i];
                    if (c == '\r' || c == '\n') {
                        emitLine(session, line, output, logCallback);
                    } else {
                        line.append(c);
                    }
                }
            }
            emitLine(session, line, output, logCallback);
        } catch (IOException e) {
            // The stream closes when the process is destroyed; the exit code below still counts.
        }

        int exitCode;
        try {
            exitCode = process.waitFor();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            process.destroy();
            exitCode = ReturnCode.CANCEL;
        }
        if (session.isCancelled()) {
            exitCode = ReturnCode.CANCEL;
        }
        session.complete(new ReturnCode(exitCode), output.toString(), null);
    }

    private static void emitLine(FFmpegSession session, StringBuilder line, StringBuilder output,
                                 LogCallback logCallback) {
        if (line.length() == 0) {
            return;
        }
        String message = line.toString();
        line.setLength(0);
        if (output.length() > 0) {
            output.append('\n');
        }
        output.append(message);
        if (logCallback != null) {
            try {
                logCallback.apply(new Log(session.getSessionId(), message));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static String stackTraceOf(Throwable t) {
        StringWriter writer = new StringWriter();
        t.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
