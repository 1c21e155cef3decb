/*
 * Describes one audio file by path, name and length in ms, plus a mutable crop range, and is
 * passed between components as a Parcelable. The parcel constructor reads the fields in the exact
 * order writeToParcel writes them.
 */
package audiolib;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One audio file of the device, with the part of it chosen for cropping (in ms, the whole file at
 * first).
 */
public class AudioInfo implements Parcelable {

    private final String path;
    private final String name;
    private final long duration;
    private long cropStartTime;
    private long cropEndTime;

    public AudioInfo(String path, String name, long duration) {
        this.path = path;
        this.name = name;
        this.duration = duration;
        // cropStartTime is left at 0, so a new item's range is [0, duration]; for example, a 90000
        // ms file starts cropped to 0–90000.
        this.cropEndTime = duration;
    }

    protected AudioInfo(Parcel in) {
        path = in.readString();
        name = in.readString();
        duration = in.readLong();
        cropStartTime = in.readLong();
        cropEndTime = in.readLong();
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public long getDuration() {
        return duration;
    }

    public long getCropStartTime() {
        return cropStartTime;
    }

    /**
     * Neither setter checks its value, so callers must keep start at or below end, and both within
     * duration.
     */
    public void setCropStartTime(long cropStartTime) {
        this.cropStartTime = cropStartTime;
    }

    public long getCropEndTime() {
        return cropEndTime;
    }

    public void setCropEndTime(long cropEndTime) {
        this.cropEndTime = cropEndTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(name);
        dest.writeLong(duration);
        dest.writeLong(cropStartTime);
        dest.writeLong(cropEndTime);
    }

    /**
     * Rebuilds instances from a parcel. A new field must be added at the same position in both
     * writeToParcel and the parcel constructor.
     */
    public static final Creator<AudioInfo> CREATOR = new Creator<AudioInfo>() {
        @Override
        public AudioInfo createFromParcel(Parcel in) {
            return new AudioInfo(in);
        }

        @Override
        public AudioInfo[] newArray(int size) {
            return new AudioInfo[size];
        }
    };
}
