package com.lorreno.opensdk.data;

/**
 * The client environment under the names the cloud playback report calls: e() the instance,
 * i() the network type and h() the mobile version, as ClientEnvironment gives them.
 */
public class d {
    private static final d instance = new d();

    public static d e() {
        return instance;
    }

    public String i() {
        return ClientEnvironment.getInstance().getClientNetworkType();
    }

    public String h() {
        return ClientEnvironment.getInstance().getMobileVersion();
    }
}
