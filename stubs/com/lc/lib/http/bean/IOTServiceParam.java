// Stand-in for the vendor HTTP library's IOTServiceParam: one IoT service call for a device
// channel (its service name, input, the IoT server address and an optional bound target device),
// made with its Builder and sent by IotManager.
package com.lc.lib.http.bean;

public class IOTServiceParam {
    final String deviceId;
    final String productId;
    final String channelId;
    final Object inputData;
    final String service;
    final String mqttHost;
    final String targetProductId;
    final String targetDeviceId;
    final int targetChannelId;

    private IOTServiceParam(Builder b) {
        deviceId = b.deviceId;
        productId = b.productId;
        channelId = b.channelId;
        inputData = b.inputData;
        service = b.service;
        mqttHost = b.mqttHost;
        targetProductId = b.targetProductId;
        targetDeviceId = b.targetDeviceId;
        targetChannelId = b.targetChannelId;
    }

    public static class Builder {
        private final String deviceId;
        private final String productId;
        private String channelId;
        private Object inputData;
        private String service;
        private String mqttHost;
        private String targetProductId;
        private String targetDeviceId;
        private int targetChannelId;

        public Builder(String deviceId, String productId) {
            this.deviceId = deviceId;
            this.productId = productId;
        }

        public Builder channelId(String channelId) {
            this.channelId = channelId;
            return this;
        }

        /** The service's input bean, sent with its Gson field names. */
        public Builder inputData(Object inputData) {
            this.inputData = inputData;
            return this;
        }

        public Builder service(String service) {
            this.service = service;
            return this;
        }

        /** The IoT server, "host:port". */
        public Builder mqttHost(String mqttHost) {
            this.mqttHost = mqttHost;
            return this;
        }

        /** The bound device that the call is for. */
        public Builder targetDevice(String productId, String deviceId, int channelId) {
            this.targetProductId = productId;
            this.targetDeviceId = deviceId;
            this.targetChannelId = channelId;
            return this;
        }

        public IOTServiceParam builder() {
            return new IOTServiceParam(this);
        }
    }
}
