/*
 * Read-only carrier for a new video size: the constructor takes the context, then the width, then
 * the height, and the getters return each value as given.
 */
package com.lorreno.opensdk.base.event;

/**
 * 分辨率改变
 */
public class ResolutionChangedEvent {
    private int width;
    private int height;
    private String context;


    public ResolutionChangedEvent(String context, int width, int height) {
        super();
        this.context = context;
        this.width = width;
        this.height = height;
    }

    public String getContext() {
        return context;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

}
