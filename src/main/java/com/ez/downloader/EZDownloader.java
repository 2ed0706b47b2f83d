/*
 * Extends EZBaseDownloader only to choose which native download client to create for the
 * destination file.
 */
package com.ez.downloader;

import com.ez.stream.EZLinkParam;
import com.ez.stream.EZStreamClientManager;
import com.ez.stream.InitParam;
import com.ez.stream.NativeApi;

/**
 * @desc 下载器
 */
public class EZDownloader extends EZBaseDownloader {

    /**
     * Each constructor passes one parameter set; createClient checks which one is non-null.
     */
    public EZDownloader(EZStreamClientManager streamClientManager, InitParam initParam, String dstFilePath) {
        super(streamClientManager, initParam, dstFilePath);
    }

    public EZDownloader(EZStreamClientManager streamClientManager, EZLinkParam linkInitParam, String dstFilePath) {
        super(streamClientManager,linkInitParam, dstFilePath);
    }

    /**
     * Prefers the InitParam set when both exist and returns the native handle, or 0 when neither
     * was given.
     */
    @Override
    protected long createClient() {
        long downloader;
        if (mInitParam != null) {
            downloader = NativeApi.createDownloadClient(mInitParam, dstFilePath);
        } else if (mEZLinkParam != null) {
            downloader = NativeApi.createEZLinkDownloadClient(mEZLinkParam, dstFilePath);
        } else {
            downloader = 0;
        }
        return downloader;
    }
}
