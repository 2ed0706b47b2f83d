package com.open.common.play;

/**
 * One camera source of the player (CloudPBCamera, HttpPBCamera, HttpRTCamera, RTSPPBCamera,
 * RTSPRTCamera): its settings as the JSON object that PlayerParams nests under the class name.
 */
public abstract class BaseCamera {
    public abstract String toJson();
}
