/*
 * Reads script source from the app's assets or over the network and hands it to a callback. Asset
 * reads finish on the calling thread before read returns. Remote reads run on a new thread, so
 * their callback fires later on that thread.
 */
package com.torverex.chart.atg;

import android.content.Context;
import android.content.res.AssetManager;

import com.torverex.base.IFLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.nio.charset.StandardCharsets;

public class ScriptSourceReader {

    /** A script that cannot be read is loaded as empty source, so the scripts after it still run. */
    public interface ScriptSourceCallback {
        void onLoaded(String source);
    }

    public static void read(Context context, String scriptUrl, ScriptSourceCallback callback) {
        // URI.create throws IllegalArgumentException for a malformed string, and nothing here
        // catches it.
        URI uri = URI.create(scriptUrl);
        // A string without a scheme, such as "js/chart.js", is treated as a path inside the app's
        // assets.
        if (uri.getScheme() == null) {
            AssetManager assetManager = context.getAssets();

            try {
                InputStream inputStream = assetManager.open(scriptUrl);
                InputStreamReader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);

                StringBuilder buffer = new StringBuilder();
                char[] chars = new char[1024];
                int length;
                while ((length = reader.read(chars)) != -1) {
                    buffer.append(chars, 0, length);
                }
                reader.close();

                String source = buffer.toString();

                callback.onLoaded(source);
            } catch (IOException e) {
                IFLogger.error("ScriptSourceReader", e.getMessage());
                callback.onLoaded("");
            }
        } else {
            readRemote(uri, callback);
        }
    }

    private static void readRemote(URI uri, ScriptSourceCallback callback) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // openStream works for any scheme java.net.URL supports, such as http or
                    // https.
                    InputStream inputStream = uri.toURL().openStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
                    StringBuilder buffer = new StringBuilder();

                    char[] chars = new char[1024];
                    int length = -1;
                    // Each read asks for at most one character, so the buffer grows by one char
                    // per loop until the end of the stream.
                    while ((length = reader.read(chars, 0, 1)) != -1) {
                        buffer.append(chars, 0, length);
                    }
                    reader.close();
                    String source = buffer.toString();
                    callback.onLoaded(source);
                } catch (IOException e) {
                    IFLogger.error("ScriptSourceReader", e.getMessage());
                    callback.onLoaded("");
                }
            }
        };
        Thread thread = new Thread(runnable);
        thread.start();
    }
}
