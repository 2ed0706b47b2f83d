package com.lc.media.components.annotation;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * <p>
 * Description: 对讲类型
 *
 */
@StringDef({LCTalkType.TYPE_TALK, LCTalkType.TYPE_CALL})
@Retention(RetentionPolicy.SOURCE)
public @interface LCTalkType {
    /**
     * 普通对讲
     */
    String TYPE_TALK = "talk";
    /**
     * call模式,来电模式
     */
    String TYPE_CALL = "call";

}
