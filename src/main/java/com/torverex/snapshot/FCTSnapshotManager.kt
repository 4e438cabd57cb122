/*
 * Exposes screen capture to React Native JavaScript. takeSnapshot reads SnapshotOptions and has
 * SnapshotCompat capture a Bitmap on the main thread. On an io thread it then writes the bitmap to
 * a numbered file in the share directory, recycles the bitmap and answers the callback with a map
 * of uri and errorCode. setScreenShotEnabled toggles FLAG_SECURE on the current activity's window.
 * The file counter and last path are shared between snapshots and change only inside the
 * synchronized image2Uri.
 */
package com.torverex.snapshot

import android.graphics.Bitmap
import android.view.WindowManager
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap
import com.torverex.base.util.FileUtils
import com.torverex.base.util.optString
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.HashMap

class FCTSnapshotManager(reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {

    private val snapshot = SnapshotCompat(reactContext)
    /**
     * Starts at 0 for each module instance, so names like share0.jpg recur, and an existing file
     * of that name is overwritten.
     */
    private var fileNumber = 0
    private var lastSavedFileName = ""

    /**
     * Of these codes, this class only ever sends SHOT_SUCCESS and SHOT_FAIL_NOVIEW.
     */
    override fun getConstants(): MutableMap<String, Any> {
        return HashMap<String, Any>().apply {
            put("SHOT_SUCCESS", SHOT_SUCCESS)
            put("SHOT_FAIL_PERMISSION", SHOT_FAIL_PERMISSION)
            put("SHOT_FAIL_NOVIEW", SHOT_FAIL_NOVIEW)
            put("SHOT_FAIL_UNKNOWN", SHOT_FAIL_UNKNOWN)
        }
    }

    @ReactMethod
    private fun setScreenShotEnabled(enable: Boolean) {
        // With no current activity the call does nothing; otherwise the flag change is posted to
        // the UI thread.
        val activity = currentActivity
        if (enable) {
            activity?.runOnUiThread {
                activity.window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
            }
        } else {
            activity?.runOnUiThread {
                activity.window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
            }
        }
    }

    @ReactMethod
    fun takeSnapshot(map: ReadableMap, cbk: Callback) {
        // Each snapshot answers its own callback once, even while another is still being taken.
        val param = SnapshotOptions.read(map)
        Observable.create(ObservableOnSubscribe<Bitmap> { emitter ->
            snapshot.capturePicture(object : SnapshotCompat.OnCaptureListener {
                override fun onCapture(bitmap: Bitmap?) {
                    // A null bitmap becomes an error, which is reported as SHOT_FAIL_NOVIEW.
                    if (bitmap == null) {
                        emitter.onError(NullPointerException())
                    } else {
                        emitter.onNext(bitmap)
                        emitter.onComplete()
                    }
                }
            }, param)
        }).subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(Schedulers.io())
            .map(Function<Bitmap, String> { bitmap ->
                image2Uri(
                    map.optString("format", "jpg"), bitmap
                ).also {
                    bitmap.recycle()
                }
            })
            .subscribe(Consumer<String> { uri -> invokeCallback(cbk, SHOT_SUCCESS, "file://" + uri) }, Consumer<Throwable> {
                // Any error, whether from capture or from writing the file, yields an empty uri
                // with SHOT_FAIL_NOVIEW.
                invokeCallback(
                    cbk, SHOT_FAIL_NOVIEW, ""
                )
            })
    }

    // Snapshots taken at once are written on two io threads; one at a time, each gets its own name.
    @Synchronized
    private fun image2Uri(format: String, bitmap: Bitmap): String {
        // For example, fileNumber 3 and format png give <share dir>/share3.png and leave the
        // counter at 4.
        lastSavedFileName = FileUtils.getShareDir(reactApplicationContext) + "/share" + fileNumber + "." + format
        fileNumber++
        return createFile(File(lastSavedFileName), bitmap)
    }

    private fun createFile(file: File, bitmap: Bitmap): String {
        if (!file.parentFile.exists()) {
            file.parentFile.mkdirs()
        }
        // Only a png extension gives PNG; any other format, jpg included, is written as JPEG at
        // quality 100 under that extension.
        FileOutputStream(file).use { fos ->
            ByteArrayOutputStream().use { bos ->
                bitmap.compress(if (file.extension == "png") Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG, 100, bos)
                fos.write(bos.toByteArray())
            }
        }
        return file.absolutePath
    }
    private fun invokeCallback(
        callback: Callback,
        errorCode: Int,
        uri: String
    ) {
        // Both keys are always set, and uri is empty on failure.
        val out: WritableMap = Arguments.createMap()
        out.putString("uri", uri)
        out.putInt("errorCode", errorCode)
        callback.invoke(out)
    }

    /**
     * JavaScript finds the module under this name.
     */
    override fun getName() = TAG

    companion object {
        private const val TAG = "FCTSnapshotManager"

        private const val SHOT_SUCCESS = 0
        private const val SHOT_FAIL_PERMISSION = 1
        private const val SHOT_FAIL_NOVIEW = 2
        private const val SHOT_FAIL_UNKNOWN = 3
    }
}
