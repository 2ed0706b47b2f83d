// Stand-in for the callback interface of the SDK's native download engine: what DownloadManager
// reports. The SDK's own download listener extends it.
package com.lorreno.common.download;

public interface DownloadListener {

    /** bytes: the length of the chunk just written. */
    void onDownloadReceiveData(int index, int bytes);

    void onRecvImageFrame(int index, byte[] frame, String extra);

    /** "2000" with type 5: finished; type 99: failed, code "-1" or the HTTP status * 1000. */
    void onDownloadState(int index, String code, int type);
}
