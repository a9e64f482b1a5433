/*
 * Carries one photo's id, paths, selection flag and capture time between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor handle the same five values in the same
 * order, and CREATOR rebuilds single objects and arrays from them. The selection flag has a setter
 * so a picker can toggle it on the same object it lists.
 */
package com.lornenix.games.werewolf.info.photo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A photo of the device's albums, as the photo picker lists it.
 */
public class PhotoInfo implements Parcelable {

    private int photoId;
    private String photoPath;
    private String thumbnail;
    private boolean isSelected;
    private long dateTaken;

    public PhotoInfo() {
    }

    public PhotoInfo(Parcel source) {
        // The read order matches writeToParcel.
        this.photoId = source.readInt();
        this.photoPath = source.readString();
        this.thumbnail = source.readString();
        // The boolean travels as an int: 1 reads back as true, any other value as false.
        this.isSelected = source.readInt() == 1;
        this.dateTaken = source.readLong();
    }

    public int getPhotoId() {
        return photoId;
    }

    public void setPhotoId(int photoId) {
        this.photoId = photoId;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    /** The thumbnail's path; null when the device has none for the photo. */
    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        this.isSelected = selected;
    }

    public long getDateTaken() {
        return dateTaken;
    }

    public void setDateTaken(long dateTaken) {
        this.dateTaken = dateTaken;
    }

    @Override
    public int describeContents() {
        // Nothing here is a file descriptor, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.photoId);
        dest.writeString(this.photoPath);
        dest.writeString(this.thumbnail);
        // Written as 1 or 0, matching the read in the Parcel constructor.
        dest.writeInt(this.isSelected ? 1 : 0);
        dest.writeLong(this.dateTaken);
    }

    /**
     * Android finds this static field by name when reading a PhotoInfo from a Parcel; without it,
     * unparcelling the class fails.
     */
    public static final Creator<PhotoInfo> CREATOR = new Creator<PhotoInfo>() {
        @Override
        public PhotoInfo createFromParcel(Parcel source) {
            return new PhotoInfo(source);
        }

        @Override
        public PhotoInfo[] newArray(int size) {
            return new PhotoInfo[size];
        }
    };
}
