// Stand-in for FFmpegKit's ReturnCode (not served here): wraps the ffmpeg exit code.
package com.arthenica.ffmpegkit;

public class ReturnCode {

    public static final int SUCCESS = 0;
    public static final int CANCEL = 255;

    private final int value;

    public ReturnCode(int value) {
        this.value = value;
    }

    public static boolean isSuccess(ReturnCode returnCode) {
        return returnCode != null && returnCode.value == SUCCESS;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
