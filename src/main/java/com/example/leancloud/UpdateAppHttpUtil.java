/*
 * Each asyncGet call starts its own thread to run get, then hands the outcome to the callback
 * through a Handler on the main looper, so onResponse or onError runs on the main thread.
 */
package com.example.leancloud;

import android.os.Handler;
import android.os.Looper;

import com.vector.update_app.HttpManager;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/** The update check's HttpManager: a GET on a background thread, answered on the main thread. */
public class UpdateAppHttpUtil implements HttpManager {

    @Override
    public void asyncGet(final String url, final Callback callBack) {
        // The Handler is created on the calling thread but bound to the main looper, so asyncGet
        // may be called from any thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String result = get(url);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onResponse(result);
                        }
                    });
                } catch (final IOException e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onError(e.toString());
                        }
                    });
                }
            }
        }).start();
    }

    private static String get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        int code = connection.getResponseCode();
        if (code != HttpURLConnection.HTTP_OK) {
            // Any status other than 200 becomes an IOException; a 404, for example, reaches
            // onError as "java.io.IOException: HTTP 404".
            throw new IOException("HTTP " + code);
        }
        // The \A delimiter matches only the start of input, so next() returns the whole body, and
        // an empty body gives an empty string.
        Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
        return scanner.hasNext() ? scanner.next() : "";
    }
}
