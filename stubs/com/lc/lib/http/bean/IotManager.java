// Stand-in for the vendor HTTP library's IotManager: sends an IoT service call for a device. The
// real client carries it over its IoT (MQTT) link; this one posts it over HTTP to the same address,
// the param's mqttHost ("host:port"), and reads the answer with Gson.
//
// Wire format (plain JSON, chosen here for a server stand-in to answer):
//   POST http://<mqttHost>/iot/v1/<service>   Content-Type: application/json; charset=utf-8
//   body    {"deviceId": "...", "productId": "...", "channelId": "...", "service": "<service>",
//            "input": {<input bean, Gson field names>},
//            "targetDevice": {"productId": "...", "deviceId": "...", "channelId": 0}}
//           ("targetDevice" only when the caller set one)
//   answer  as RequestClient's: {"code": 0, "desc": "", "reminder": "", "data": {<fields of the class given>}}
// An error answer (code not 0) throws BusinessException; no answer (server unreachable, timeout,
// or cancelAll) gives null.
package com.lc.lib.http.bean;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lc.lib.http.client.RequestClient;
import com.lc.stl.exception.BusinessException;
import com.lc.stl.http.IResult;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

public class IotManager {
    private static final int TIMEOUT = 10000;
    private static final Gson GSON = new Gson();

    private final Set<HttpURLConnection> calls = new HashSet<>();

    public IotManager(String tag) {
    }

    /** The flag is a link option of the real client; each call here opens its own connection. */
    public IotManager(String tag, boolean flag) {
    }

    public <T> IResult<T> doServiceSync(IOTServiceParam param, Class<T> type) throws BusinessException {
        JsonObject body = new JsonObject();
        body.addProperty("deviceId", param.deviceId);
        body.addProperty("productId", param.productId);
        body.addProperty("channelId", param.channelId);
        body.addProperty("service", param.service);
        body.add("input", GSON.toJsonTree(param.inputData));
        if (param.targetDeviceId != null) {
            JsonObject target = new JsonObject();
            target.addProperty("productId", param.targetProductId);
            target.addProperty("deviceId", param.targetDeviceId);
            target.addProperty("channelId", param.targetChannelId);
            body.add("targetDevice", target);
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL("http://" + param.mqttHost + "/iot/v1/" + param.service).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            synchronized (calls) {
                calls.add(conn);
            }
            return RequestClient.send(conn, body.toString(), type, true);
        } catch (IOException e) {
            return null;
        } finally {
            synchronized (calls) {
                calls.remove(conn);
            }
        }
    }

    /** Drops the calls in progress; they give null. */
    public void cancelAll() {
        synchronized (calls) {
            for (HttpURLConnection conn : calls) {
                conn.disconnect();
            }
            calls.clear();
        }
    }
}
