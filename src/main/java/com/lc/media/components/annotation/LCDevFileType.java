package com.lc.media.components.annotation;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * <p>
 * Description: 播放文件类型
 *
 */
@IntDef({LCDevFileType.DEVICE_VIDEO, LCDevFileType.DEVICE_I_FRAME, LCDevFileType.DEVICE_JPEG, LCDevFileType.DEVICE_SNAP, LCDevFileType.DEVICE_VIDEO_NOT_AOR_OR_AOV})
@Retention(RetentionPolicy.SOURCE)
public @interface LCDevFileType {
    /**
     * 视频
     */
    int DEVICE_VIDEO = 1;
    /**
     * I帧
     */
    int DEVICE_I_FRAME = 2;
    /**
     * jpeg图片
     */
    int DEVICE_JPEG = 3;
    /**
     * snap图片
     */
    int DEVICE_SNAP = 4;
    /**
     * 非aor|aov封装的视频
     */
    int DEVICE_VIDEO_NOT_AOR_OR_AOV = 5;
}
