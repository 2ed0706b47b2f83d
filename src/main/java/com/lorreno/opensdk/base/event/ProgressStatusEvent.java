/*
 * Pairs a context string with a log message for one progress report; both are set once in the
 * constructor and only read back.
 */
package com.lorreno.opensdk.base.event;

/**
 * Progress status event.
 */
public class ProgressStatusEvent {
    private String context;
    private String logMessage;

    public ProgressStatusEvent(String context, String logMessage) {
        super();
        this.context = context;
        this.logMessage = logMessage;
    }

    public String getContext() {
        return context;
    }

    public String getLogMessage() {
        return logMessage;
    }
}
