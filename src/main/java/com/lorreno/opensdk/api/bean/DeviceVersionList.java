/*
 * Queries version information for devices through the "pass" path, naming the operation in the
 * fixed method field of the body. build serializes data with Utils.toJSONByBean. The Response maps
 * the reply into ResponseData: a count plus one element per device, each with its version, an
 * upgrade flag and a nested UpgradeInfo.
 */
package com.lorreno.opensdk.api.bean;

import com.lorreno.opensdk.api.client.BaseRequest;
import com.lorreno.opensdk.api.client.BaseResponse;
import com.lorreno.opensdk.api.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DeviceVersionList extends BaseRequest {
    public DeviceVersionList.RequestData data = new DeviceVersionList.RequestData();

    public DeviceVersionList() {
    }

    public boolean build(int countTag) {
        // This path has no opensdk/ prefix, so Client's branches for older Android, which strip
        // that prefix, send it unchanged.
        return this.buildApi("pass", Utils.toJSONByBean(this.data), countTag, "F");
    }

    public BaseResponse createResponse() {
        return new DeviceVersionList.Response();
    }

    public static class Response extends BaseResponse {
        public DeviceVersionList.ResponseData data;

        public Response() {
        }

        @Override
        public void parseData(JSONObject json) {
            this.data = Utils.toBeanByJSON(json, DeviceVersionList.ResponseData.class);
        }
    }

    public static class ResponseData {
        public int count;
        /**
         * Starts as an empty list, so a ResponseData created with new can be iterated without a
         * null check.
         */
        public List<DeviceVersionList.ResponseData.DeviceVersionListElement> deviceVersionList = new ArrayList<>();

        public ResponseData() {
        }

        public static class DeviceVersionListElement {
            public String version = "";
            public String deviceId = "";
            public boolean canBeUpgrade;
            /**
             * Created up front with empty strings, so a newly constructed element never has a null
             * upgradeInfo.
             */
            public DeviceVersionList.ResponseData.DeviceVersionListElement.UpgradeInfo upgradeInfo = new DeviceVersionList.ResponseData.DeviceVersionListElement.UpgradeInfo();

            public DeviceVersionListElement() {
            }

            public static class UpgradeInfo {
                public String packageUrl = "";
                public String description = "";
                public String version = "";

                public UpgradeInfo() {
                }
            }
        }
    }

    public static class RequestData {
        public String token = "";
        public String deviceIds = "";

        /**
         * Final and preset, so the operation name cannot differ between beans; only token and
         * deviceIds are set by callers.
         */
        public final String method = "deviceVersionList";
        public RequestData() {
        }


    }
}
