package com.ez.dclog;

/**
 * @desc 当前 RTC 会话的标识: the ids that EZDcLogPresenter blanks in its log text
 */
public class EZDcLogManager {
    /** The current RTC room's uuid; "" when there is none. */
    public static String roomUuid = "";
    /** The current RTC user's id; "" when there is none. */
    public static String userId = "";
    /** The current RTC session's id; "" when there is none. */
    public static String sessionId = "";
}
