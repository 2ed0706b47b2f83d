package com.lorreno.opensdk.api.client;

/**
 * A stream server that a request goes to instead of the API host. Built from a stream address:
 * "host:port", "host" (port 443) or "http(s)://host[:port][/path]" (the scheme's port when none is
 * given). The client picks https for port 443 and http for any other.
 */
public class ProxyServerParameter {
    private final String host;

    public ProxyServerParameter(String streamAddr) {
        String addr = streamAddr;
        String defaultPort = "443";
        if (addr.startsWith("http://")) {
            addr = addr.substring(7);
            defaultPort = "80";
        } else if (addr.startsWith("https://")) {
            addr = addr.substring(8);
        }
        if (addr.contains("/")) {
            addr = addr.substring(0, addr.indexOf('/'));
        }
        this.host = addr.contains(":") ? addr : addr + ":" + defaultPort;
    }

    /** host:port */
    public String getHost() {
        return host;
    }
}
