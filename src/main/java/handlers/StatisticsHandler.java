/*
 * Passes every ffmpeg-kit Statistics update to the static FFmpeg.dispatchStatistics and keeps no
 * state.
 */
package handlers;

import com.arthenica.ffmpegkit.Statistics;
import com.arthenica.ffmpegkit.StatisticsCallback;
import com.fennotro.libffmpeg.FFmpeg;

public class StatisticsHandler implements StatisticsCallback {

    @Override
    public void apply(Statistics statistics) {
        FFmpeg.dispatchStatistics(statistics);
    }
}
