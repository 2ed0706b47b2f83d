/*
 * Wraps three cloud-storage AI endpoints: suggested prompts fetched with a BaseAPI GET, a
 * multi-turn search completion posted as a JSON body through RestfulUtils, and a device capability
 * check posted from an annotated BaseInfo. Each call passes an ApiResponse whose parse callback
 * first checks the response code. It then maps the JSON onto beans with ReflectionUtils, building
 * nested arrays and renamed fields by hand. Each outer method keeps the parsed value only if it
 * has the expected type; otherwise it returns null, or false for the capability check. No state is
 * kept between calls.
 */
package com.videogo.openapi;

import com.videogo.exception.BaseException;
import com.videogo.openapi.annotation.HttpParam;
import com.videogo.openapi.bean.BaseInfo;
import com.videogo.openapi.bean.EZAICloudChatResult;
import com.videogo.openapi.bean.EZAICloudSuggestedInfo;
import com.videogo.openapi.bean.EZCloudRecordFile;
import com.videogo.openapi.model.ApiResponse;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.ReflectionUtils;
import com.videogo.util.RestfulUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * AI云存储聊天 API —— 检索建议（suggested）、自然语言检索（completions）、设备 AI 能力校验（deviceInfo）。
 */
public class EZAICloudStorageAPI {

    /**
     * Log tag for every LogUtil call in this class.
     */
    private static final String TAG = "EZAICloudStorageAPI";

    /**
     * Relative endpoint paths; chatCompletions appends an accessToken query parameter to the
     * completions path.
     */
    private static final String URL_SUGGESTED        = "/api/service/open/cloud/intelligent/storage/chat/suggested";
    private static final String URL_COMPLETIONS      = "/api/service/open/cloud/intelligent/storage/chat/completions";
    private static final String URL_CLOUD_STORAGE_DEVICE_INFO = "/api/lapp/cloud/v2/storage/device/info";

    /**
     * AI云存储聊天建议 —— 获取引导语与能力开关。
     *
     * @return {@link EZAICloudSuggestedInfo}，或响应码异常 / 响应无 data 时为 null
     */
    public EZAICloudSuggestedInfo getSuggestedInfo() throws BaseException {
        BaseInfo baseInfo = new BaseInfo();
        baseInfo.fixAppName2Empty();
        // Any null returned from parse, whether from a failed meta code or a missing data object,
        // reaches the caller as null.
        Object result = BaseAPI.getInstance().get(URL_SUGGESTED, baseInfo, new ApiResponse() {
            @Override
            public Object parse(String result) throws BaseException, JSONException {
                if (!parseMetaCode(result)) {
                    return null;
                }
                JSONObject root = new JSONObject(result);
                JSONObject dataObj = root.optJSONObject("data");
                if (dataObj == null) {
                    return null;
                }

                EZAICloudSuggestedInfo info = new EZAICloudSuggestedInfo();
                // The reflection pass fills the flat fields from data; the two nested lists are
                // built explicitly below.
                ReflectionUtils.convJSONToObject(dataObj, info);

                // 解析嵌套的 actionList
                if (dataObj.has("actionList") && !dataObj.isNull("actionList")) {
                    JSONArray actionArr = dataObj.getJSONArray("actionList");
                    info.setActionList(parseActionList(actionArr));
                }

                // 解析嵌套的 searchKeywordList
                if (dataObj.has("searchKeywordList") && !dataObj.isNull("searchKeywordList")) {
                    JSONArray keywordArr = dataObj.getJSONArray("searchKeywordList");
                    List<EZAICloudSuggestedInfo.KeywordItem> keywords = new ArrayList<>();
                    // A keyword element that is not an object makes getJSONObject throw
                    // JSONException, which propagates out of parse.
                    for (int i = 0; i < keywordArr.length(); i++) {
                        EZAICloudSuggestedInfo.KeywordItem item = new EZAICloudSuggestedInfo.KeywordItem();
                        ReflectionUtils.convJSONToObject(keywordArr.getJSONObject(i), item);
                        keywords.add(item);
                    }
                    info.setSearchKeywordList(keywords);
                }

                return info;
            }
        });
        // Anything other than an EZAICloudSuggestedInfo, including null, becomes null.
        if (result != null && result instanceof EZAICloudSuggestedInfo) {
            return (EZAICloudSuggestedInfo) result;
        }
        return null;
    }

    /**
     * AI云存储自然语言检索 —— 多轮对话补全；{@code messages} 中各项为 map：{@code role} / {@code content}。
     *
     * @param deviceSerial 设备序列号
     * @param channelNo 镜头号
     * @param messages 对话列表
     * @param relevanceLevel 相关度等级
     * @return {@link EZAICloudChatResult}，或请求失败 / 无结果时为 null
     */
    public EZAICloudChatResult chatCompletions(String deviceSerial, int channelNo, List<Map<String, String>> messages,
                                                int relevanceLevel) throws BaseException {
        // 构造请求体
        JSONObject body = new JSONObject();
        // A JSONException while building the body is logged, and the method returns null before
        // any network call.
        try {
            body.put("model", "deepseek-v3");

            body.put("deviceSerial", deviceSerial);
            // The channel is sent as a string under localIndex, while relevanceLevel stays
            // numeric.
            body.put("localIndex", String.valueOf(channelNo));
            body.put("relevanceLevel", relevanceLevel);

            JSONArray messagesArr = new JSONArray();
            // Turns are sent in list order. A null list throws NullPointerException. A map lacking
            // role or content yields null, and org.json's put with a null value leaves that key
            // out.
            for (Map<String, String> msg : messages) {
                JSONObject msgObj = new JSONObject();
                msgObj.put("role", msg.get("role"));
                msgObj.put("content", msg.get("content"));
                messagesArr.put(msgObj);
            }
            body.put("messages", messagesArr);
        } catch (JSONException e) {
            LogUtil.e(TAG, "构建请求体失败: " + e.getMessage());
            return null;
        }

        // The token is looked up per serial and channel, and it is concatenated into the query
        // without URL encoding.
        String url = URL_COMPLETIONS + "?accessToken="
                + LocalInfo.getInstance().getEZAccesstoken().getDeviceVideoToken(deviceSerial, channelNo);
        LogUtil.d(TAG, "chatCompletions request: " + body.toString());

        // The request body is posted as raw JSON text.
        Object result = RestfulUtils.getInstance().post(body.toString(), url, new ApiResponse() {
            @Override
            public Object parse(String result) throws BaseException, JSONException {
                if (!parseMetaCode(result)) {
                    return null;
                }
                JSONObject root = new JSONObject(result);
                JSONObject dataObj = root.optJSONObject("data");
                if (dataObj == null) {
                    return null;
                }

                // 取 choices[0].message
                JSONArray choices = dataObj.optJSONArray("choices");
                if (choices == null || choices.length() == 0) {
                    return null;
                }
                JSONObject message = choices.getJSONObject(0).optJSONObject("message");
                if (message == null) {
                    return null;
                }

                EZAICloudChatResult chatResult = new EZAICloudChatResult();
                // The reflection pass maps the flat message fields; searchVideoList is expanded
                // below.
                ReflectionUtils.convJSONToObject(message, chatResult);

                // 解析 searchVideoList 中的每个元素为 EZCloudRecordFile，并按顺序记录关键词与时长
                if (message.has("searchVideoList") && !message.isNull("searchVideoList")) {
                    JSONArray videoListArr = message.getJSONArray("searchVideoList");
                    List<EZCloudRecordFile> fileList = new ArrayList<>();
                    List<String> keywordList = new ArrayList<>();
                    List<Long> videoLongList = new ArrayList<>();
                    // Three parallel lists share index i, and each iteration appends exactly one
                    // entry to each. For example, two videos where the second lacks videoKeyword
                    // and videoLong give keywords ["kw", ""] and lengths [n, 0].
                    for (int i = 0; i < videoListArr.length(); i++) {
                        JSONObject fileJson = videoListArr.getJSONObject(i);
                        EZCloudRecordFile file = new EZCloudRecordFile();
                        ReflectionUtils.convJSONToObject(fileJson, file);
                        // These setters run after reflection for keys whose names differ from the
                        // bean (channelNo to cameraNo, storageVersion, keyChecksum). A missing key
                        // gives "" from optString and 0 from optInt or optLong.
                        file.setFileId(fileJson.optString("fileId"));
                        file.setDeviceSerial(fileJson.optString("deviceSerial"));
                        file.setCameraNo(fileJson.optInt("channelNo"));
                        file.setFileSize(fileJson.optLong("fileSize"));
                        file.setCloudType(fileJson.optInt("cloudType"));
                        file.setiStorageVersion(fileJson.optInt("storageVersion"));
                        // isNull is true for both an absent key and a JSON null, so encryption is
                        // set only when a value is present.
                        if (!fileJson.isNull("keyChecksum")) {
                            file.setEncryption(fileJson.optString("keyChecksum"));
                        }
                        // 毫秒时间戳 → Calendar
                        if (fileJson.has("startTime")) {
                            // Epoch milliseconds in the device's default time zone. A present but
                            // non-numeric value makes optLong return 0, which is the epoch.
                            Calendar cal = Calendar.getInstance();
                            cal.setTimeInMillis(fileJson.optLong("startTime"));
                            file.setStartTime(cal);
                        }
                        if (fileJson.has("endTime")) {
                            Calendar cal = Calendar.getInstance();
                            cal.setTimeInMillis(fileJson.optLong("endTime"));
                            file.setStopTime(cal);
                        }
                        fileList.add(file);
                        // videoKeyword: JSON null 或缺失 → 空串
                        if (fileJson.isNull("videoKeyword")) {
                            keywordList.add("");
                        } else {
                            keywordList.add(fileJson.optString("videoKeyword", ""));
                        }
                        // videoLong: 缺失或非法用 0
                        videoLongList.add(fileJson.optLong("videoLong", 0L));
                    }
                    chatResult.setSearchVideoList(fileList);
                    chatResult.setVideoKeywords(keywordList);
                    chatResult.setVideoLongs(videoLongList);
                }

                return chatResult;
            }
        }, true, false, true);

        if (result != null && result instanceof EZAICloudChatResult) {
            return (EZAICloudChatResult) result;
        }
        return null;
    }

    /**
     * 递归解析 actionList 树。
     */
    private List<EZAICloudSuggestedInfo.ActionItem> parseActionList(JSONArray arr) throws JSONException {
        // Recursion depth follows the nesting depth of the response, with no limit. A non-object
        // element throws JSONException.
        List<EZAICloudSuggestedInfo.ActionItem> list = new ArrayList<>();
        for (int i = 0; i < arr.length(); i++) {
            JSONObject obj = arr.getJSONObject(i);
            EZAICloudSuggestedInfo.ActionItem item = new EZAICloudSuggestedInfo.ActionItem();
            ReflectionUtils.convJSONToObject(obj, item);

            // 递归解析 children
            if (obj.has("children") && !obj.isNull("children")) {
                JSONArray childArr = obj.getJSONArray("children");
                item.setChildren(parseActionList(childArr));
            }
            list.add(item);
        }
        return list;
    }

    /**
     * 查询设备是否开通 AI 检索（aiCapacity == 12）。
     * 接口：POST /api/lapp/cloud/v2/storage/device/info
     * 返回 data 中任一记录的 cloudStorageServiceRespList 是否存在 aiCapacity == 12。
     *
     * @param deviceSerial 设备序列号
     * @param channelNo 镜头号
     * @return true 表示支持 AI 检索；false 表示不支持（含 AI 检索获取失败）
     */
    public boolean getCloudStorageDeviceInfo(String deviceSerial, int channelNo) throws BaseException {
        LogUtil.i(TAG, "Enter getCloudStorageDeviceInfo: deviceSerial=" + deviceSerial + ", channelNo=" + channelNo);
        // Anonymous subclass whose HttpParam-annotated fields carry the method arguments as the
        // deviceSerial and channelNo request parameters.
        BaseInfo baseInfo = new BaseInfo() {
            @HttpParam(name = "deviceSerial")
            private String devSerial = deviceSerial;
            @HttpParam(name = "channelNo")
            private int cameraNo = channelNo;
        };

        // Attaches the device video token for this serial and channel to the request info.
        baseInfo.fixDeviceVideoToken(deviceSerial, channelNo);


        Object result = RestfulUtils.getInstance().post(
                baseInfo,
                URL_CLOUD_STORAGE_DEVICE_INFO,
                new ApiResponse() {
                    @Override
                    public Object parse(String result) throws BaseException, JSONException {
                        // This uses parseCodeHttp, not parseMetaCode. On failure it returns false
                        // rather than null, so the outer Boolean check still applies.
                        if (!parseCodeHttp(result)) {
                            return false;
                        }
                        JSONObject jsonObj = new JSONObject(result);
                        JSONArray dataArr = jsonObj.optJSONArray("data");
                        if (dataArr == null || dataArr.length() == 0) {
                            return false;
                        }
                        // 遍历所有记录，检查 aiCapacity == 12
                        for (int i = 0; i < dataArr.length(); i++) {
                            JSONObject driveObj = dataArr.getJSONObject(i);
                            JSONArray serviceArr = driveObj.optJSONArray("cloudStorageServiceRespList");
                            if (serviceArr == null) {
                                continue;
                            }
                            for (int j = 0; j < serviceArr.length(); j++) {
                                JSONObject serviceObj = serviceArr.getJSONObject(j);
                                if (serviceObj.optInt("aiCapacity", -1) == 12) {
                                    return true;
                                }
                            }
                        }
                        return false;
                    }
                }
        );

        // A null or non-Boolean result maps to false, the same as an unsupported device.
        if (result != null && result instanceof Boolean) {
            return (Boolean) result;
        }
        return false;
    }
}
