package com.lorreno.opensdk.utils;

public class StringUtils {
    /**
     * The last four characters, or the whole text when it is shorter.
     */
    public static String getLastFourStr(String text) {
        return text.length() <= 4 ? text : text.substring(text.length() - 4);
    }
}
