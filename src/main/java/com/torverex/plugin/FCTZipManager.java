/*
 * React Native module that extracts a zip archive into a target directory and reports start,
 * percentage progress and end to JavaScript as app events. unZip first sums the uncompressed sizes
 * of all entries with getZipTrueSize. It then streams the archive, skipping entries whose name
 * contains "../" or whose resolved path falls outside the canonical target, and feeds the bytes
 * written into updateProgress. The lastProgress field is shared between calls and reset at the
 * start of each extraction, so an event goes out only when the whole-number percentage rises. The
 * promise resolves "true" on success and rejects with "false" on empty arguments or any exception.
 */
package com.torverex.plugin;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.RCTNativeAppEventEmitter;
import com.torverex.base.util.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * 解压
 */

public class FCTZipManager extends ReactContextBaseJavaModule {
    private static final String TAG = "FCTZipManager";
    /**
     * Highest percentage already sent; updateProgress emits only values above it.
     */
    private int lastProgress = 0;
    /**
     * Bridges the listener callbacks to the JS event emitter. Each event carries a fresh map,
     * which is empty except for zipProgress, where it holds the integer percentage under
     * "progress".
     */
    private ZipProgressListener zipListener = new ZipProgressListener() {
        @Override
        public void onZipWillStart() {
            WritableMap params = Arguments.createMap();
            FCTZipManager.this
                    .getReactApplicationContext()
                    .getJSModule(RCTNativeAppEventEmitter.class)
                    .emit("zipWillStart", params);
        }

        @Override
        public void onZipDidEnd() {
            WritableMap params = Arguments.createMap();
            FCTZipManager.this
                    .getReactApplicationContext()
                    .getJSModule(RCTNativeAppEventEmitter.class)
                    .emit("zipDidEnd", params);
        }

        @Override
        public void onZipProgress(int progress) {
            WritableMap params = Arguments.createMap();
            params.putInt("progress", progress);
            FCTZipManager.this
                    .getReactApplicationContext()
                    .getJSModule(RCTNativeAppEventEmitter.class)
                    .emit("zipProgress", params);
        }
    };

    public FCTZipManager(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return TAG;
    }

    @ReactMethod
    public boolean unZip(String zipPath, String targetPath, Promise promise) {
        lastProgress = 0;
        if (StringUtils.isEmpty(zipPath) || StringUtils.isEmpty(targetPath)) {
            // Empty arguments are rejected before any event is emitted, so JS sees no
            // zipWillStart/zipDidEnd pair in that case.
            promise.reject("false");
            return false;
        }
        try {
            zipListener.onZipWillStart();
            long total = 0;
            // Total uncompressed bytes, read once up front in a separate ZipFile pass and used as
            // the denominator for progress.
            long trueSize = getZipTrueSize(zipPath);
            // The canonical form resolves ".." segments and symbolic links, so the containment
            // checks below compare real paths.
            String canonicalTarget = new File(targetPath).getCanonicalPath();
            FileInputStream fis = new FileInputStream(zipPath);
            ZipInputStream zis = new ZipInputStream(fis);
            ZipEntry ze;
            while ((ze = zis.getNextEntry()) != null) {
                String entryName = ze.getName();
                //内容包含../目录，不允许解压，截断
                if (entryName.contains("../")) {
                    continue;
                }
                if (ze.isDirectory()) {
                    // Directory entry names end with a slash, and dropping the last character
                    // gives the folder path; for example, "img/icons/" becomes "img/icons".
                    String dirName = entryName.substring(0, entryName.length() - 1);
                    File file = new File(targetPath + File.separator + dirName);
                    // Entries that resolve outside the target are skipped, and extraction
                    // continues with the next entry.
                    if (!isInsideDir(file, canonicalTarget)) {
                        continue;
                    }
                    file.mkdirs();
                } else {
                    File file = new File(targetPath + File.separator + entryName);
                    if (!isInsideDir(file, canonicalTarget)) {
                        continue;
                    }
                    // Archives need not list a file's folders as entries of their own.
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                    FileOutputStream fout = new FileOutputStream(file);
                    byte[] bytes = new byte[1024];
                    int c;
                    // Progress is the cumulative byte count over trueSize as a whole percentage;
                    // for example, 512 of 2048 bytes gives 25. Chunks that stay within the same
                    // percent send no event.
                    while ((c = zis.read(bytes)) != -1) {
                        total += c;
                        int progress = (int) (total * 100 / trueSize);
                        updateProgress(progress);
                        fout.write(bytes, 0, c);
                        fout.flush();
                    }
                    fout.close();
                }
            }
            // zipDidEnd is sent on both success and failure, so JS can pair it with zipWillStart
            // once extraction has begun.
            zipListener.onZipDidEnd();
            zis.close();
        } catch (Exception e) {
            zipListener.onZipDidEnd();
            promise.reject("false");
            return false;
        }
        promise.resolve("true");

        return true;
    }

    private static boolean isInsideDir(File file, String canonicalBase) throws IOException {
        // A path counts as inside when it equals the base or starts with the base plus a
        // separator. The appended separator keeps a sibling such as /data/out2 from matching the
        // base /data/out.
        String canonicalPath = file.getCanonicalPath();
        return canonicalPath.equals(canonicalBase)
                || canonicalPath.startsWith(canonicalBase.endsWith(File.separator)
                ? canonicalBase : canonicalBase + File.separator);
    }

    private void updateProgress(int progress) {
        if (progress > lastProgress) {
            lastProgress = progress;
            zipListener.onZipProgress(progress);
        }
    }

    /**
     * Sums ZipEntry.getSize over all entries. A read failure is only printed, and the method
     * returns the total gathered so far, which is 0 if the file could not be opened.
     */
    public long getZipTrueSize(String filePath) {
        long size = 0;
        ZipFile f;
        try {
            f = new ZipFile(filePath);
            Enumeration<? extends ZipEntry> en = f.entries();
            while (en.hasMoreElements()) {
                size += en.nextElement().getSize();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return size;
    }

}
