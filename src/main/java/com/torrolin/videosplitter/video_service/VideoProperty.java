/*
 * Holds the settings for one video job: source, destination and file paths, a start and end time,
 * a mode value, a total duration, three flags and an output size. Android rebuilds it through
 * CREATOR, which calls the Parcel constructor. That constructor must read fields in exactly the
 * order writeToParcel writes them, so any new field has to go in at the same position in both. The
 * nested videoPropertyList is not written to the parcel, so a rebuilt copy has it null.
 */
package com.torrolin.videosplitter.video_service;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class VideoProperty implements Parcelable {
    private String Source_Path;
    private String dest_path;
    private String file_path;
    private long start_time;
    private long end_time;
    private int mode;
    private long total_duration;
    /**
     * Set for a video with an odd width or height, whose output is scaled to even dimensions.
     */
    private boolean needsRetiming;
    private boolean hdr;
    /**
     * True when the output carries no watermark.
     */
    private boolean watermarkRemoved;
    /**
     * The editor stores the displayed height here and the displayed width in outputHeight.
     */
    private int outputWidth;
    private int outputHeight;
    /**
     * Lives only in memory because writeToParcel skips it, so getVideoProperty returns null on an
     * unparceled copy or until setVideoProperty is called.
     */
    List<VideoProperty> videoPropertyList;

    /**
     * Leaves the three flags false and the output width and height at zero; set them through their
     * setters before parceling if they are needed.
     */
    public VideoProperty(String source_Path, String dest_path, String file_path, long start_time, long end_time, int mode, long total_duration) {
        Source_Path = source_Path;
        this.dest_path = dest_path;
        this.file_path = file_path;
        this.start_time = start_time;
        this.end_time = end_time;
        this.mode = mode;
        this.total_duration = total_duration;
    }

    protected VideoProperty(Parcel in) {
        Source_Path = in.readString();
        dest_path = in.readString();
        file_path = in.readString();
        start_time = in.readLong();
        end_time = in.readLong();
        mode = in.readInt();
        total_duration = in.readLong();
        // Flags travel as ints, so any nonzero value reads back as true and zero reads back as
        // false.
        needsRetiming = in.readInt() != 0;
        hdr = in.readInt() != 0;
        watermarkRemoved = in.readInt() != 0;
        outputWidth = in.readInt();
        outputHeight = in.readInt();
    }

    public long getTotal_duration() {
        return total_duration;
    }

    public void setTotal_duration(long total_duration) {
        this.total_duration = total_duration;
    }

    public String getFile_path() {
        return file_path;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }

    /**
     * Leaves every string and the list null and every number and flag at zero or false.
     */
    public VideoProperty() {
    }

    /**
     * Parcel readers use this to rebuild instances; newArray only allocates slots, and each slot
     * starts as null.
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
        // Zero tells Android that the parcel holds no file descriptors, since only strings and
        // numbers are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Source_Path);
        dest.writeString(dest_path);
        dest.writeString(file_path);
        dest.writeLong(start_time);
        dest.writeLong(end_time);
        dest.writeInt(mode);
        dest.writeLong(total_duration);
        // Writes 1 for true and 0 for false, which matches the nonzero test in the Parcel
        // constructor.
        dest.writeInt(needsRetiming ? 1 : 0);
        dest.writeInt(hdr ? 1 : 0);
        dest.writeInt(watermarkRemoved ? 1 : 0);
        dest.writeInt(outputWidth);
        dest.writeInt(outputHeight);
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

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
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

    public boolean needsRetiming() {
        return needsRetiming;
    }

    public void setNeedsRetiming(boolean needsRetiming) {
        this.needsRetiming = needsRetiming;
    }

    public boolean isHdr() {
        return hdr;
    }

    public void setHdr(boolean hdr) {
        this.hdr = hdr;
    }

    public boolean isWatermarkRemoved() {
        return watermarkRemoved;
    }

    /**
     * Takes a boxed Boolean, so passing null throws NullPointerException when it is unboxed into
     * the primitive field.
     */
    public void setWatermarkRemoved(Boolean watermarkRemoved) {
        this.watermarkRemoved = watermarkRemoved;
    }

    public int getOutputWidth() {
        return outputWidth;
    }

    public void setOutputWidth(int outputWidth) {
        this.outputWidth = outputWidth;
    }

    public int getOutputHeight() {
        return outputHeight;
    }

    public void setOutputHeight(int outputHeight) {
        this.outputHeight = outputHeight;
    }
}
