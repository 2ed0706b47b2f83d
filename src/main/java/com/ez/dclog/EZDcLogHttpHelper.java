package com.ez.dclog;

import android.content.Context;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * @desc 日志上传: sends batches of data-collection log records to the log server
 */
public class EZDcLogHttpHelper {
    /** The log server's path that takes a batch. */
    private static final String UPLOAD_PATH = "/dclog/upload";
    private static final int TIMEOUT = 10 * 1000;
    private String mServerHost;

    /**
     * serverHost is the log server's host[:port]; batches go to http://serverHost/dclog/upload.
     */
    public void init(Context context, String serverHost) {
        mServerHost = serverHost;
    }

    /**
     * POSTs the records (one JSON object each) as one JSON array. Throws when the server can't be
     * reached or doesn't answer 200, so the caller keeps the batch.
     */
    public void submit(List<String> jsonLines) throws IOException {
        byte[] body = ("[" + String.join(",", jsonLines) + "]").getBytes(StandardCharsets.UTF_8);
        HttpURLConnection connection = (HttpURLConnection) new URL("http://" + mServerHost + UPLOAD_PATH).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream os = connection.getOutputStream()) {
                os.write(body);
            }
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("log upload answered HTTP " + code);
            }
        } finally {
            connection.disconnect();
        }
    }
}
