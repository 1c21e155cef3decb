/*
 * Adapts ffmpeg-kit's session-complete callback. It remembers which FFmpeg instance and
 * FFmpegCallback began the run and, when ffmpeg-kit reports the session done, passes all three to
 * FFmpeg.handleSessionComplete.
 */
package handlers;

import com.arthenica.ffmpegkit.FFmpegSession;
import com.arthenica.ffmpegkit.FFmpegSessionCompleteCallback;
import com.fennotro.libffmpeg.FFmpeg;
import com.fennotro.libffmpeg.FFmpegCallback;

/**
 * Hands a finished session back to the FFmpeg instance that started it.
 */
public class ExecuteHandler implements FFmpegSessionCompleteCallback {

    private final FFmpeg ffmpeg;
    private final FFmpegCallback callback;

    public ExecuteHandler(FFmpeg ffmpeg, FFmpegCallback callback) {
        this.ffmpeg = ffmpeg;
        this.callback = callback;
    }

    @Override
    public void apply(FFmpegSession session) {
        FFmpeg.handleSessionComplete(ffmpeg, callback, session);
    }
}
