package com.videogo.openapi;

import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.BaseInfo;
import com.videogo.openapi.model.ApiResponse;
import com.videogo.util.RestfulUtils;

/**
 * GET requests of the open API, on the server that RestfulUtils posts to.
 */
public class BaseAPI {
    private static final BaseAPI instance = new BaseAPI();

    public static BaseAPI getInstance() {
        return instance;
    }

    /**
     * GETs the path with the @HttpParam fields of info as the query and hands the answer to parse.
     */
    public Object get(String path, BaseInfo info, ApiResponse response) throws BaseException {
        return RestfulUtils.getInstance().get(info, path, response);
    }
}
