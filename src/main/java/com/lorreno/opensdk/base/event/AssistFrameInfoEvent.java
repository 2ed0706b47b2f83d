/*
 * Carries assist frame text for the window winId; both are set once in the constructor, and only
 * the text has a getter.
 */
package com.lorreno.opensdk.base.event;

/**
 * Assist frame info event.
 */
public class AssistFrameInfoEvent {
    private int winId;
    private String assistFrameInfo;

    public AssistFrameInfoEvent(int winId, String assistFrameInfo) {
        super();
        this.winId = winId;
        this.assistFrameInfo = assistFrameInfo;
    }

    public String getAssistFrameInfo() {
        return assistFrameInfo;
    }
}
