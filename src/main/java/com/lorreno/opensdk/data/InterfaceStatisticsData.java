package com.lorreno.opensdk.data;

import java.util.HashMap;
import java.util.Map;

/**
 * 接口调用统计: how often each SDK method was called between a window's init (beginTime) and
 * uninit (endTime). The one instance is reported as JSON.
 */
public class InterfaceStatisticsData {
    private static final InterfaceStatisticsData instance = new InterfaceStatisticsData();

    private String beginTime;
    private String endTime;
    /**
     * Call name to number of calls.
     */
    private final Map<String, Integer> map = new HashMap<>();

    public static InterfaceStatisticsData getInstance() {
        return instance;
    }

    public synchronized void setCalls(Call call) {
        Integer count = map.get(call.getName());
        map.put(call.getName(), count == null ? 1 : count + 1);
    }

    /**
     * Starts a new period: the counts of the previous one are dropped.
     */
    public synchronized void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
        map.clear();
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public synchronized Map<String, Integer> getMap() {
        return new HashMap<>(map);
    }
}
