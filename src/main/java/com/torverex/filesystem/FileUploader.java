/*
 * Sends a byte range of a local file as the raw body of a POST. Callers set the timeout, URL and
 * headers first, because upload reads them when building the request. upload checks the file and
 * offset, reads up to fileSize bytes from fileLocation and adds any cookie the React cookie store
 * holds for the URL. It then enqueues the call on OkHttp's dispatcher, so results and string-coded
 * errors reach the UploadCallback on an OkHttp background thread.
 */
package com.torverex.filesystem;

import android.net.Uri;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.network.ForwardingCookieHandler;
import com.facebook.react.modules.network.OkHttpClientProvider;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class FileUploader {

    /**
     * Exactly one method fires per upload. code is null for network failures that are not
     * timeouts.
     */
    public interface UploadCallback {
        void onSuccess(String responseData);

        void onError(String code, String message, Throwable throwable);
    }

    /**
     * Starts from React Native's shared client; setTimeout replaces this field with a derived copy
     * instead of changing the shared one.
     */
    private OkHttpClient client = OkHttpClientProvider.getOkHttpClient();
    private ForwardingCookieHandler cookieHandler;
    private Map<String, String> headers;
    private String url;

    public FileUploader(ReactContext context) {
        cookieHandler = new ForwardingCookieHandler(context);
        headers = new HashMap<String, String>();
    }

    public void setTimeout(int timeout) {
        // Only the connect timeout changes; read and write timeouts stay those of the shared
        // client.
        client = client.newBuilder().connectTimeout(timeout, TimeUnit.MILLISECONDS).build();
    }

    public void setHeaders(JSONObject headers) {
        // A null or empty header object leaves the map untouched, and later keys overwrite earlier
        // ones with the same name.
        if (headers == null || headers.length() <= 0) {
            return;
        }

        Iterator<String> it = headers.keys();
        while (it.hasNext()) {
            String key = it.next();
            String value = headers.optString(key);
            this.headers.put(key, value);
        }
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void upload(String filePath, int fileLocation, int fileSize, final UploadCallback callback) {
        String realPath = Uri.parse(filePath).getPath();
        final File uploadFile = new File(realPath);
        if (!uploadFile.exists()) {
            callback.onError("10000", String.format("Failed to found target file at path:%s", realPath), null);
            return;
        }

        // The offset must fall inside the file: for a 100-byte file, location 99 is accepted and
        // 100 is rejected with "10002".
        if (uploadFile.length() <= fileLocation) {
            callback.onError("10002", String.format("Location %s out of file data size", fileLocation), null);
            return;
        }

        byte[] uploadData = null;
        try {
            uploadData = readFileBytes(uploadFile, fileLocation, fileSize);
        } catch (IOException e) {
            callback.onError("10001", String.format("Failed to open target file at path:%s", realPath), e.getCause());
            return;
        }

        final Request request = buildRequest(uploadData);

        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A timeout may arrive as the exception itself or as its cause. Both map to
                // "10003", and everything else maps to a null code with the exception's message.
                final Throwable cause = e instanceof SocketTimeoutException ? e : e.getCause();
                if (cause != null && cause instanceof SocketTimeoutException) {
                    callback.onError("10003", "Connection timeout", cause);
                } else {
                    callback.onError(null, e.getLocalizedMessage(), cause);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Any HTTP status counts as success; the body text is passed on whatever the
                // status code is.
                callback.onSuccess(response.body().string());
            }
        });
    }

    private Request buildRequest(byte[] uploadData) {
        final ByteArrayInputStream stream = new ByteArrayInputStream(uploadData);
        final Request.Builder builder = new Request.Builder().url(url);
        // header() replaces existing values, so each configured name is sent once. Cookie is then
        // appended with addHeader.
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            builder.header(entry.getKey(), entry.getValue());
        }

        String cookie = getCookie();
        if (cookie != null) {
            builder.addHeader("Cookie", cookie);
        }

        return builder.post(new StreamRequestBody(stream)).build();
    }

    public String getCookie() {
        String cookieValue = null;
        try {
            // The handler returns request headers for this URI, and only the first "Cookie" entry
            // is used.
            Map<String, List<String>> cookies = cookieHandler.get(URI.create(url), null);
            List<String> cookieList = cookies.get("Cookie");
            if (cookieList != null && cookieList.size() > 0) {
                cookieValue = cookieList.get(0);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return cookieValue;
    }

    private static byte[] readFileBytes(File file, int beginLocation, int length) throws IOException {

        RandomAccessFile randomAccessFile = new RandomAccessFile(file, "r");
        long fileLength = randomAccessFile.length();

        // Example: for a 100-byte file, begin 40 and length 100 give rawSize 140, which exceeds
        // 100, so 60 bytes are allocated. Length 20 gives exactly 20.
        if (beginLocation < fileLength) {
            randomAccessFile.seek(beginLocation);
            long rawSize = beginLocation + length;
            byte[] fileContent = null;
            if (rawSize > fileLength) {
                fileContent = new byte[(int) (fileLength - beginLocation)];
            } else {
                fileContent = new byte[length];
            }
            randomAccessFile.read(fileContent);
            randomAccessFile.close();
            return fileContent;
        }

        randomAccessFile.close();
        return null;
    }

    // request body wrap for inputStream
    private class StreamRequestBody extends RequestBody {
        private InputStream stream;

        public StreamRequestBody(InputStream stream) {
            this.stream = stream;
        }

        @Override
        public MediaType contentType() {
            return MediaType.parse("application/octet-stream");
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // Copies the whole in-memory stream into the sink, then closes the source.
            Source source = Okio.source(stream);
            sink.writeAll(source);
            source.close();
        }

        @Override
        public long contentLength() throws IOException {
            // For a ByteArrayInputStream, available() is the unread byte count, so before writing
            // it equals the array length.
            return stream.available();
        }
    }
}
