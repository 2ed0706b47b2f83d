package com.ez.downloader;

import com.ez.stream.EZLinkParam;
import com.ez.stream.EZStreamClientManager;
import com.ez.stream.InitParam;

/**
 * @desc 下载器基类: a download over a native client handle (0 = none)
 */
public abstract class EZBaseDownloader {
    /** The stream engine's client manager this downloader belongs to. */
    protected final EZStreamClientManager mStreamClientManager;
    /** The download client's parameters; null when built with an EZLinkParam. */
    protected final InitParam mInitParam;
    /** The link download client's parameters; null when built with an InitParam. */
    protected final EZLinkParam mEZLinkParam;
    /** The file the record is written to. */
    protected final String dstFilePath;

    public EZBaseDownloader(EZStreamClientManager streamClientManager, InitParam initParam, String dstFilePath) {
        this.mStreamClientManager = streamClientManager;
        this.mInitParam = initParam;
        this.mEZLinkParam = null;
        this.dstFilePath = dstFilePath;
    }

    public EZBaseDownloader(EZStreamClientManager streamClientManager, EZLinkParam linkInitParam, String dstFilePath) {
        this.mStreamClientManager = streamClientManager;
        this.mInitParam = null;
        this.mEZLinkParam = linkInitParam;
        this.dstFilePath = dstFilePath;
    }

    /**
     * Creates the native download client that writes to dstFilePath; returns its handle, 0 when
     * none was created.
     */
    protected abstract long createClient();

    /**
     * Starts the download by creating the native client; true when a handle came.
     */
    public boolean start() {
        return createClient() != 0;
    }
}
