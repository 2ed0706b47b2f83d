/*
 * Lists the int codes accepted for a bind device type; with source retention, lint checks them and
 * no annotation remains at runtime.
 */
package com.lc.media.components.annotation;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Lint checks membership only, so listing these out of numeric order has no effect.
 */
@IntDef({LCMediaBindDeviceType.LC_MEDIA_BINDDEVICE_TYPE_MAINDEVICE,
        LCMediaBindDeviceType.LC_MEDIA_BINDDEVICE_TYPE_BINDDEVICE,
        LCMediaBindDeviceType.LC_MEDIA_BINDDEVICE_TYPE_MAIN_SUBDEVICE,
        LCMediaBindDeviceType.LC_MEDIA_BINDDEVICE_TYPE_NOT_SUPPORT})
@Retention(RetentionPolicy.SOURCE)
public @interface LCMediaBindDeviceType {
    /**
     * 未知
     */
    int LC_MEDIA_BINDDEVICE_TYPE_MAIN_SUBDEVICE = 0;
    /**
     * 捆绑主设备
     */
    int LC_MEDIA_BINDDEVICE_TYPE_BINDDEVICE = 1;
    /**
     * 主设备
     */
    int LC_MEDIA_BINDDEVICE_TYPE_MAINDEVICE = 2;


    // Set to -1, outside the 0 to 2 range of the other codes.
    int LC_MEDIA_BINDDEVICE_TYPE_NOT_SUPPORT = -1;
}
