/*
 * Holds one cloud-storage record and carries it through Android Parcels. Some fields carry
 * @Serializable JSON keys; cameraNo, iStorageVersion, encryption and the two times have none and
 * are filled through setters. writeToParcel and the Parcel constructor must keep one field order.
 * Times travel as epoch milliseconds, with -1 meaning null, and come back as Calendars in the
 * device's default time zone.
 */
package com.videogo.openapi.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.videogo.openapi.annotation.Serializable;

import java.util.Calendar;

/**
 * 云存储录像文件。Views match records by identity, so equals and hashCode stay Object's.
 */
public class EZCloudRecordFile implements Parcelable {
    @Serializable(name = "fileId")
    private String fileId;
    @Serializable(name = "deviceSerial")
    private String deviceSerial;
    private int cameraNo;
    @Serializable(name = "fileSize")
    private long fileSize;
    @Serializable(name = "cloudType")
    private int cloudType;
    private int iStorageVersion;
    /** The record's key checksum; set when the record is encrypted. */
    private String encryption;
    @Serializable(name = "coverPic")
    private String coverPic;
    private Calendar startTime;
    private Calendar stopTime;

    public EZCloudRecordFile() {
    }

    /**
     * Fields are read in exactly writeToParcel's order. A new field must go at the same position
     * in both, or every later read gets the wrong value.
     */
    protected EZCloudRecordFile(Parcel in) {
        fileId = in.readString();
        deviceSerial = in.readString();
        cameraNo = in.readInt();
        fileSize = in.readLong();
        cloudType = in.readInt();
        iStorageVersion = in.readInt();
        encryption = in.readString();
        coverPic = in.readString();
        // The instant is kept, but the rebuilt Calendar takes the reading device's default zone,
        // not the writer's.
        startTime = calendar(in.readLong());
        stopTime = calendar(in.readLong());
    }

    /**
     * Parcelable requires this creator to rebuild instances; newArray returns an array whose slots
     * are all null.
     */
    public static final Creator<EZCloudRecordFile> CREATOR = new Creator<EZCloudRecordFile>() {
        @Override
        public EZCloudRecordFile createFromParcel(Parcel in) {
            return new EZCloudRecordFile(in);
        }

        @Override
        public EZCloudRecordFile[] newArray(int size) {
            return new EZCloudRecordFile[size];
        }
    };

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public void setCameraNo(int cameraNo) {
        this.cameraNo = cameraNo;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setCloudType(int cloudType) {
        this.cloudType = cloudType;
    }

    public void setiStorageVersion(int iStorageVersion) {
        this.iStorageVersion = iStorageVersion;
    }

    public String getEncryption() {
        return encryption;
    }

    public void setEncryption(String encryption) {
        this.encryption = encryption;
    }

    public String getCoverPic() {
        return coverPic;
    }

    public Calendar getStartTime() {
        return startTime;
    }

    public void setStartTime(Calendar startTime) {
        this.startTime = startTime;
    }

    public void setStopTime(Calendar stopTime) {
        this.stopTime = stopTime;
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    /**
     * A time is written as epoch milliseconds, -1 for none.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fileId);
        dest.writeString(deviceSerial);
        dest.writeInt(cameraNo);
        dest.writeLong(fileSize);
        dest.writeInt(cloudType);
        dest.writeInt(iStorageVersion);
        dest.writeString(encryption);
        dest.writeString(coverPic);
        // Example: a start time at epoch 1000 ms writes 1000, and a null start time writes -1.
        dest.writeLong(startTime == null ? -1 : startTime.getTimeInMillis());
        dest.writeLong(stopTime == null ? -1 : stopTime.getTimeInMillis());
    }

    private static Calendar calendar(long ms) {
        // Any negative value comes back as null, so a time before 1970, whose milliseconds are
        // negative, is also restored as null.
        if (ms < 0) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(ms);
        return calendar;
    }
}
