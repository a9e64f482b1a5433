/*
 * Parcelable holder for a rank's name and badge image, filled from JSON or from a Parcel and read
 * only through getters.
 */
package com.lornenix.games.werewolf.info.game;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * A player's rank (dan): its name and badge image.
 */
public class GameDanInfo implements Parcelable {

    private String name;
    private String image;

    public GameDanInfo() {
    }

    /** A null object leaves both fields null. */
    public GameDanInfo(JSONObject jsonObject) {
        if (jsonObject != null) {
            // optString gives an empty string for a missing key, so the fields are null only when
            // the whole object is null.
            this.name = jsonObject.optString("name");
            this.image = jsonObject.optString("image");
        }
    }

    public GameDanInfo(Parcel source) {
        // The read order matches writeToParcel.
        this.name = source.readString();
        this.image = source.readString();
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.image);
    }

    /**
     * Android looks this field up by name to rebuild instances from a Parcel, e.g. when one is
     * passed in an Intent.
     */
    public static final Creator<GameDanInfo> CREATOR = new Creator<GameDanInfo>() {
        @Override
        public GameDanInfo createFromParcel(Parcel source) {
            return new GameDanInfo(source);
        }

        @Override
        public GameDanInfo[] newArray(int size) {
            return new GameDanInfo[size];
        }
    };
}
