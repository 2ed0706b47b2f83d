/*
 * Read-only carrier of one recorded time span and its context string; the constructor sets the
 * begin and end times and the getters return them unchanged.
 */
package com.lorreno.opensdk.base.event;

/**
 * 录像时间段事件信息
 */
public class FileTimeEvent {
    private long begineTime;// 开始时间
    private long endTime;// 结束时间
    private String context;


    public FileTimeEvent(String context, long begineTime, long endTime) {
        super();
        this.context = context;
        this.begineTime = begineTime;
        this.endTime = endTime;
    }

    public String getContext() {
        return context;
    }

    public long getBegineTime() {
        return begineTime;
    }


    public long getEndTime() {
        return endTime;
    }

}
