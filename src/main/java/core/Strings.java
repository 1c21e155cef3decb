package core;

import com.torrolin.videosplitter.R;

/**
 * Holds the string ids of the trimmer's time pattern parts (together HH:mm:ss.SSS).
 */
public abstract class Strings {
    public static final int hourFormat = R.string.audio_hour_format;
    public static final int minuteFormat = R.string.audio_minute_format;
    public static final int secondFormat = R.string.audio_second_format;
    public static final int millisecondFormat = R.string.audio_millisecond_format;
}
