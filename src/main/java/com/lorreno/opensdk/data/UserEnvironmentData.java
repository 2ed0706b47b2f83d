package com.lorreno.opensdk.data;

/**
 * 用户环境上报数据: a snapshot of the phone, saved to the report list as JSON when
 * StatisticsConfig.isStatsLog() is on.
 */
public class UserEnvironmentData {
    private static UserEnvironmentData instance;

    private final String clientNetworkType;
    private final String mobileVersion;

    private UserEnvironmentData() {
        clientNetworkType = ClientEnvironment.getInstance().getClientNetworkType();
        mobileVersion = ClientEnvironment.getInstance().getMobileVersion();
    }

    /**
     * Taken once, on the first call.
     */
    public static synchronized UserEnvironmentData getInstance() {
        if (instance == null) {
            instance = new UserEnvironmentData();
        }
        return instance;
    }
}
