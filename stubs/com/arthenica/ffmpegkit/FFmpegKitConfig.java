// Stand-in for FFmpegKitConfig (not served here): keeps environment variables for the ffmpeg process.
package com.arthenica.ffmpegkit;

import java.util.HashMap;
import java.util.Map;

/**
 * Variables set here are added to the environment of every ffmpeg process started afterwards.
 */
public class FFmpegKitConfig {

    private static final Map<String, String> ENVIRONMENT = new HashMap<>();

    private FFmpegKitConfig() {
    }

    /**
     * Always returns 0 (success), as FFmpegKit does when setenv succeeds.
     */
    public static int setEnvironmentVariable(String variableName, String variableValue) {
        synchronized (ENVIRONMENT) {
            ENVIRONMENT.put(variableName, variableValue);
        }
        return 0;
    }

    static Map<String, String> getEnvironmentVariables() {
        synchronized (ENVIRONMENT) {
            return new HashMap<>(ENVIRONMENT);
        }
    }
}
