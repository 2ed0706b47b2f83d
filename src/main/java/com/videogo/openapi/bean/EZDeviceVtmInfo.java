/*
 * Stores a service address (ip string and port) for a device serial, along with a save time in
 * milliseconds. It can tell whether that save time is more than 12 hours old, and whether an equal
 * ip and port pair appears in a backup list. Parcel order is serial, ip, port, then timestamp.
 * copy takes over ip, port and timestamp but keeps this object's own deviceSerial.
 */
package com.videogo.openapi.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.videogo.openapi.annotation.Serializable;

import java.util.List;

/**
 * VTM信息
 */
public class EZDeviceVtmInfo implements Parcelable {
    /** 设备序列号 */
    private String deviceSerial;
    /** 服务ip */
    @Serializable(name = "ip")
    private String vtmIp;
    /** 服务VTM端口 */
    @Serializable(name = "port")
    private int vtmPort;

    /**
     * Milliseconds in the System.currentTimeMillis scale; it stays 0 until setTimeStamp, copy or
     * unparceling sets it.
     */
    private long mTimeStamp;

    public EZDeviceVtmInfo() {}

    /**
     * Leaves deviceSerial null and the timestamp 0, so isExpiredWithSaveTime reports expired until
     * a save time is set.
     */
    public EZDeviceVtmInfo(String ip, int port) {
        this.vtmIp = ip;
        this.vtmPort = port;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public String getVtmIp() {
        return vtmIp;
    }

    public void setVtmIp(String vtmIp) {
        this.vtmIp = vtmIp;
    }

    public int getVtmPort() {
        return vtmPort;
    }

    public void setVtmPort(int vtmPort) {
        this.vtmPort = vtmPort;
    }

    public long getTimeStamp() {
        return mTimeStamp;
    }

    public void setTimeStamp(long mTimeStamp) {
        this.mTimeStamp = mTimeStamp;
    }

    /**
     * 默认12小时过期
     * @return boolean
     */
    public boolean isExpiredWithSaveTime() {
        // 12*60*60*1000 = 43,200,000 ms, which fits in an int. The test is strictly greater, so an
        // age of exactly 43,200,000 ms is not yet expired, and a timestamp of 0 always reads as
        // expired.
        return System.currentTimeMillis() - mTimeStamp > 12 * 60 * 60 * 1000;
    }

    /**
     * True only when some entry has an equal, non-null ip (String.equals, case-sensitive) and the
     * same port; a null or empty list gives false. An entry with the same ip but port 81 against
     * this port 80 does not match.
     */
    public boolean isVtmBackupExist(List<EZDeviceVtmInfo> backupInfoList) {
        if (backupInfoList == null || backupInfoList.isEmpty()) {
            return false;
        }
        for (EZDeviceVtmInfo info : backupInfoList) {
            if (this.vtmIp != null && this.vtmIp.equals(info.getVtmIp()) && this.vtmPort == info.getVtmPort()) {
                return true;
            }
        }
        return false;
    }

    /**
     * deviceSerial is not copied, so the target keeps its own serial while taking over the address
     * and save time.
     */
    public void copy(EZDeviceVtmInfo ezDeviceVtmInfo) {
        this.vtmIp = ezDeviceVtmInfo.vtmIp;
        this.vtmPort = ezDeviceVtmInfo.vtmPort;
        this.mTimeStamp = ezDeviceVtmInfo.mTimeStamp;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.deviceSerial);
        dest.writeString(this.vtmIp);
        dest.writeInt(this.vtmPort);
        dest.writeLong(mTimeStamp);
    }

    /**
     * Reads in write order: serial, ip, port, timestamp.
     */
    protected EZDeviceVtmInfo(Parcel in) {
        this.deviceSerial = in.readString();
        this.vtmIp = in.readString();
        this.vtmPort = in.readInt();
        mTimeStamp = in.readLong();
    }

    public static final Creator<EZDeviceVtmInfo> CREATOR = new Creator<EZDeviceVtmInfo>() {
        @Override
        public EZDeviceVtmInfo createFromParcel(Parcel source) {
            return new EZDeviceVtmInfo(source);
        }

        @Override
        public EZDeviceVtmInfo[] newArray(int size) {
            return new EZDeviceVtmInfo[size];
        }
    };

    @Override
    public String toString() {
        return "EZDeviceVtmInfo{" + "deviceSerial='" + deviceSerial + '\'' + ", vtmIp='" + vtmIp + '\'' + ", vtmPort=" + vtmPort + ", mTimeStamp=" + mTimeStamp + '}';
    }
}
