package com.open.common.play;

import org.json.JSONObject;

/**
 * The live RTSP source of the player: the stream address, as {"url":...}.
 */
public class RTSPRTCamera extends BaseCamera {
    private final String url;

    public RTSPRTCamera(String url) {
        this.url = url;
    }

    @Override
    public String toJson() {
        return "{\"url\":" + JSONObject.quote(url) + "}";
    }
}
