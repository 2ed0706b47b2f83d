package com.lorreno.lc_common.rest.client;

/**
 * The client environment that HsviewClient_inside reports with each signed request.
 */
public class HsviewClientEnvironment_inside {

    /**
     * Who is calling: sent as the x-pcs-client-ua and x-pcs-apiver headers and signed with them.
     */
    public static class User {
        /** 客户端信息 (x-pcs-client-ua) */
        public String clientUaInfo = "";
        /** 接口版本 (x-pcs-apiver) */
        public String apiVersion = "";

        public User() {
        }

        public User(String clientUaInfo, String apiVersion) {
            this.clientUaInfo = clientUaInfo;
            this.apiVersion = apiVersion;
        }
    }
}
