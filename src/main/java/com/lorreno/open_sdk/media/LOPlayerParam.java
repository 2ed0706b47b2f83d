/*
 * Collects the settings for one media source and turns them into pretty-printed JSON with Gson.
 * Each constructor builds exactly one of the six nested source classes and records a matching tag
 * in className. toJsonString reads that tag, clears the other five source fields so Gson leaves
 * them out, copies the process-wide save directory into the instance, and serializes the whole
 * object. The save directory is static and shared by all instances, so it has to be set before
 * toJsonString is called for its value to appear in the output.
 */
package com.lorreno.open_sdk.media;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lorreno.lc_common.talk.AudioSampleCfg;
import com.lorreno.lc_common.talk.VideoSampleCfg;

/**
 * Gson uses the field names of this class and its nested classes as JSON keys, since no naming
 * policy is configured. Renaming any field therefore changes the JSON that is produced.
 */
public class LOPlayerParam {
    /**
     * Tag naming the source object that was filled, and it is serialized as well. Each constructor
     * sets it to "FileCamera", "CloudCamera", "RTSPCamera", "HttpCamera", "DirectRTCamera" or
     * "DirectPBCamera". The HTTP tag is spelled "HttpCamera", unlike the class HTTPCamera, and it
     * must match the string checked in toJsonString exactly.
     */
    String className = null;
    /**
     * Only one of these six references is non-null once a constructor has run. The one chosen is
     * the one that appears in the JSON.
     */
    CloudCamera cloudCamera = null;
    RTSPCamera rtspCamera = null;
    HTTPCamera httpCamera = null;
    DirectRTCamera directRTCamera = null;
    DirectPBCamera directPBCamera = null;
    FileCamera fileCamera = null;
    /**
     * These two primitive flags are always written to the JSON, as false unless changed, because
     * Gson does not skip primitives the way it skips null references.
     */
    boolean useMiniMemory = false;
    boolean isEnableLargePicAdjustment = false;
    String context = ""; //客户自定义内容

    /**
     * Prefix for the per-source filePath values built in the nested constructors. Gson skips
     * static fields, so this prefix never appears as a key of its own.
     */
    private static final String rootPath = "/sdcard/data/";

    /**
     * Process-wide save directory shared by every instance. Gson ignores static fields, so
     * toJsonString copies this value into the instance field below before serializing.
     */
    private static String streamSaveDirectory_static = "";
    /**
     * Serialized copy of the static directory, refreshed on every toJsonString call. Until that
     * first call it stays "".
     */
    private String streamSaveDirectory = "";

    /**
     * One shared Gson instance with pretty printing, so the output is multi-line and indented.
     * Null references are omitted because serializeNulls is not enabled.
     */
    private static Gson gson = (new GsonBuilder()).setPrettyPrinting().create();

    public LOPlayerParam(String filePath) {
        fileCamera = new FileCamera(filePath);
        className = "FileCamera";
    }

    /**
     * Cloud source with the base parameter set. No filePath is built on this path, so that key is
     * absent from the JSON.
     */
    public LOPlayerParam(String m3uUrl, String slicePrefix, String decryptKey, int encryptMode, int startTime, int timeout, int iProtoType) {
        cloudCamera = new CloudCamera(m3uUrl, slicePrefix, decryptKey, encryptMode, startTime, timeout, iProtoType);
        className = "CloudCamera";
    }

    public LOPlayerParam(String m3uUrl, String slicePrefix, String decryptKey, int encryptMode, int startTime, int timeout, int iProtoType, String userName, String psw, String deviceSn, String productId, float speed, int playframeRate) {
        cloudCamera = new CloudCamera(m3uUrl, slicePrefix, decryptKey, encryptMode, startTime, timeout, iProtoType, userName, psw, deviceSn, productId, speed, playframeRate);
        className = "CloudCamera";
    }

    /**
     * The int speed argument widens to the float field in CloudCamera, so for example 2 is
     * serialized as 2.0.
     */
    public LOPlayerParam(String m3uUrl, String slicePrefix, String decryptKey, int encryptMode, int startTime, int timeout, int iProtoType, String extraInfo, String token, int speed) {
        cloudCamera = new CloudCamera(m3uUrl, slicePrefix, decryptKey, encryptMode, startTime, timeout, iProtoType, extraInfo, token, speed);
        className = "CloudCamera";
    }

    /**
     * Same as the previous constructor, but speed is fixed at 1.
     */
    public LOPlayerParam(String m3uUrl, String slicePrefix, String decryptKey, int encryptMode, int startTime, int timeout, int iProtoType, String extraInfo, String token) {
        cloudCamera = new CloudCamera(m3uUrl, slicePrefix, decryptKey, encryptMode, startTime, timeout, iProtoType, extraInfo, token, 1);
        className = "CloudCamera";
    }

    /**
     * RTSP source without credentials or a filePath. Both are left null and omitted from the
     * output.
     */
    public LOPlayerParam(boolean isPlayBack, String rtspURL, int encryptMode, String psk, double startTime, float speed) {
        rtspCamera = new RTSPCamera(isPlayBack, rtspURL, encryptMode, psk, startTime, speed);
        className = "RTSPCamera";
    }

    public LOPlayerParam(boolean isPlayBack, String rtspURL, int encryptMode, String psk, double startTime, String optionalP2PUri, boolean forceMTS, boolean isTls) {
        rtspCamera = new RTSPCamera(isPlayBack, rtspURL, encryptMode, psk, startTime, optionalP2PUri, forceMTS, isTls);
        className = "RTSPCamera";
    }

    public LOPlayerParam(boolean isPlayBack, String rtspURL, int encryptMode, String psk, double startTime, String optionalP2PUri, boolean forceMTS) {
        rtspCamera = new RTSPCamera(isPlayBack, rtspURL, encryptMode, psk, startTime, optionalP2PUri, forceMTS);
        className = "RTSPCamera";
    }

    public LOPlayerParam(boolean isPlayBack, String rtspURL, int encryptMode, String psk, double startTime, boolean isTls) {
        // The user name and password are passed as empty strings rather than left null. Because of
        // this they do appear in the JSON as "".
        rtspCamera = new RTSPCamera(isPlayBack, rtspURL, "", "", encryptMode, psk, startTime, isTls);
        className = "RTSPCamera";
    }

    public LOPlayerParam(boolean isPlayBack, String rtspURL, int encryptMode, String psk, double startTime, boolean isTls, String requestId) {
        rtspCamera = new RTSPCamera(isPlayBack, rtspURL, "", "", encryptMode, psk, startTime, isTls, requestId);
        className = "RTSPCamera";
    }

    public LOPlayerParam(boolean isPlayBack, String rtspURL, int encryptMode, String psk, double startTime, double endTime, boolean isTls, String requestId) {
        rtspCamera = new RTSPCamera(isPlayBack, rtspURL, "", "", encryptMode, psk, startTime, endTime, isTls, requestId);
        className = "RTSPCamera";
    }

    public LOPlayerParam(boolean isPlayBack, String rtspURL, String userName, String psw, int encryptMode, String psk, double startTime, boolean isTls) {
        rtspCamera = new RTSPCamera(isPlayBack, rtspURL, userName, psw, encryptMode, psk, startTime, isTls);
        className = "RTSPCamera";
    }

    public LOPlayerParam(boolean isPlayBack, String rtspURL, String userName, String psw, int encryptMode, String psk, double startTime, boolean isTls, String requestId) {
        rtspCamera = new RTSPCamera(isPlayBack, rtspURL, userName, psw, encryptMode, psk, startTime, isTls, requestId);
        className = "RTSPCamera";
    }

    public static final int USE_SIGNAL_LINK = 0;
    public static final int USE_SHARE_MAIN_LINK = 1;
    public static final int USE_SHARE_SUB_LINK = 2;

    /**
     * HTTP source that also carries a playback speed. This path does not set optionalP2PUri or
     * forceMTS, so forceMTS is written as 0.
     */
    public LOPlayerParam(boolean isPlayBack, String url, String username, String password, int encryptMode, String psk, double startTime, String deviceSn, String sslPath, int sharedLinkMode, String handleKey, boolean isTls, String wsseKey, float speed) {
        httpCamera = new HTTPCamera(isPlayBack, url, username, password, encryptMode, psk, startTime, deviceSn, sslPath, sharedLinkMode, handleKey, isTls, wsseKey, speed);
        className = "HttpCamera";
    }

    public LOPlayerParam(boolean isPlayBack, String url, String username, String password, int encryptMode, String psk, double startTime, String deviceSn, String sslPath, int sharedLinkMode, String handleKey, boolean isTls, String optionalP2PUri, boolean forceMTS, String wsseKey, AudioSampleCfg audioSampleCfg, VideoSampleCfg videoSampleCfg) {
        // The choice depends only on videoSampleCfg. If it is null, audioSampleCfg is not passed
        // on and never reaches the JSON, even when it is non-null.
        if (videoSampleCfg != null) {
            httpCamera = new HTTPCamera(isPlayBack, url, username, password, encryptMode, psk, startTime, deviceSn, sslPath, sharedLinkMode, handleKey, isTls, optionalP2PUri, forceMTS, wsseKey, audioSampleCfg, videoSampleCfg);
        } else {
            httpCamera = new HTTPCamera(isPlayBack, url, username, password, encryptMode, psk, startTime, deviceSn, sslPath, sharedLinkMode, handleKey, isTls, optionalP2PUri, forceMTS, wsseKey);
        }
        className = "HttpCamera";
    }

    public LOPlayerParam(boolean isPlayBack, String url, String username, String password, int encryptMode, String psk, double startTime, String deviceSn, String sslPath, int sharedLinkMode, String handleKey, boolean isTls, String optionalP2PUri, boolean forceMTS, String wsseKey) {
        httpCamera = new HTTPCamera(isPlayBack, url, username, password, encryptMode, psk, startTime, deviceSn, sslPath, sharedLinkMode, handleKey, isTls, optionalP2PUri, forceMTS, wsseKey);
        className = "HttpCamera";
    }

    public LOPlayerParam(boolean isPlayBack, String rtspURL, String userName, String psw, int encryptMode, String psk, double startTime, String optionalP2PUri, boolean forceMTS) {
        rtspCamera = new RTSPCamera(isPlayBack, rtspURL, userName, psw, encryptMode, psk, startTime, optionalP2PUri, forceMTS);
        className = "RTSPCamera";
    }

    public LOPlayerParam(boolean isPlayBack, String rtspURL, String userName, String psw, int encryptMode, String psk, double startTime, float speed) {
        rtspCamera = new RTSPCamera(isPlayBack, rtspURL, userName, psw, encryptMode, psk, startTime, speed);
        className = "RTSPCamera";
    }

    public LOPlayerParam(boolean isPlayBack, String rtspURL, String userName, String psw, int encryptMode, String psk, double startTime, float speed, float recordspd) {
        rtspCamera = new RTSPCamera(isPlayBack, rtspURL, userName, psw, encryptMode, psk, startTime, speed);
        className = "RTSPCamera";
    }

    /**
     * The long handle is converted to a decimal string inside DirectRTCamera.
     */
    public LOPlayerParam(int channel, int streamType, long handle) {
        directRTCamera = new DirectRTCamera(channel, streamType, handle);
        className = "DirectRTCamera";
    }

    public LOPlayerParam(int channel, int streamType, long handle, long start, long end, int recordType) {
        directPBCamera = new DirectPBCamera(channel, streamType, handle, start, end, recordType);
        className = "DirectPBCamera";
    }

    /**
     * Returns the shared directory, which is "" until setStreamSaveDirectory is called.
     */
    public static String getStreamSaveDirectory() {
        return streamSaveDirectory_static;
    }

    /**
     * Changes the directory for every instance. It takes effect only in toJsonString calls made
     * after this one.
     */
    public static void setStreamSaveDirectory(String savePath) {
        streamSaveDirectory_static = savePath;
    }

    /**
     * Sets the top-level context key. It does not touch the context field inside the nested source
     * object.
     */
    public void setContext(String ctx) {
        this.context = ctx;
    }

    /**
     * Mutates this object before serializing it: the source fields that do not match className are
     * set to null, and streamSaveDirectory is overwritten. Repeated calls give the same source
     * section but pick up any newer static directory. With className "RTSPCamera", for example,
     * only the rtspCamera object and the top-level fields are emitted.
     */
    public String toJsonString() {
        // className is set by every constructor, so it is never null here. If it held some other
        // string, no branch would match and no source field would be cleared.
        if (className.equals("RTSPCamera")) {
            cloudCamera = null;
            httpCamera = null;
            directRTCamera = null;
            directPBCamera = null;
            fileCamera = null;
        } else if (className.equals("HttpCamera")) {
            cloudCamera = null;
            rtspCamera = null;
            directRTCamera = null;
            directPBCamera = null;
            fileCamera = null;
        } else if (className.equals("CloudCamera")) {
            rtspCamera = null;
            httpCamera = null;
            directRTCamera = null;
            directPBCamera = null;
            fileCamera = null;
        } else if (className.equals("FileCamera")) {
            cloudCamera = null;
            rtspCamera = null;
            httpCamera = null;
            directRTCamera = null;
            directPBCamera = null;
        } else if (className.equals("DirectRTCamera")) {
            cloudCamera = null;
            rtspCamera = null;
            httpCamera = null;
            directPBCamera = null;
            fileCamera = null;
        } else if (className.equals("DirectPBCamera")) {
            cloudCamera = null;
            rtspCamera = null;
            httpCamera = null;
            directRTCamera = null;
            fileCamera = null;
        }
        // This copy must happen before toJson. Without it the static value would be skipped and
        // the JSON would carry the instance default "".
        streamSaveDirectory = streamSaveDirectory_static;
        // Gson walks the non-null source object's fields reflectively, including the fields
        // inherited from Camera.
        return gson.toJson(this);
    }

    /**
     * Base class for the six source classes. Its context field is serialized inside the source
     * object whenever it is non-null.
     */
    private abstract class Camera {
        String context;
    }

    /**
     * Built only by the single-argument constructor. Its filePath is the caller's path unchanged,
     * with no rootPath prefix.
     */
    private class FileCamera extends Camera {
        String filePath;

        public FileCamera(String filePath) {
            this.filePath = filePath;
        }
    }


    /**
     * Unlike the other source classes this one is package-visible, but it is still an inner class
     * tied to an outer instance.
     */
    class HTTPCamera extends Camera {
        boolean isPlayBack;
        String url;
        int encryptMode;
        String psk;
        double startTime;
        String username;
        String password;
        /**
         * Starts at 1 and no constructor changes it, so every HTTP source is serialized with
         * isAuth 1.
         */
        int isAuth = 1;
        String deviceSn;
        String sslPath;
        int sharedLinkMode;
        String handleKey;
        /**
         * Built from rootPath, "HTTP", "PB" or "RT" depending on isPlayBack, then psk and ".dav".
         * For example, playback with psk "abc" gives "/sdcard/data/HTTPPBabc.dav". A null psk is
         * concatenated as the text "null".
         */
        String filePath;
        boolean isTls;
        String wsseKey;
        float speed;
        String optionalP2PUri;
        /**
         * Stored as 1 or 0 instead of a boolean, so the JSON carries a number rather than true or
         * false.
         */
        int forceMTS;
        AudioSampleCfg audioSampleCfg;
        VideoSampleCfg videoSampleCfg;
        /**
         * No HTTPCamera constructor assigns this, so it stays null and is left out of the JSON.
         */
        String requestId;

        public HTTPCamera(boolean isPlayBack, String url, String username, String password, int encryptMode, String psk, double startTime, String deviceSn, String sslPath, int sharedLinkMode, String handleKey, boolean isTls, String wsseKey, float speed) {
            this.isPlayBack = isPlayBack;
            this.url = url;
            this.encryptMode = encryptMode;
            this.psk = psk;
            this.startTime = startTime;
            this.username = username;
            this.password = password;
            this.deviceSn = deviceSn;
            this.sslPath = sslPath;
            this.sharedLinkMode = sharedLinkMode;
            this.handleKey = handleKey;
            // psk is part of the file name, so two sources with the same mode and psk map to the
            // same path.
            this.filePath = rootPath + "HTTP" + (isPlayBack ? "PB" : "RT") + psk + ".dav";
            this.isTls = isTls;
            this.wsseKey = wsseKey;
            this.speed = speed;
        }

        public HTTPCamera(boolean isPlayBack, String url, String username, String password, int encryptMode, String psk, double startTime, String deviceSn, String sslPath, int sharedLinkMode, String handleKey, boolean isTls, String optionalP2PUri, boolean forceMTS, String wsseKey) {
            this.isPlayBack = isPlayBack;
            this.url = url;
            this.encryptMode = encryptMode;
            this.psk = psk;
            this.startTime = startTime;
            this.username = username;
            this.password = password;
            this.deviceSn = deviceSn;
            this.sslPath = sslPath;
            this.sharedLinkMode = sharedLinkMode;
            this.handleKey = handleKey;
            this.filePath = rootPath + "HTTP" + (isPlayBack ? "PB" : "RT") + psk + ".dav";
            this.isTls = isTls;
            this.optionalP2PUri = optionalP2PUri;
            this.forceMTS = forceMTS ? 1 : 0;
            this.wsseKey = wsseKey;
        }

        public HTTPCamera(boolean isPlayBack, String url, String username, String password, int encryptMode, String psk, double startTime, String deviceSn, String sslPath, int sharedLinkMode, String handleKey, boolean isTls, String optionalP2PUri, boolean forceMTS, String wsseKey, AudioSampleCfg audioSampleCfg, VideoSampleCfg videoSampleCfg) {
            this.isPlayBack = isPlayBack;
            this.url = url;
            this.encryptMode = encryptMode;
            this.psk = psk;
            this.startTime = startTime;
            this.username = username;
            this.password = password;
            this.deviceSn = deviceSn;
            this.sslPath = sslPath;
            this.sharedLinkMode = sharedLinkMode;
            this.handleKey = handleKey;
            this.filePath = rootPath + "HTTP" + (isPlayBack ? "PB" : "RT") + psk + ".dav";
            this.isTls = isTls;
            this.optionalP2PUri = optionalP2PUri;
            this.forceMTS = forceMTS ? 1 : 0;
            this.wsseKey = wsseKey;
            this.audioSampleCfg = audioSampleCfg;
            this.videoSampleCfg = videoSampleCfg;
        }

    }

    private class RTSPCamera extends Camera {
        boolean isPlayBack;
        String rtspURL;
        int encryptMode;
        String psk;
        double startTime;
        /**
         * Defaults to "" instead of null. Constructors that do not take a P2P URI still emit the
         * key with an empty value.
         */
        String optionalP2PUri = "";
        int forceMTS;
        boolean isTls;
        String userName;
        String psw;
        float speed;
        /**
         * Built as rootPath + "RTSP" + "PB" or "RT" + psk + ".dav". For example, live mode with
         * psk "k1" gives "/sdcard/data/RTSPRTk1.dav". Constructors without credentials leave it
         * null.
         */
        String filePath;
        double endTime;
        String requestId;

        /**
         * Sets neither credentials nor filePath. forceMTS and isTls keep their defaults of 0 and
         * false.
         */
        public RTSPCamera(boolean isPlayBack, String rtspURL, int encryptMode, String psk, double startTime, float speed) {
            this.isPlayBack = isPlayBack;
            this.rtspURL = rtspURL;
            this.encryptMode = encryptMode;
            this.psk = psk;
            this.startTime = startTime;
            this.speed = speed;
        }

        /**
         * Takes an end time but no TLS flag or request id, so isTls stays false.
         */
        public RTSPCamera(boolean isPlayBack, String rtspURL, String userName, String psw, int encryptMode, String psk, double startTime, double endTime) {
            this.isPlayBack = isPlayBack;
            this.rtspURL = rtspURL;
            this.encryptMode = encryptMode;
            this.psk = psk;
            this.startTime = startTime;
            this.userName = userName;
            this.psw = psw;
            this.filePath = rootPath + "RTSP" + (isPlayBack ? "PB" : "RT") + psk + ".dav";
            this.endTime = endTime;
        }

        /**
         * Used for a bounded range. endTime is serialized beside startTime, and both are doubles.
         */
        public RTSPCamera(boolean isPlayBack, String rtspURL, String userName, String psw, int encryptMode, String psk, double startTime, double endTime, boolean isTls, String requestId) {
            this.isPlayBack = isPlayBack;
            this.rtspURL = rtspURL;
            this.encryptMode = encryptMode;
            this.psk = psk;
            this.startTime = startTime;
            this.userName = userName;
            this.psw = psw;
            this.filePath = rootPath + "RTSP" + (isPlayBack ? "PB" : "RT") + psk + ".dav";
            this.endTime = endTime;
            this.isTls = isTls;
            this.requestId = requestId;

        }

        /**
         * Credentials plus speed. isTls stays false and optionalP2PUri stays "".
         */
        public RTSPCamera(boolean isPlayBack, String rtspURL, String userName, String psw, int encryptMode, String psk, double startTime, float speed) {
            this.isPlayBack = isPlayBack;
            this.rtspURL = rtspURL;
            this.encryptMode = encryptMode;
            this.psk = psk;
            this.startTime = startTime;
            this.userName = userName;
            this.psw = psw;
            this.filePath = rootPath + "RTSP" + (isPlayBack ? "PB" : "RT") + psk + ".dav";
            this.speed = speed;
        }

        public RTSPCamera(boolean isPlayBack, String rtspURL, String userName, String psw, int encryptMode, String psk, double startTime, String optionalP2PUri, boolean forceMTS) {
            this.isPlayBack = isPlayBack;
            this.rtspURL = rtspURL;
            this.encryptMode = encryptMode;
            this.psk = psk;
            this.startTime = startTime;
            this.userName = userName;
            this.psw = psw;
            this.filePath = rootPath + "RTSP" + (isPlayBack ? "PB" : "RT") + psk + ".dav";
            this.optionalP2PUri = optionalP2PUri;
            this.forceMTS = forceMTS ? 1 : 0;
        }

        public RTSPCamera(boolean isPlayBack, String rtspURL, String userName, String psw, int encryptMode, String psk, double startTime, boolean isTls) {
            this.isPlayBack = isPlayBack;
            this.rtspURL = rtspURL;
            this.encryptMode = encryptMode;
            this.psk = psk;
            this.startTime = startTime;
            this.userName = userName;
            this.psw = psw;
            this.filePath = rootPath + "RTSP" + (isPlayBack ? "PB" : "RT") + psk + ".dav";
            this.isTls = isTls;
        }

        public RTSPCamera(boolean isPlayBack, String rtspURL, String userName, String psw, int encryptMode, String psk, double startTime, boolean isTls, String requestId) {
            this.isPlayBack = isPlayBack;
            this.rtspURL = rtspURL;
            this.encryptMode = encryptMode;
            this.psk = psk;
            this.startTime = startTime;
            this.userName = userName;
            this.psw = psw;
            this.filePath = rootPath + "RTSP" + (isPlayBack ? "PB" : "RT") + psk + ".dav";
            this.isTls = isTls;
            this.requestId = requestId;
        }

        /**
         * No credentials and no filePath, but it sets the P2P URI and encodes forceMTS as 1 or 0.
         */
        public RTSPCamera(boolean isPlayBack, String rtspURL, int encryptMode, String psk, double startTime, String optionalP2PUri, boolean forceMTS) {
            this.isPlayBack = isPlayBack;
            this.rtspURL = rtspURL;
            this.encryptMode = encryptMode;
            this.psk = psk;
            this.startTime = startTime;
            this.optionalP2PUri = optionalP2PUri;
            this.forceMTS = forceMTS ? 1 : 0;
        }

        public RTSPCamera(boolean isPlayBack, String rtspURL, int encryptMode, String psk, double startTime, String optionalP2PUri, boolean forceMTS, boolean isTls) {
            this.isPlayBack = isPlayBack;
            this.rtspURL = rtspURL;
            this.encryptMode = encryptMode;
            this.psk = psk;
            this.startTime = startTime;
            this.optionalP2PUri = optionalP2PUri;
            this.forceMTS = forceMTS ? 1 : 0;
            this.isTls = isTls;
        }
    }

    private class CloudCamera extends Camera {
        String m3uUrl;
        String slicePrefix;
        /**
         * Final, and each CloudCamera constructor assigns it exactly once from the aesDecrypKey
         * argument.
         */
        final String decryptKey;
        int encryptMode;
        /**
         * The cloud start time is an int, while the RTSP and HTTP start times are doubles.
         */
        int startTime;
        int timeout;
        int iProtoType;
        String extraInfo;
        String token;
        String filePath;
        float speed;
        String userName;
        String psw;
        String deviceSn;
        String productId;
        int playframeRate;

        /**
         * Leaves filePath, speed and the extended fields at null or zero. Only the non-null ones
         * reach the JSON.
         */
        public CloudCamera(String m3uUrl, String slicePrefix, String aesDecrypKey, int encryptMode, int stime, int timeout, int protocol) {
            this.m3uUrl = m3uUrl;
            this.slicePrefix = slicePrefix;
            this.decryptKey = aesDecrypKey;
            this.encryptMode = encryptMode;
            this.startTime = stime;
            this.timeout = timeout;
            this.iProtoType = protocol;
        }

        /**
         * Carries credentials, device and product identifiers, speed and frame rate, but builds no
         * filePath.
         */
        public CloudCamera(String m3uUrl, String slicePrefix, String aesDecrypKey, int encryptMode, int stime, int timeout, int protocol, String userName, String psw, String deviceSn, String productId, float speed, int playframeRate) {
            this.m3uUrl = m3uUrl;
            this.slicePrefix = slicePrefix;
            this.decryptKey = aesDecrypKey;
            this.encryptMode = encryptMode;
            this.startTime = stime;
            this.timeout = timeout;
            this.iProtoType = protocol;
            this.userName = userName;
            this.psw = psw;
            this.deviceSn = deviceSn;
            this.productId = productId;
            this.speed = speed;
            this.playframeRate = playframeRate;
        }

        public CloudCamera(String m3uUrl, String slicePrefix, String aesDecrypKey, int encryptMode, int stime, int timeout, int protocol, String extraInfo, String token, int speed) {
            this.m3uUrl = m3uUrl;
            this.slicePrefix = slicePrefix;
            this.decryptKey = aesDecrypKey;
            this.encryptMode = encryptMode;
            this.startTime = stime;
            this.timeout = timeout;
            this.iProtoType = protocol;
            this.extraInfo = extraInfo;
            this.token = token;
            // protocol 3 selects "Live" and every other value selects "Cloud". For example,
            // protocol 3 with key "k" gives "/sdcard/data/HLSLivek.dav".
            this.filePath = rootPath + "HLS" + ((protocol == 3 ? "Live" : "Cloud")) + aesDecrypKey + ".dav";
            this.speed = speed;
        }
    }

    private class DirectRTCamera extends Camera {
        int channel;
        int streamType;
        /**
         * Kept as a String, so the JSON carries the handle as a quoted value rather than a number.
         */
        String loginHandle;

        public DirectRTCamera(int channel, int streamType, long loginHandle) {
            this.channel = channel;
            this.streamType = streamType;
            // For example, handle 12345 becomes "12345". Negative handles keep their minus sign.
            this.loginHandle = String.valueOf(loginHandle);
        }
    }

    /**
     * This is the only nested source class that is public. Like the others it is non-static, so it
     * can only be created through an outer instance.
     */
    public class DirectPBCamera extends Camera {
        int channel;
        int streamType;
        String loginHandle;
        /**
         * Start and end are longs taken unchanged from the caller. Their unit is whatever the
         * caller supplies, since nothing here converts them.
         */
        long startTime;
        long endTime;
        int recordType;

        public DirectPBCamera(int channel, int streamType, long loginHandle, long startTime, long endTime, int recordType) {
            this.channel = channel;
            this.streamType = streamType;
            // The handle is converted to a string the same way as in DirectRTCamera.
            this.loginHandle = String.valueOf(loginHandle);
            this.startTime = startTime;
            this.endTime = endTime;
            this.recordType = recordType;
        }
    }
}
