/*
 * Read-only carrier for an info payload tagged with its context, a numeric type and two lengths.
 * The constructor takes the context, text, type, declared length and actual length, in that order,
 * and the getters return them as given.
 */
package com.lorreno.opensdk.base.event;

/**
 * 智能信息
 */
public class IVSInfoEvent {
    // 智能信息类型
    private long type;
    // 智能信息内容
    private String ivsInfo;
    // 信息长度
    private long len;
    // 信息的实际长度
    private long realLen;
    private String context;

    public IVSInfoEvent(String context, String ivsInfo, long type,
                        long len, long realLen) {
        super();
        this.context = context;
        this.ivsInfo = ivsInfo;
        this.type = type;
        this.len = len;
        this.realLen = realLen;
    }

    public String getContext() {
        return context;
    }

    public String getIvsInfo() {
        return ivsInfo;
    }

    public long getLen() {
        return len;
    }


    public long getRealLen() {
        return realLen;
    }


    public long getType() {
        return type;
    }

}
