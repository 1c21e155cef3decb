package com.torrolin.videosplitter.video_service;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class VideoProperty implements Parcelable {
    private String Source_Path;
    private String dest_path;
    private String file_path;
    private int start_time;
    private int end_time;
    private int mode;
    private int total_duration;
    /**
     * This list is not written to the Parcel, so a copy rebuilt from a Parcel always has it null.
     */
    List<VideoProperty> videoPropertyList;

    public VideoProperty(String source_Path, String dest_path, String file_path, int start_time, int end_time, int mode, int total_duration) {
        Source_Path = source_Path;
        this.dest_path = dest_path;
        this.file_path = file_path;
        this.start_time = start_time;
        this.end_time = end_time;
        this.mode = mode;
        this.total_duration = total_duration;
    }

    /**
     * Reads in exactly the order writeToParcel writes. A path that was null when written comes
     * back null.
     */
    protected VideoProperty(Parcel in) {
        Source_Path = in.readString();
        dest_path = in.readString();
        file_path = in.readString();
        start_time = in.readInt();
        end_time = in.readInt();
        mode = in.readInt();
        total_duration = in.readInt();
    }

    public int getTotal_duration() {
        return total_duration;
    }

    public void setTotal_duration(int total_duration) {
        this.total_duration = total_duration;
    }

    public String getFile_path() {
        return file_path;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }

    /**
     * Leaves every path and the list null and every int at 0.
     */
    public VideoProperty() {
    }

    /**
     * Android finds this static field by name to rebuild instances from a Parcel.
     */
    public static final Creator<VideoProperty> CREATOR = new Creator<VideoProperty>() {
        @Override
        public VideoProperty createFromParcel(Parcel in) {
            return new VideoProperty(in);
        }

        @Override
        public VideoProperty[] newArray(int size) {
            return new VideoProperty[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Source_Path);
        dest.writeString(dest_path);
        dest.writeString(file_path);
        dest.writeInt(start_time);
        dest.writeInt(end_time);
        dest.writeInt(mode);
        dest.writeInt(total_duration);
    }

    public String getSource_Path() {
        return Source_Path;
    }

    public void setSource_Path(String source_Path) {
        Source_Path = source_Path;
    }

    public String getDest_path() {
        return dest_path;
    }

    public void setDest_path(String dest_path) {
        this.dest_path = dest_path;
    }

    public int getStart_time() {
        return start_time;
    }

    public void setStart_time(int start_time) {
        this.start_time = start_time;
    }

    public int getEnd_time() {
        return end_time;
    }

    public void setEnd_time(int end_time) {
        this.end_time = end_time;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public List<VideoProperty> getVideoProperty() {
        return videoPropertyList;
    }

    public void setVideoProperty(List<VideoProperty> videoPropertyList) {
        this.videoPropertyList = videoPropertyList;
    }
}
