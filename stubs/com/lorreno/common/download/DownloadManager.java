// Stand-in for the SDK's native download engine. An http(s) address is really fetched with
// HttpURLConnection on a worker thread: the body goes into the file (a thumbnail comes as one image
// frame), each chunk is reported with onDownloadReceiveData, the end with onDownloadState(index,
// "2000", 5) and a failure with onDownloadState(index, code, 99), code "-1" (unreachable) or the
// HTTP status * 1000 (404 -> "404000"). Other addresses (rtsp, NetSDK handles, direct connection)
// can't be fetched here (a LAN device stand-in answers RTSP sessions but serves no record data): the start returns false, or reports "-1"/99 when it returns nothing. No
// stream is decoded, decrypted or cut at a position.
package com.lorreno.common.download;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadManager {

    private static volatile DownloadListener listener;
    private static final Map<Integer, Task> tasks = new ConcurrentHashMap<>();

    public static boolean setListener(DownloadListener l) {
        listener = l;
        return l != null;
    }

    public static void destroyListener() {
        listener = null;
    }

    public static boolean startDownload(int index, String file, String url, String host, int hlsType, int encryptMode,
                                        String psk, int type, int timeout, String extra, String token, String deviceSn,
                                        String user, String pwd) {
        return start(index, file, resolve(url, host), null);
    }

    public static boolean startDownloadCloudImages(int index, String file, String url, String host, int hlsType,
                                                   int encryptMode, String psk, int type, int timeout, String extra,
                                                   String token, String deviceSn, String user, String pwd, int frameRate) {
        // No frames can be taken out of the recording here: it is fetched into the file whole.
        return start(index, file, resolve(url, host), null);
    }

    public static boolean startDownloadLocal(int index, String file, String url, String user, String pwd, String deviceSn,
                                             int encryptMode, String psk, int type, int mode, boolean tls, float speed) {
        return start(index, file, url, null);
    }

    public static boolean startDownloadHttp(int index, String file, String url, String quicUrl, String user, String pwd,
                                            String deviceSn, int encryptMode, String psk, int type, int mode, boolean tls,
                                            float speed, boolean local) {
        return start(index, file, url, null);
    }

    public static void startStdHttpDownload(int index, String file, int type, String url, boolean tls) {
        if (!start(index, file, url, null)) {
            report(index, "-1", 99);
        }
    }

    public static void DownLoadDeviceRecordThumbs(int index, String url, String quicUrl, String user, String pwd,
                                                  String deviceSn, int encryptMode, String psk, boolean tls, float speed,
                                                  boolean local, String fileId) {
        if (!start(index, null, url, fileId == null ? "" : fileId)) {
            report(index, "-1", 99);
        }
    }

    public static boolean startDownloadDHDevRecordFile(int index, String file, String handle, int channel, int streamMode,
                                                       long start, long end, int recordType, int type) {
        // A LAN device's login (see LoginManager) opens RTSP sessions only: the device stand-in
        // serves no record data to download through it.
        return false;
    }

    public static void startDownloadEx(int index, String file, String fileName, int channel, int hlsType, String user,
                                       String pwd, String token, int encryptMode, int streamMode, int recordType,
                                       String uuid, boolean tls) {
        // A direct connection to the device has no address to fetch here.
        report(index, "-1", 99);
    }

    public static void setDownloadEndPos(int index, int type, long endPos) {
        // Downloads run to the end of the body.
    }

    public static boolean stopDownload(int index) {
        Task task = tasks.remove(index);
        if (task == null) {
            return false;
        }
        task.stopped = true;
        return true;
    }

    public static boolean setFirstFrameStoragePath(int index, String path) {
        // No frame is decoded, so none can be stored.
        return false;
    }

    public static int getLocalStreamFileSize(String file) {
        return file == null ? 0 : (int) Math.min(new File(file).length(), Integer.MAX_VALUE);
    }

    public static int getLocalStreamFileDuration(String file) {
        // Without a decoder the duration is unknown.
        return 0;
    }

    public static String getPausedFileID(String fileName) {
        // Downloads are not paused and resumed here.
        return "";
    }

    /** The cloud image's address: url when it is absolute, else url resolved against host. */
    public static String getCloudImageUrl(int id, String url, String host, int hlsType, String extra, String token, int timeout) {
        String resolved = resolve(url, host);
        return resolved != null ? resolved : url;
    }

    /** url when it is an http(s) address, else url resolved against an http(s) host; null otherwise. */
    private static String resolve(String url, String host) {
        if (isHttp(url)) {
            return url;
        }
        if (!isHttp(host)) {
            return null;
        }
        try {
            return url == null || url.isEmpty() ? host : new URL(new URL(host), url).toString();
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean isHttp(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    /**
     * Starts fetching an http(s) url on a worker thread, into file or, with a frame extra, as one
     * image frame. Returns false, reporting nothing, when url is not http(s) or file is missing.
     */
    private static boolean start(int index, String file, String url, String frameExtra) {
        if (!isHttp(url) || (file == null && frameExtra == null)) {
            return false;
        }
        Task task = new Task();
        Task old = tasks.put(index, task);
        if (old != null) {
            old.stopped = true;
        }
        new Thread(() -> fetch(index, task, file, url, frameExtra), "DownloadManager-" + index).start();
        return true;
    }

    private static void fetch(int index, Task task, String file, String url, String frameExtra) {
        HttpURLConnection connection = null;
        String code;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            int status = connection.getResponseCode();
            if (status / 100 != 2) {
                code = String.valueOf(status * 1000);
            } else {
                ByteArrayOutputStream frame = new ByteArrayOutputStream();
                try (InputStream in = connection.getInputStream();
                     OutputStream out = frameExtra != null ? frame : new FileOutputStream(file)) {
                    byte[] buffer = new byte[64 * 1024];
                    for (int n = in.read(buffer); n >= 0; n = in.read(buffer)) {
                        if (task.stopped) {
                            return;
                        }
                        out.write(buffer, 0, n);
                        if (frameExtra == null) {
                            report(index, n);
                        }
                    }
                }
                if (frameExtra != null && !task.stopped) {
                    DownloadListener l = listener;
                    if (l != null) {
                        l.onRecvImageFrame(index, frame.toByteArray(), frameExtra);
                    }
                }
                code = "2000";
            }
        } catch (Exception e) {
            code = "-1";
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        // The task leaves the table before the end is reported: a listener may start the next
        // download on the same index from the callback. A stopped or replaced task reports nothing.
        if (tasks.remove(index, task)) {
            report(index, code, "2000".equals(code) ? 5 : 99);
        }
    }

    private static void report(int index, int bytes) {
        DownloadListener l = listener;
        if (l != null) {
            l.onDownloadReceiveData(index, bytes);
        }
    }

    private static void report(int index, String code, int type) {
        DownloadListener l = listener;
        if (l != null) {
            l.onDownloadState(index, code, type);
        }
    }

    private static class Task {
        volatile boolean stopped;
    }
}
