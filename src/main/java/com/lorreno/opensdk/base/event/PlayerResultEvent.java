/*
 * Read-only carrier of a player result: a code string, its context and an int source, all set once
 * in the constructor and exposed through getters.
 */
package com.lorreno.opensdk.base.event;

/**
 * 播放器返回的信息事件
 */
public class PlayerResultEvent {
    private String code;
    private String context;
    private int resultSource;

    public PlayerResultEvent(String context, String code, int resoultSouce) {
        super();
        this.context = context;
        this.code = code;
        this.resultSource = resoultSouce;
    }

    public String getCode() {
        return code;
    }

    public String getContext() {
        return context;
    }

    public int getResultSource() {
        return resultSource;
    }

}
