/*
 * Describes one talk session and turns it into a JSON string. Each constructor chooses a transport
 * by setting talkerType and filling exactly one nested talker object: RTSPTalker for type 0 and
 * for the private type 2 case, DirectTalker for type 1, and DHHttpTalker for the other type 2
 * cases. Audio settings start at the G711U, 8000, 16 and DHAV constants and can be changed through
 * setters before serializing. toJsonString reads talkerType, isPrivate and the filled talker to
 * pick one of several fixed JSON templates. It also copies in a save directory held in a static
 * field shared by every instance.
 */
package com.lorreno.open_sdk.media.rest.param;

import com.lorreno.lc_common.talk.VideoSampleCfg;

public class OPTalkerParam {
    //talker type
    //0 rtsp
    //1 direct
    //2 http
    private int talkerType = 0;
    /**
     * Only the talker matching the chosen constructor is non-null. toJsonString dereferences
     * rtspTalker and directTalker without a null check, so talkerType and the filled talker must
     * stay in step.
     */
    private RTSPTalker rtspTalker = null;

    private DirectTalker directTalker = null;

    /**
     * Also checked after the type switch in toJsonString. If it is non-null with video sampling
     * enabled, its template replaces whatever the switch produced.
     */
    private DHHttpTalker dhHttpTalker = null;

    /**
     * Named choices for sampleRate, sampleDepth, packType and encodeType. The setters accept any
     * int; these are only the predefined values.
     */
    public static final int AUDIO_SAMPLE_RATE_8000 = 8000;

    public static final int AUDIO_SAMPLE_DEPTH_16 = 16;

    public static final int AUDIO_PACKET_TYPE_DHAV = 0;

    //default
    private int encodeType = OPTalkerParam.AUDIO_ENCODE_G711U;
    public static final int AUDIO_ENCODE_G711U = 22;
    public static final int AUDIO_ENCODE_PCM = 7;
    public static final int AUDIO_ENCODE_G711A = 14;

    public static final int AUDIO_SAMPLE_DEPTH_8 = 8;
    public static final int AUDIO_PACKET_TYPE_OLD = 1;
    /**
     * When no setter is called, the output uses 8000, 16, DHAV and G711U. Every template writes
     * all four values, so changes made with the setters always reach the JSON.
     */
    private int sampleRate = OPTalkerParam.AUDIO_SAMPLE_RATE_8000;
    private int sampleDepth = OPTalkerParam.AUDIO_SAMPLE_DEPTH_16;
    private int packType = OPTalkerParam.AUDIO_PACKET_TYPE_DHAV;

    /**
     * This field is static, so one directory applies to every instance. toJsonString copies it
     * into streamSaveDirectory on each call, which means a later setStreamSaveDirectory changes
     * the output of instances built earlier. Unlike the talker strings, it is inserted without
     * escapeJson.
     */
    private static String streamSaveDirectory_static = "";
    private String streamSaveDirectory = "";

    /**
     * Set only by the constructor that takes the isPrivate flag. When true, type 2 output is built
     * from rtspTalker instead of dhHttpTalker.
     */
    private boolean isPrivate = false;

    /**
     * Builds an HTTP talker with an empty url, empty user and password strings, and mode 0. The
     * token is stored as talkType, while requestId, deviceSn and wsseKey stay null and appear as
     * the text null in the JSON.
     */
    public OPTalkerParam(int sharedLinkMode,
                         String handleKey, String token) {
        talkerType = 2;
        dhHttpTalker = new DHHttpTalker("", 0, "", "",
                "", sharedLinkMode, handleKey, token);
    }


    public OPTalkerParam(String url, int isEncrypt, String psk, String deviceSn, String userName, String psw, boolean isTls) {
        talkerType = 0;
        rtspTalker = new RTSPTalker(url, isEncrypt, psk, deviceSn, userName, psw, isTls);
    }

    /**
     * When isPrivate is false, talkerType keeps its default 0 and this acts like the RTSP
     * constructor above. When true, the type becomes 2 but the data still goes into rtspTalker,
     * which toJsonString handles in its isPrivate branch.
     */
    public OPTalkerParam(boolean isPrivate, String url, int isEncrypt, String psk, String deviceSn, String userName, String psw, boolean isTls) {
        this.isPrivate = isPrivate;
        if (this.isPrivate == true) {
            talkerType = 2;
        }
        rtspTalker = new RTSPTalker(url, isEncrypt, psk, deviceSn, userName, psw, isTls);
    }


    /**
     * Type 1 talks over an existing login handle. It carries no strings, so nothing in its
     * template needs escaping.
     */
    public OPTalkerParam(long loginHandle, boolean isTalkWithChannel, int channel, boolean isAutoDecideParam) {
        talkerType = 1;
        directTalker = new DirectTalker(loginHandle, isTalkWithChannel, channel, isAutoDecideParam);
    }

    /**
     * The JSON keys differ from these parameter names. httpMode is written as isEncrypt, password
     * as psk, authPass as psw, deviceId as deviceSn and token as talkType.
     */
    public OPTalkerParam(String webSocketUrl, int httpMode, String password, String userName, String authPass, int sharedLinkMode, String handleKey, boolean tls, String requestId, String deviceId, String wsseKey, String token) {
        talkerType = 2;
        dhHttpTalker = new DHHttpTalker(webSocketUrl, httpMode, password, userName, authPass, sharedLinkMode, handleKey, tls, requestId, deviceId, wsseKey, token);

    }


    /**
     * The same as the constructor above plus quicUrl and videoSampleCfg. A non-null videoSampleCfg
     * turns on videoSampleEnable, which makes toJsonString switch to the extended template
     * carrying quicUrl and the sample configuration.
     */
    public OPTalkerParam(String webSocketUrl, int httpMode, String password, String userName, String authPass, int sharedLinkMode, String handleKey, boolean tls, String requestId, String deviceId, String wsseKey, String token, String quicUrl, VideoSampleCfg videoSampleCfg) {
        talkerType = 2;
        dhHttpTalker = new DHHttpTalker(webSocketUrl, httpMode, password, userName, authPass, sharedLinkMode, handleKey, tls, requestId, deviceId, wsseKey, token, quicUrl, videoSampleCfg);
    }

    public static String getStreamSaveDirectory() {
        return streamSaveDirectory_static;
    }

    /**
     * Affects every instance, including ones already built, because the value is read at
     * serialization time.
     */
    public static void setStreamSaveDirectory(String streamSaveDirectory_static) {
        OPTalkerParam.streamSaveDirectory_static = streamSaveDirectory_static;
    }

    public int getEncodeType() {
        return encodeType;
    }

    public void setEncodeType(int encodeType) {
        this.encodeType = encodeType;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public int getSampleDepth() {
        return sampleDepth;
    }

    public void setSampleDepth(int sampleDepth) {
        this.sampleDepth = sampleDepth;
    }

    public int getPackType() {
        return packType;
    }

    public void setPackType(int packType) {
        this.packType = packType;
    }

    /**
     * Backslashes are doubled before quotes are escaped. In the other order, the backslash just
     * added before each quote would itself be doubled. Example: the input a"b\c becomes a\"b\\c.
     */
    private static String escapeJson(String value) {
        return value == null ? null : value.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    /**
     * String values given to the constructors are inserted with %s after their backslashes and
     * double quotes are escaped. A null string comes out as the text null inside
     * quotes.
     */
    public String toJsonString() {

        // Refreshes the instance copy from the shared static value on every call.
        streamSaveDirectory = streamSaveDirectory_static;
        String jString = null;

        // Type 0 uses one of two RTSP templates. With TLS it adds isTls and omits
        // streamSaveDirectory; without TLS it adds streamSaveDirectory and omits isTls.
        if (talkerType == 0) {

            if (rtspTalker.isTls) {
                // isTls is formatted with %s inside quotes, so it comes out as the string "true"
                // rather than a JSON boolean.
                jString = String.format("{\"talkerType\":%d,\"isEncrypt\":%d," +
                                "\"psk\":\"%s\",\"deviceSn\":\"%s\",\"userName\":\"%s\",\"psw\":\"%s\",\"url\":\"%s\"," +
                                "\"encodeType\":%d,\"packType\":%d,\"sampleDepth\":%d,\"sampleRate\":%d," +
                                "\"isTls\":\"%s\"}",
                        talkerType, rtspTalker.isEncrypt, escapeJson(rtspTalker.psk), escapeJson(rtspTalker.deviceSn), escapeJson(rtspTalker.userName), escapeJson(rtspTalker.psw), escapeJson(rtspTalker.url),
                        getEncodeType(), getPackType(), getSampleDepth(), getSampleRate(), rtspTalker.isTls);
            } else {
                jString = String.format("{\"talkerType\":%d,\"isEncrypt\":%d," +
                                "\"psk\":\"%s\",\"deviceSn\":\"%s\",\"userName\":\"%s\",\"psw\":\"%s\",\"url\":\"%s\"," +
                                "\"encodeType\":%d,\"packType\":%d,\"sampleDepth\":%d,\"sampleRate\":%d," +
                                "\"streamSaveDirectory\":\"%s\"}",
                        talkerType, rtspTalker.isEncrypt, escapeJson(rtspTalker.psk), escapeJson(rtspTalker.deviceSn), escapeJson(rtspTalker.userName), escapeJson(rtspTalker.psw), escapeJson(rtspTalker.url),
                        getEncodeType(), getPackType(), getSampleDepth(), getSampleRate(), streamSaveDirectory);
            }

        } else if (talkerType == 1) {
            // loginHandle is turned into decimal text and quoted, e.g. handle 42 is written as
            // "42". The two flags use %b and appear as bare true or false.
            jString = String.format("{\"talkerType\":%d,\"loginHandle\":\"%s\",\"isTalkWithChannel\":%b," +
                            "\"channel\":%d,\"isAutoDecideParam\":%b," +
                            "\"encodeType\":%d,\"packType\":%d,\"sampleDepth\":%d,\"sampleRate\":%d," +
                            "\"streamSaveDirectory\":\"%s\"}",
                    talkerType, String.valueOf(directTalker.loginHandle), directTalker.isTalkWithChannel,
                    directTalker.channel, directTalker.isAutoDecideParam,
                    getEncodeType(), getPackType(), getSampleDepth(), getSampleRate(), streamSaveDirectory);
        } else if (talkerType == 2) {
            // Private mode uses the same two RTSP templates as type 0, except that talkerType is
            // written as 2.
            if (isPrivate == true) {
                if (rtspTalker.isTls) {
                    jString = String.format("{\"talkerType\":%d,\"isEncrypt\":%d," +
                                    "\"psk\":\"%s\",\"deviceSn\":\"%s\",\"userName\":\"%s\",\"psw\":\"%s\",\"url\":\"%s\"," +
                                    "\"encodeType\":%d,\"packType\":%d,\"sampleDepth\":%d,\"sampleRate\":%d," +
                                    "\"isTls\":\"%s\"}",
                            talkerType, rtspTalker.isEncrypt, escapeJson(rtspTalker.psk), escapeJson(rtspTalker.deviceSn), escapeJson(rtspTalker.userName), escapeJson(rtspTalker.psw), escapeJson(rtspTalker.url),
                            getEncodeType(), getPackType(), getSampleDepth(), getSampleRate(), rtspTalker.isTls);
                } else {
                    jString = String.format("{\"talkerType\":%d,\"isEncrypt\":%d," +
                                    "\"psk\":\"%s\",\"deviceSn\":\"%s\",\"userName\":\"%s\",\"psw\":\"%s\",\"url\":\"%s\"," +
                                    "\"encodeType\":%d,\"packType\":%d,\"sampleDepth\":%d,\"sampleRate\":%d," +
                                    "\"streamSaveDirectory\":\"%s\"}",
                            talkerType, rtspTalker.isEncrypt, escapeJson(rtspTalker.psk), escapeJson(rtspTalker.deviceSn), escapeJson(rtspTalker.userName), escapeJson(rtspTalker.psw), escapeJson(rtspTalker.url),
                            getEncodeType(), getPackType(), getSampleDepth(), getSampleRate(), streamSaveDirectory);
                }
            } else {
                // Plain HTTP template. Here isTls is a bare boolean, and the stored encryptMode is
                // written under the key isEncrypt.
                jString = String.format("{\"talkerType\":%d,\"isEncrypt\":%d,\"isTls\":%b,\"psk\":\"%s\",\"url\":\"%s\"," +
                                "\"encodeType\":%d,\"packType\":%d,\"streamSaveDirectory\":\"%s\"," +
                                "\"sampleDepth\":%d,\"sampleRate\":%d,\"userName\":\"%s\",\"psw\":\"%s\",\"talkType\":\"%s\",\"wsseKey\":\"%s\"," +
                                "\"sharedLinkMode\":%d,\"handleKey\":\"%s\",\"requestId\":\"%s\",\"deviceSn\":\"%s\"}", talkerType,
                        dhHttpTalker.encryptMode, dhHttpTalker.isTls, escapeJson(dhHttpTalker.psk), escapeJson(dhHttpTalker.url),
                        getEncodeType(), getPackType(), streamSaveDirectory, getSampleDepth(), getSampleRate(),
                        escapeJson(dhHttpTalker.userName), escapeJson(dhHttpTalker.psw), escapeJson(dhHttpTalker.talkType), escapeJson(dhHttpTalker.wsseKey),
                        dhHttpTalker.sharedLinkMode, escapeJson(dhHttpTalker.handleKey), escapeJson(dhHttpTalker.requestId), escapeJson(dhHttpTalker.deviceSn));
            }

        }
        // Runs after the switch and replaces its result entirely when video sampling is on. The
        // sample configuration's toString is inserted with no quotes and no escaping, so that text
        // must already be a JSON value. videoSampleEnable is quoted, which gives the string
        // "true".
        if (dhHttpTalker != null && dhHttpTalker.videoSampleEnable) {
            jString = String.format("{\"talkerType\":%d,\"isEncrypt\":%d,\"isTls\":%b,\"psk\":\"%s\",\"url\":\"%s\"," +
                    "\"encodeType\":%d,\"packType\":%d,\"streamSaveDirectory\":\"%s\"," +
                    "\"sampleDepth\":%d,\"sampleRate\":%d,\"userName\":\"%s\",\"psw\":\"%s\",\"talkType\":\"%s\",\"wsseKey\":\"%s\"," +
                    "\"sharedLinkMode\":%d,\"handleKey\":\"%s\",\"requestId\":\"%s\",\"deviceSn\":\"%s\",\"quicUrl\":\"%s\"," +
                    "\"videoSampleCfg\":%s,\"videoSampleEnable\":\"%b\"}", talkerType,
                    dhHttpTalker.encryptMode, dhHttpTalker.isTls, escapeJson(dhHttpTalker.psk), escapeJson(dhHttpTalker.url),
                    getEncodeType(), getPackType(), streamSaveDirectory, getSampleDepth(), getSampleRate(),
                    escapeJson(dhHttpTalker.userName), escapeJson(dhHttpTalker.psw), escapeJson(dhHttpTalker.talkType), escapeJson(dhHttpTalker.wsseKey),
                    dhHttpTalker.sharedLinkMode, escapeJson(dhHttpTalker.handleKey), escapeJson(dhHttpTalker.requestId),
                    escapeJson(dhHttpTalker.deviceSn), escapeJson(dhHttpTalker.quicUrl),
                    dhHttpTalker.videoSampleCfg.toString(), dhHttpTalker.videoSampleEnable);
        }
        // Stays null only if talkerType is outside 0 to 2, and none of the constructors sets such
        // a value.
        return jString;
    }


    /**
     * Inner, non-static class, so each instance belongs to an OPTalkerParam. Its four constructors
     * differ in which of talkType, isTls, requestId, deviceSn, wsseKey, quicUrl and videoSampleCfg
     * they fill; the rest keep their defaults.
     */
    public class DHHttpTalker {
        private String url;
        private int encryptMode;
        private String psk;
        private String userName;
        private String psw;
        private int sharedLinkMode;
        private String handleKey;

        private String wsseKey;
        private String deviceSn;
        private String requestId;

        private String talkType;

        /**
         * Starts empty and stays empty when the constructor receives a null quicUrl, so the JSON
         * never shows null for it.
         */
        private String quicUrl = "";
        private VideoSampleCfg videoSampleCfg;
        /**
         * True only when a non-null videoSampleCfg was supplied. toJsonString checks this flag,
         * not the configuration itself.
         */
        private boolean videoSampleEnable = false;
        boolean isTls;

        public DHHttpTalker(String url, int httpMode, String password, String userName, String authPass, int sharedLinkMode, String handleKey, String talkType) {
            this.url = url;
            this.encryptMode = httpMode;
            this.psk = password;
            this.userName = userName;
            this.psw = authPass;
            this.sharedLinkMode = sharedLinkMode;
            this.handleKey = handleKey;
            this.talkType = talkType;
        }

        /**
         * Differs from the constructor above only in its last parameter. A boolean selects this
         * overload, which sets isTls and leaves talkType null.
         */
        public DHHttpTalker(String url, int httpMode, String password, String userName, String authPass, int sharedLinkMode, String handleKey, boolean tls) {
            this.url = url;
            this.encryptMode = httpMode;
            this.psk = password;
            this.userName = userName;
            this.psw = authPass;
            this.sharedLinkMode = sharedLinkMode;
            this.handleKey = handleKey;
            this.isTls = tls;
        }


        /**
         * Leaves quicUrl empty and videoSampleEnable false, so serialization uses the plain HTTP
         * template.
         */
        public DHHttpTalker(String url, int httpMode, String password, String userName, String authPass, int sharedLinkMode, String handleKey, boolean tls, String requestId, String deviceId, String wsseKey, String token) {
            this.url = url;
            this.encryptMode = httpMode;
            this.psk = password;
            this.userName = userName;
            this.psw = authPass;
            this.sharedLinkMode = sharedLinkMode;
            this.handleKey = handleKey;
            this.isTls = tls;
            this.requestId = requestId;
            this.deviceSn = deviceId;
            this.wsseKey = wsseKey;
            this.talkType = token;
        }


        public DHHttpTalker(String url, int httpMode, String password, String userName, String authPass, int sharedLinkMode, String handleKey, boolean tls, String requestId, String deviceId, String wsseKey, String token, String quicUrl, VideoSampleCfg videoSampleCfg) {
            this.url = url;
            this.encryptMode = httpMode;
            this.psk = password;
            this.userName = userName;
            this.psw = authPass;
            this.sharedLinkMode = sharedLinkMode;
            this.handleKey = handleKey;
            this.isTls = tls;
            this.requestId = requestId;
            this.deviceSn = deviceId;
            this.wsseKey = wsseKey;
            this.talkType = token;
            if (quicUrl != null) {
                this.quicUrl = quicUrl;
            }
            this.videoSampleCfg = videoSampleCfg;
            if (videoSampleCfg != null) {
                this.videoSampleEnable = true;
            }
        }


    }

    /**
     * Inner class for type 1. Its package-private constructor is reached through the OPTalkerParam
     * constructor that takes a login handle.
     */
    public class DirectTalker {
        //64bit
        private long loginHandle;
        private boolean isTalkWithChannel;
        private int channel;
        private boolean isAutoDecideParam;

        DirectTalker(long loginHandle, boolean isTalkWithChannel, int channel, boolean isAutoDecideParam) {
            this.loginHandle = loginHandle;
            this.isTalkWithChannel = isTalkWithChannel;
            this.channel = channel;
            this.isAutoDecideParam = isAutoDecideParam;
        }
    }


    /**
     * Inner class used both for type 0 and for the private type 2 case. Its isTls decides which of
     * the two RTSP templates toJsonString uses.
     */
    public class RTSPTalker {
        private String url;
        private int isEncrypt;
        private String psk;
        private String deviceSn;
        private String userName;
        private String psw;
        private boolean isTls;

        /**
         * 构造函数
         *
         * @param url       URL地址 以rtsp://开头
         * @param isEncrypt 是否加密，1：加密，0，非加密
         * @param psk       密钥
         */
        RTSPTalker(String url, int isEncrypt, String psk, String deviceSn, String userName, String psw, boolean isTls) {
            this.url = url;
            this.isEncrypt = isEncrypt;
            this.psk = psk;
            this.deviceSn = deviceSn;
            this.userName = userName;
            this.psw = psw;
            this.isTls = isTls;
        }
    }
}
