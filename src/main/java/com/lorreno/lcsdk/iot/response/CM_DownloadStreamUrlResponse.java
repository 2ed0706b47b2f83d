/*
 * Holds a download stream URL reply as public string fields: one plain resource address, four
 * variant addresses and a region. toString prints every field in order, and any unset field prints
 * as null.
 */
package com.lorreno.lcsdk.iot.response;

public class CM_DownloadStreamUrlResponse {

    public String resource;
    public String internal_resource;
    public String tls_resource;
    public String ipv6_resource;
    public String ipv6_tls_resource;
    public String region;

    @Override
    public String toString() {
        return "CM_TransferStreamUrlResponse{"
                + "resource='" + resource + '\''
                + ", internal_resource='" + internal_resource + '\''
                + ", tls_resource='" + tls_resource + '\''
                + ", ipv6_resource='" + ipv6_resource + '\''
                + ", ipv6_tls_resource='" + ipv6_tls_resource + '\''
                + ", region='" + region + '\''
                + '}';
    }
}
