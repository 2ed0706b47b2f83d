/*
 * Read-only pair of a log message and its context; unlike the sibling events, the constructor
 * takes the message first.
 */
package com.lorreno.opensdk.base.event;

/**
 * 播放Log事件
 */
public class StreamLogInfoEvent {
    private String logMessage;
    private String context;

    public StreamLogInfoEvent(String logMessage, String context) {
        super();
        this.logMessage = logMessage;
        this.context = context;
    }

    public String getContext() {
        return context;
    }

    public String getLogMessage() {
        return logMessage;
    }

}
