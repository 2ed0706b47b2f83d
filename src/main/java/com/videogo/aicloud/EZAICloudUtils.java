package com.videogo.aicloud;

import android.content.Context;

import java.util.Locale;

/**
 * Sizes and times of the AI cloud-storage views.
 */
public final class EZAICloudUtils {

    private EZAICloudUtils() {
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * "mm:ss" of a length in milliseconds; "00:00" when it is not positive.
     */
    public static String formatDuration(long ms) {
        if (ms <= 0) {
            return "00:00";
        }
        long seconds = ms / 1000;
        return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
    }
}
