/*
 * An immutable pair of a name and a duration, set once in the constructor and read back through
 * two getters.
 */
package com.torrolin.videosplitter.video;

public class VideoNameAndDurationData {

    String name;
    long duration;

    public VideoNameAndDurationData(String name, long duration) {
        this.name = name;
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    public String getName() {
        return name;
    }
}
