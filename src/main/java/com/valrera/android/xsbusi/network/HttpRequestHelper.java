/*
 * Each post starts its own thread and opens a fresh HttpURLConnection to BASE_URL plus the action
 * name. It writes the body as UTF-8 and reads the answer only for status 200. Whether the body
 * ends up null picks the one callback that runs; since that callback runs on the main looper,
 * callers may touch the UI in it.
 */
package com.valrera.android.xsbusi.network;

import android.os.Handler;
import android.os.Looper;

import com.valrera.android.sdk.utils.ChannelTools;
import com.valrera.android.xsbusi.utils.XSSDKDebug;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Posts JSON to the server whose base URL is the manifest's BASE_URL setting. The request runs off
 * the main thread; its answer comes back on the main looper.
 */
public class HttpRequestHelper {
    /**
     * Bound to the main looper when the class loads, so it works whichever thread first calls
     * post.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface RequestCallback {
        void onRequestOk(String response);

        void onRequestError();
    }

    /**
     * onRequestOk gets the body of an HTTP 200 answer; any other answer or failure calls
     * onRequestError.
     */
    public static void post(final String action, final String jsonBody, final RequestCallback callback) {
        new Thread() {
            @Override
            public void run() {
                String body = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection)
                            new URL(ChannelTools.getMetaData("BASE_URL") + action).openConnection();
                    // 10000 ms each for connecting and reading, so a stalled server ends in
                    // onRequestError after about that long per stage.
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(jsonBody.getBytes(StandardCharsets.UTF_8));
                    }
                    // For any other status the answer's body is never read, and body stays null.
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        try (InputStream in = connection.getInputStream()) {
                            byte[] buffer = new byte[4096];
                            // read returns -1 at the end of the stream, which ends the loop.
                            for (int n; (n = in.read(buffer)) > 0; ) {
                                bytes.write(buffer, 0, n);
                            }
                        }
                        body = bytes.toString("UTF-8");
                    }
                    connection.disconnect();
                } catch (Exception e) {
                    XSSDKDebug.onError("ERROR_HTTP_" + action, e);
                }
                // Copied to a final local so the Runnable can capture it; an exception anywhere
                // above also leaves it null.
                final String response = body;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (response != null) {
                            callback.onRequestOk(response);
                        } else {
                            callback.onRequestError();
                        }
                    }
                });
            }
        }.start();
    }
}
