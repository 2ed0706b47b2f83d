package com.lorreno.lcsdk.iot.response;

import com.google.gson.annotations.SerializedName;

/**
 * Plain holder for the transfer stream address variants of the live, playback and talk services.
 * The JSON keys are snake_case, as in the download response and the REST data. toString prints
 * every field, and null fields appear as "null".
 */
public class CM_TransferStreamUrlResponse {

    @SerializedName("resource")
    public String resource;
    @SerializedName("tls_resource")
    public String tlsResource;
    @SerializedName("ipv6_resource")
    public String ipv6Resource;
    @SerializedName("ipv6_tls_resource")
    public String ipv6TlsResource;
    @SerializedName("quic_resource")
    public String quicResource;
    @SerializedName("ipv6_quic_resource")
    public String ipv6QuicResource;

    @Override
    public String toString() {
        return "CM_TransferStreamUrlResponse{"
                + "resource='" + resource + '\''
                + ", tlsResource='" + tlsResource + '\''
                + ", ipv6Resource='" + ipv6Resource + '\''
                + ", ipv6TlsResource='" + ipv6TlsResource + '\''
                + ", quicResource='" + quicResource + '\''
                + ", ipv6QuicResource='" + ipv6QuicResource + '\''
                + '}';
    }
}
