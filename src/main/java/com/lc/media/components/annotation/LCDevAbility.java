package com.lc.media.components.annotation;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * <p>
 * Description: 媒体设备能力类型
 *
 */
@IntDef({LCDevAbility.PlayConfig_FileSeek})
@Retention(RetentionPolicy.SOURCE)
public @interface LCDevAbility {
    /**
     * 文件是否支持拖拽
     */
    int PlayConfig_FileSeek = 0;
}
