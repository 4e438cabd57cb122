/*
 * Static helpers that turn Base64 strings, content or file URIs and React Native maps into Android
 * bitmaps, scan bitmaps for QR codes, and compress images through Luban. Base64 decoding runs
 * either synchronously through BitmapFactory or asynchronously through the Fresco pipeline. URI
 * decoding reads the image bounds first, picks a sample size from them, then reads the stream
 * again at that size. QR scanning runs on an AsyncTask, turns the pixels into a ZXing binary
 * bitmap, then re-decodes the text as GB2312 where it fits ISO-8859-1. No state is kept between
 * calls.
 */
package com.torverex.base.util;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.UiThreadUtil;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.torverex.base.IFLogger;
import com.torverex.base.callback.ValueListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Hashtable;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class ImageUtil {

    /**
     * Full-size decode with the default config; gives null for empty input or data that cannot be
     * decoded.
     */
    public static Bitmap decodeBase64Bitmap(String base64) {
        return decodeBase64Sampled(base64, 0, null);
    }

    /**
     * Empty or null input returns null before decoding, and any exception, such as malformed
     * Base64, is swallowed so the result is also null. Only a sample size of 0 together with a
     * null config selects the plain decode; otherwise just the non-default options are set, so
     * passing 2 and null decodes every second pixel in each direction with the default config.
     */
    public static Bitmap decodeBase64Sampled(String base64, int inSampleSize, Bitmap.Config inPreferredConfig) {
        Bitmap bitmap = null;
        if (TextUtils.isEmpty(base64)) {
            return null;
        }
        try {
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            if (inSampleSize == 0 && inPreferredConfig == null) {
                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            } else {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);

                if (inSampleSize != 0) options.inSampleSize = inSampleSize;
                if (inPreferredConfig != null) options.inPreferredConfig = inPreferredConfig;
                // Bounds mode has to be switched off again, or the second decode would only fill
                // the out fields and return no bitmap.
                options.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            }
        } catch (Exception e) {
            // ignore
        }
        return bitmap;
    }

    /**
     * 从 BASE64 中加载 Bitmap 进行缓存及展示。
     *
     * @param base64   原始的数据
     * @param listener 结果回调
     */
    public static void loadBase64Bitmap(String base64, int width, int height, final ValueListener<Bitmap> listener) {
        ImagePipeline fresco = Fresco.getImagePipeline();
        // The payload is wrapped in a data URI labelled PNG and Fresco decodes it like any other
        // source; resizing applies only when both sizes are non-zero, so 200 by 0 decodes at full
        // size.
        ImageRequestBuilder imageRequestBuilder = ImageRequestBuilder.newBuilderWithSource(Uri.parse("data:image/png;base64," + base64));
        if (width != 0 && height != 0) {
            imageRequestBuilder.setResizeOptions(new ResizeOptions(width, height));
        }
        DataSource<CloseableReference<CloseableImage>> ds = fresco.fetchDecodedImage(imageRequestBuilder.build(), ApplicationHolder.getApplication().getApplicationContext());
        // CallerThreadExecutor runs these callbacks on whichever thread delivers the result, so
        // the success path posts to the UI thread itself while both error paths call the listener
        // directly on that thread.
        ds.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(final Bitmap bitmap) {
                if (bitmap == null) {
                    listener.onError();
                } else {
                    // The bitmap passed to onNewResultImpl is only valid until this method
                    // returns, after which Fresco may release it, which is why the result of
                    // createBitmap is what crosses to the UI thread.
                    final Bitmap bitmapCopy = Bitmap.createBitmap(bitmap);
                    UiThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) listener.onSuccess(bitmapCopy);
                        }
                    });
                }
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                listener.onError();
            }
        }, CallerThreadExecutor.getInstance());
    }

    /**
     * Reads the image dimensions, then decodes as RGB_565 with the smallest integer sample size at
     * which both the sampled width and height fit the requested bounds. Returns null when the URI
     * is null, its scheme is not content or file, or decoding fails.
     */
    public static Bitmap decodeSampledUri(Context context, Uri imageUri, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();

        // First decode with inJustDecodeBounds =true to check dimensions
        options.inJustDecodeBounds = true;
        decodeUriBounds(context, imageUri, options);

        // Calculate inSampleSize
        int i = 0;
        int inSampleSize = 1;
        // The sample size grows one step at a time, width checked before height. Example: a
        // 1000x3000 image with a 400x800 limit steps to 3 for width (1000/3 = 333), then to 4 for
        // height (3000/3 = 1000 > 800), and stops at 4 with 250x750.
        while(i < Integer.MAX_VALUE) {
            if (options.outWidth / inSampleSize > reqWidth) {
                // If the sampled width is still larger than required, sample larger
                inSampleSize++;
            } else if (options.outHeight / inSampleSize > reqHeight) {
                // If the sampled height is still larger than required, sample larger
                inSampleSize++;
            } else {
                break;
            }

            i++;
        }

        // Decode bitmap with inSampleSize set
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        // RGB_565 stores two bytes per pixel and drops alpha, half the memory of ARGB_8888.
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        Bitmap bitmap = null;

        // Catching Throwable means an OutOfMemoryError during decoding also ends in a null return.
        try {
            bitmap = decodeUriBitmap(context, imageUri, options);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Fills outWidth and outHeight of the given options in bounds-only mode. Only content and file
     * URIs are opened; any other scheme, android.resource included, just logs a warning and leaves
     * the options untouched.
     */
    private static void decodeUriBounds(Context context, Uri imageUri, BitmapFactory.Options options) {
        if (imageUri == null) {
            return;
        }

        final String scheme = imageUri.getScheme();
        if (ContentResolver.SCHEME_CONTENT.equals(scheme) || ContentResolver.SCHEME_FILE.equals(scheme)) {
            InputStream stream = null;
            try {
                stream = context.getContentResolver().openInputStream(imageUri);
                BitmapFactory.decodeStream(stream, null, options);
            } catch (Exception e) {
                IFLogger.error("resolveUriForBitmapSize", "Unable to open content: " + imageUri, e);
            } finally {
                // Closing in finally releases the stream even when decodeStream throws.
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        IFLogger.error("resolveUriForBitmapSize", "Unable to close content: " + imageUri, e);
                    }
                }
            }
        } else if (ContentResolver.SCHEME_ANDROID_RESOURCE.equals(scheme)) {
            IFLogger.warn("resolveUriForBitmapSize", "Unable to close content: " + imageUri);
        } else {
            IFLogger.warn("resolveUriForBitmapSize", "Unable to close content: " + imageUri);
        }
    }

    /**
     * Same scheme handling as decodeUriBounds, but returns the decoded bitmap: null for a null
     * URI, another scheme, or a stream that fails to open.
     */
    private static Bitmap decodeUriBitmap(Context context, Uri imageUri, BitmapFactory.Options options) {
        if (imageUri == null) {
            return null;
        }

        final String scheme = imageUri.getScheme();
        Bitmap bitmap = null;

        if (ContentResolver.SCHEME_CONTENT.equals(scheme) || ContentResolver.SCHEME_FILE.equals(scheme)) {
            InputStream stream = null;
            try {
                stream = context.getContentResolver().openInputStream(imageUri);
                bitmap = BitmapFactory.decodeStream(stream, null, options);
            } catch (Exception e) {
                IFLogger.error("resolveUriForBitmap", "Unable to open content: " + imageUri, e);
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        IFLogger.error("resolveUriForBitmap", "Unable to close content: " + imageUri, e);
                    }
                }
            }
        } else if (ContentResolver.SCHEME_ANDROID_RESOURCE.equals(scheme)) {
            IFLogger.warn("resolveUriForBitmap", "Unable to close content: " + imageUri);
        } else {
            IFLogger.warn("resolveUriForBitmap", "Unable to close content: " + imageUri);
        }

        return bitmap;
    }

    /**
     * 扫描图片中的二维码
     *
     * @param bitmap   图片
     * @param callback 二维码内容的回调
     */
    public static void recognizeQrCode(Bitmap bitmap, ResultCallback callback) {
        // The callback fires on AsyncTask's background thread, not the UI thread. It receives an
        // empty string for a null bitmap, null when no code is found, and the decoded text
        // otherwise; a non-null bitmap is recycled once scanning ends, so the caller must not use
        // it afterwards.
        new QrScanTask(bitmap, callback).execute();
    }

    public interface ResultCallback {
        void onResult(String result);
    }

    /**
     * Holds the bitmap and callback until doInBackground runs; if the task is cancelled by then,
     * neither the scan nor the callback happens.
     */
    private static class QrScanTask extends AsyncTask<Void, Void, Void> {
        private ResultCallback callback;
        private Bitmap bitmap;

        private QrScanTask(Bitmap bitmap, ResultCallback callback) {
            this.callback = callback;
            this.bitmap = bitmap;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            if (isCancelled()) {
                return null;
            }

            callback.onResult(scanQrText(bitmap));
            return null;
        }
    }

    private static String scanQrText(Bitmap bitmap) {
        return bitmap != null ? scanQrCode(bitmap) : "";
    }

    /**
     * ZXing's Result.toString yields the decoded text, which is then passed through the GB2312
     * re-decode.
     */
    private static String scanQrCode(Bitmap bitmap) {
        String qrCodeText = null;
        Result result = decodeQrResult(bitmap);

        if (result != null) {
            qrCodeText = result.toString();
            qrCodeText = recodeToGb2312(qrCodeText);
        }

        return qrCodeText;
    }

    /**
     * 能用 ISO-8859-1 编码的字符串按 GB2312 重新解码
     *
     * @param str 原始字符串
     * @return 修改编码后的字符串
     */
    private static String recodeToGb2312(String str) {
        String newcode = "";

        try {
            // When every char fits ISO-8859-1, the chars are turned back into single bytes and
            // those bytes decoded as GB2312; pure ASCII such as "ABC" comes out unchanged because
            // GB2312 keeps ASCII bytes as they are. Other strings pass through as given, and if
            // GB2312 is unsupported the method returns the empty string.
            newcode = Charset.forName("ISO-8859-1").newEncoder().canEncode(str) ? new String(str.getBytes("ISO-8859-1"), "GB2312") : str;
        } catch (UnsupportedEncodingException e) {
            IFLogger.error("recode cause UnsupportedEncodingException", e);
        }

        return newcode;
    }

    private static Result decodeQrResult(Bitmap bitmap) {
        Hashtable<DecodeHintType, String> hints = new Hashtable<DecodeHintType, String>();
        // Tells ZXing to read the encoded text as UTF-8.
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8"); //设置解码格式
        Result rawResult = null;

        // 拷贝一份 Bitmap
        Bitmap bitmapCopy = Bitmap.createBitmap(bitmap);

        // One ARGB int per pixel, so a 1000x1000 bitmap needs a million ints, about 4 MB, on top
        // of the copy.
        int[] pixels = new int[bitmapCopy.getWidth() * bitmapCopy.getHeight()];
        bitmapCopy.getPixels(pixels, 0, bitmapCopy.getWidth(), 0, 0, bitmapCopy.getWidth(), bitmapCopy.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmapCopy.getWidth(), bitmapCopy.getHeight(), pixels);
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
        MultiFormatReader reader = new MultiFormatReader();

        // Only NotFoundException is caught, which leaves the result null; the finally block
        // recycles both the copy and the caller's bitmap on every path, and resets the reader.
        try {
            rawResult = reader.decode(binaryBitmap, hints);
        } catch (NotFoundException e) {
            IFLogger.error("scan image cause Exception", e);
        } finally {
            bitmapCopy.recycle();
            bitmap.recycle();
            reader.reset();
        }

        return rawResult;
    }

    /**
     * Mirrors Luban's listener: onStart, then either onSuccess with the output file or onFailure
     * with the error.
     */
    public interface DownloadCallback {
        void onStart();

        void onSuccess(File file);

        void onFailure(Throwable error);
    }

    /**
     * Compresses the image at imageUri with Luban into the directory given as relativePath, with
     * ignoreBy(10) leaving files under 10 KB uncompressed, and forwards Luban's start, success and
     * error events to the callback one to one.
     */
    public static void downloadUriToFile(Context context, Uri imageUri, String relativePath, final DownloadCallback callback) {
        Luban.with(context)
                .load(imageUri)
                .ignoreBy(10)
                .setTargetDir(relativePath)
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                        callback.onStart();
                    }

                    @Override
                    public void onSuccess(File file) {
                        callback.onSuccess(file);
                    }

                    @Override
                    public void onError(Throwable error) {
                        callback.onFailure(error);
                    }
                })
                .launch();
    }

    /**
     * Expects "type" set to "uri" or "base64" and the payload under "data". URIs are sampled to
     * fit 400x800 and decoded as RGB_565, Base64 is decoded at full size, and a null map or any
     * other type gives null.
     */
    public static Bitmap decodeImageFromMap(ReactContext context, ReadableMap imageMap) {
        if (imageMap == null)
            return null;

        String type = imageMap.getString("type");

        if ("uri".equals(type)) {
            return decodeSampledUri(context, Uri.parse(imageMap.getString("data")), 400, 800);
        } else if ("base64".equals(type)) {
            return decodeBase64Bitmap(imageMap.getString("data"));
        }

        return null;
    }
}
