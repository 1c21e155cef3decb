/*
 * Downloads the body of a URL as a UTF-8 string. Each load call starts a new thread that runs
 * fetch and then posts the result to the main looper of the given context. There a non-null body
 * goes to onResponse and null goes to onFailure. fetch returns null for a status other than 200
 * and for any IOException.
 */
package services;

import android.content.Context;
import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a URL with a plain HTTP GET on a background thread and hands the body, as text, to the
 * callback on the main thread. No connection, a read error or a status other than 200 ends in
 * onFailure.
 */
public class JsonLoader {

    public interface ConfigCallback {
        void onResponse(String body);

        void onFailure();
    }

    public void load(Context context, final String url, final ConfigCallback callback) {
        // Built on the caller's thread from the context's main looper, so both callbacks run on
        // the main thread whichever thread calls load.
        final Handler mainHandler = new Handler(context.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String body = fetch(url);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (body != null) {
                            callback.onResponse(body);
                        } else {
                            callback.onFailure();
                        }
                    }
                });
            }
        }).start();
    }

    private static String fetch(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // Any status but 200, such as 204 or 404, is reported as a failure before any body is
            // read.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            // Runs on every path, including the early return and exceptions, so the connection is
            // disconnected each time.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
