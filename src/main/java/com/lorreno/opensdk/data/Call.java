package com.lorreno.opensdk.data;

/**
 * One call of a public SDK method, counted by InterfaceStatisticsData.
 */
public class Call {
    private final String name;

    /**
     * @param name 接口名，may be null
     */
    public Call(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
