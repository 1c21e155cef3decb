package com.torrolin.videosplitter.video;

/**
 * Pairs a video name with its duration; the unit is whatever the caller supplies.
 */
public class VideoNameAndDurationData {

    String name;
    long duration;

    public VideoNameAndDurationData(String Name, long Duration) {
        this.name = Name;
        this.duration = Duration;
    }

    public long getDuration() {
        return duration;
    }

    public String getName() {
        return name;
    }
}
