package com.lorreno.opensdk.data;

/**
 * 埋点公共常量。Callers use the enum names as the values of BuryPointBuilder.
 */
public class CommunalData {

    public enum BuryPointEvent {
        BlueTooth, SearchDevice
    }

    public enum Step {
        Start, Scan, Connect, Config, End
    }

    public enum Result {
        success, failure
    }
}
