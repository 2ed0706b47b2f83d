package com.lorreno.opensdk.base.event;

/**
 * Player time event: the time of the frame being shown.
 */
public class PlayerTimeEvent {
    private String context;
    private long playTime;

    public PlayerTimeEvent(String context, long playTime) {
        super();
        this.context = context;
        this.playTime = playTime;
    }

    public String getContext() {
        return context;
    }

    public long getPlayTime() {
        return playTime;
    }
}
