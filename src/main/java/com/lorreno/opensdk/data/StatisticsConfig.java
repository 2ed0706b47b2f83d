package com.lorreno.opensdk.data;

/**
 * 统计上报开关
 */
public class StatisticsConfig {
    private static final StatisticsConfig instance = new StatisticsConfig();

    /**
     * Off unless changed; nothing in the SDK turns it on.
     */
    private boolean statsLog = false;

    public static StatisticsConfig getInstance() {
        return instance;
    }

    public boolean isStatsLog() {
        return statsLog;
    }
}
