/*
 * Holds one ad video record: a video id, three lyric strings and two long values, startAt and
 * duration. It is built either from a map of string keys or from a Parcel written by
 * writeToParcel. In both directions the parent TableObject's parcel data comes first. Equality
 * compares only the video id.
 */
package com.ne.hdv.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.HashMap;

public class AdDictocInfoItem extends TableObject {
    /**
     * Lets the Android framework rebuild items through the Parcel constructor and size arrays when
     * unparceling in bulk.
     */
    public static final Parcelable.Creator<AdDictocInfoItem> CREATOR = new Parcelable.Creator<AdDictocInfoItem>() {
        public AdDictocInfoItem createFromParcel(Parcel parcel) {
            return new AdDictocInfoItem(parcel);
        }

        public AdDictocInfoItem[] newArray(int i) {
            return new AdDictocInfoItem[i];
        }
    };
    private long duration = 0;
    private String enLyric;
    private String krLyric;
    private String rmLyric;
    private long startAt = 0;
    private String videoId;

    public AdDictocInfoItem() {}

    /**
     * Two items are equal when their video ids match, and TextUtils.equals treats two null ids as
     * equal; lyrics and timing are ignored.
     */
    public boolean equals(Object obj) {
        return (obj instanceof AdDictocInfoItem) && TextUtils.equals(this.videoId, ((AdDictocInfoItem) obj).videoId);
    }

    public long getDuration() {
        return this.duration;
    }

    public String getEnLyric() {
        return this.enLyric;
    }

    public String getKrLyric() {
        return this.krLyric;
    }

    public String getRmLyric() {
        return this.rmLyric;
    }

    public long getStartAt() {
        return this.startAt;
    }

    public String getVideoId() {
        return this.videoId;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setEnLyric(String enLyric) {
        this.enLyric = enLyric;
    }

    public void setKrLyric(String krLyric) {
        this.krLyric = krLyric;
    }

    public void setRmLyric(String rmLyric) {
        this.rmLyric = rmLyric;
    }

    public void setStartAt(long startAt) {
        this.startAt = startAt;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    /**
     * Write order must match the Parcel constructor: videoId, enLyric, krLyric, rmLyric, startAt,
     * duration; reordering one side alone shifts every later value.
     */
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeString(this.videoId);
        parcel.writeString(this.enLyric);
        parcel.writeString(this.krLyric);
        parcel.writeString(this.rmLyric);
        parcel.writeLong(this.startAt);
        parcel.writeLong(this.duration);
    }

    /**
     * Each of the six keys must map to a non-null value, because toString is called on every one
     * before the two numeric texts are parsed.
     */
    public AdDictocInfoItem(HashMap<String, Object> hashMap) {
        this.videoId = hashMap.get("ad_video_id").toString();
        this.enLyric = hashMap.get("ad_lyric_en").toString();
        this.krLyric = hashMap.get("ad_lyric_kr").toString();
        this.rmLyric = hashMap.get("ad_lyric_rm").toString();
        String startAtText = hashMap.get("ad_start_at").toString();
        String durationText = hashMap.get("ad_duration").toString();
        // Blank or unparseable text leaves the field at 0. For example, "1500" becomes 1500, ""
        // skips parsing, and "12s" throws a NumberFormatException that is caught and printed.
        // Separate try blocks mean a bad startAt does not stop duration from being parsed.
        try {
            if (!TextUtils.isEmpty(startAtText)) {
                this.startAt = Long.parseLong(startAtText);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (!TextUtils.isEmpty(durationText)) {
                this.duration = Long.parseLong(durationText);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public AdDictocInfoItem(Parcel parcel) {
        super(parcel);
        this.videoId = parcel.readString();
        this.enLyric = parcel.readString();
        this.krLyric = parcel.readString();
        this.rmLyric = parcel.readString();
        this.startAt = parcel.readLong();
        this.duration = parcel.readLong();
    }
}
