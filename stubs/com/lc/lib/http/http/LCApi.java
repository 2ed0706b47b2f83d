// Stand-in for the vendor HTTP library's LCApi: describes one API server call, its method name,
// the class its answer's data is parsed into, the host it goes to and whether an error answer
// throws. RequestClient carries it out.
package com.lc.lib.http.http;

import com.lc.stl.http.IApi;

import java.util.function.Supplier;

public class LCApi implements IApi {
    private final String method;
    private final Class<?> responseData;
    private boolean codeFilterEnable = true;
    private Supplier<String> host;

    private LCApi(String method, Class<?> responseData) {
        this.method = method;
        this.responseData = responseData;
    }

    /** A POST of method (e.g. "things.media.GetRealTransferStreamUrl"), answered with responseData. */
    public static LCApi POST(String method, Class<?> responseData) {
        return new LCApi(method, responseData);
    }

    /**
     * true (the default): an error answer throws BusinessException. false: it comes back as a
     * failed result, for the caller to read its code.
     */
    public LCApi setCodeFilterEnable(boolean enable) {
        this.codeFilterEnable = enable;
        return this;
    }

    /** Where the call goes: "host", "host:port" or a URL with scheme; read at each call. */
    public LCApi setHost(Supplier<String> host) {
        this.host = host;
        return this;
    }

    public String getMethod() {
        return method;
    }

    public Class<?> getResponseData() {
        return responseData;
    }

    public boolean isCodeFilterEnable() {
        return codeFilterEnable;
    }

    /** The supplier's host, or null when none was set. */
    public String getHost() {
        return host == null ? null : host.get();
    }
}
