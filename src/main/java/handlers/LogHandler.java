/*
 * Adapts ffmpeg-kit's log callback, sending each Log entry with the stored FFmpegCallback to the
 * static FFmpeg.dispatchLog.
 */
package handlers;

import com.arthenica.ffmpegkit.Log;
import com.arthenica.ffmpegkit.LogCallback;
import com.fennotro.libffmpeg.FFmpeg;
import com.fennotro.libffmpeg.FFmpegCallback;

public class LogHandler implements LogCallback {

    private final FFmpegCallback callback;

    public LogHandler(FFmpegCallback callback) {
        this.callback = callback;
    }

    @Override
    public void apply(Log log) {
        FFmpeg.dispatchLog(callback, log);
    }
}
