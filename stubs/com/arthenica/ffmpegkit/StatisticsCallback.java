// Stand-in for FFmpegKit's StatisticsCallback (not served here).
package com.arthenica.ffmpegkit;

public interface StatisticsCallback {

    void apply(Statistics statistics);
}
