/*
 * Reads text either from a bundled asset, synchronously, or from a URL, asynchronously through
 * React Native's shared OkHttp client, which hands the remote text to a ResultCallback.
 */
package com.torverex.base.util;

import android.content.Context;
import android.content.res.AssetManager;

import com.facebook.react.modules.network.OkHttpClientProvider;
import com.torverex.base.IFLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ResourceLoader {

    public static String readAsset(Context context, String path) {
        // A null context or an empty path returns an empty string without opening the asset
        // manager.
        if (context == null || StringUtils.isEmpty(path)) return "";

        String content = "";

        AssetManager am = context.getAssets();
        // Any IOException while opening or reading leaves content empty, so a missing asset also
        // yields "".
        try {
            InputStream in = am.open(path);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // Copies in 1024-byte chunks; a 2500-byte asset takes reads of 1024, 1024 and 452
            // bytes before read returns -1.
            byte[] buffer = new byte[1024];
            int size;
            while ((size = in.read(buffer)) != -1) {
                bos.write(buffer, 0, size);
            }
            bos.close();
            in.close();

            // Bytes are decoded with the platform default charset.
            content = bos.toString();
        } catch (IOException e) {
        }

        return content;
    }


    /**
     * The request runs on OkHttp's own threads, so onResult runs off the caller's thread. A
     * network failure is only logged, and the callback is never invoked for it.
     */
    public static void loadRemote(String uri, final ResultCallback callback) {
        OkHttpClientProvider.getOkHttpClient()
                .newCall(new Request.Builder().url(uri).get().build())
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        IFLogger.error("readRemoteSource cause Exception", e.getMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        final ResponseBody body = response.body();
                        if (body != null) {
                            // Any response status reaches the callback with its full body text,
                            // because the code is not checked; a null body skips the callback.
                            callback.onResult(body.string());
                        }
                    }
                });
    }

    public interface ResultCallback {
        void onResult(String source);
    }
}
