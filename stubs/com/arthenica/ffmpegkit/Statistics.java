// Stand-in for FFmpegKit's Statistics (not served here): opaque; the stand-in never produces any.
package com.arthenica.ffmpegkit;

public class Statistics {
}
