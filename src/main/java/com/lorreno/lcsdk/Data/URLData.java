/*
 * Plain holder for one set of stream URLs, in IPv4 and IPv6 and in ordinary and QUIC forms, with
 * SSL time, total time and a current time as long values; it has no logic beyond getters and
 * setters.
 */
package com.lorreno.lcsdk.Data;

public class URLData {
    private String quic_url;
    private String url;
    private long sslTime;
    private long totalTime;
    private long currentTime;
    /**
     * Stays -1 until setAliveUseType is called.
     */
    private int aliveUseType = -1;
    /**
     * False until setLocal(true) is called.
     */
    private boolean isLocal = false;
    private String urlV6;
    private String quic_urlV6;

    public String getQuic_url() {
        return quic_url;
    }

    public void setQuic_url(String quic_url) {
        this.quic_url = quic_url;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public void setLocal(boolean local) {
        isLocal = local;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getSslTime() {
        return sslTime;
    }

    public void setSslTime(long sslTime) {
        this.sslTime = sslTime;
    }

    public long getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public void setAliveUseType(int useType) {
        this.aliveUseType = useType;
    }

    public int getAliveUseType() {
        return aliveUseType;
    }

    public String getUrlV6() {
        return urlV6;
    }

    public void setUrlV6(String urlV6) {
        this.urlV6 = urlV6;
    }

    public String getQuic_urlV6() {
        return quic_urlV6;
    }

    public void setQuic_urlV6(String quic_urlV6) {
        this.quic_urlV6 = quic_urlV6;
    }
}
