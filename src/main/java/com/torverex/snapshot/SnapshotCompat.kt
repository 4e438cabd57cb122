/*
 * Captures the screen as a bitmap for a React Native app, crops it to the rectangle given in
 * SnapshotOptions, and passes it to a listener. The implementation is chosen by API level. On
 * Lollipop and later, with options enabled, it gets screen-capture permission and mirrors the
 * screen into a virtual display backed by an ImageReader. It then reads the first frame and tears
 * down the display, reader and projection. Otherwise it reads the activity's content view from its
 * drawing cache. Both paths crop through the shared resizeImage helper.
 */
package com.torverex.snapshot

import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.PixelFormat
import android.hardware.display.DisplayManager
import android.hardware.display.VirtualDisplay
import android.media.ImageReader
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.Process
import android.view.View
import io.reactivex.Emitter
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import com.facebook.react.bridge.ActivityEventListener
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.DisplayMetricsHolder
import java.util.concurrent.TimeUnit
import kotlin.math.min

class SnapshotCompat(private val reactContext: ReactApplicationContext) {
    private var impl: SnapshotCompatImpl

    /**
     * Receives the cropped bitmap, or null when there is no activity, the view is empty,
     * permission is denied or the capture stream fails.
     */
    interface OnCaptureListener {
        fun onCapture(capture: Bitmap?)
    }

    init {
        // The choice is made once per instance, so devices below Lollipop never reach the
        // projection code.
        impl = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) LollipopSnapshotCompatImpl(reactContext) else BaseSnapshotCompatImpl()
    }

    fun capturePicture(listener: OnCaptureListener, options: SnapshotOptions) {
        impl.capturePicture(reactContext, listener, options)
    }

    internal interface SnapshotCompatImpl {
        fun capturePicture(reactContext: ReactApplicationContext, listener: OnCaptureListener, options: SnapshotOptions)
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private class LollipopSnapshotCompatImpl(private val reactContext: ReactApplicationContext) : BaseSnapshotCompatImpl(), ActivityEventListener {
        private val mMediaProjectionManager: MediaProjectionManager = reactContext.getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
        private var mMediaProjection: MediaProjection? = null
        private var mImageReader: ImageReader? = null
        private var mVirtualDisplay: VirtualDisplay? = null
        /**
         * Holds the pending requestPermission stream while the system prompt is open, so
         * onActivityResult can complete or fail it.
         */
        private var permissionEmitter: Emitter<Boolean>? = null
        /**
         * The Intent from the last granted prompt, kept so later captures can rebuild a projection
         * without showing the prompt again; cleared on denial.
         */
        private var permissionData: Intent? = null
        private var mBackgroundHandler: Handler? = null

        init {
            // Without this registration the prompt's result never reaches onActivityResult, and
            // the permission stream would never emit.
            reactContext.addActivityEventListener(this)
        }

        /**
         * Creates the capture thread on first use and reuses it afterwards, so image-available
         * callbacks run off the main looper.
         */
        private fun getBackgroundHandler(): Handler? {
            if (mBackgroundHandler == null) {
                val backgroundThread = HandlerThread("Capture-Thread", Process.THREAD_PRIORITY_BACKGROUND)
                backgroundThread.start()
                mBackgroundHandler = Handler(backgroundThread.getLooper())
            }
            return mBackgroundHandler
        }


        override fun capturePicture(reactContext: ReactApplicationContext, listener: SnapshotCompat.OnCaptureListener, options: SnapshotOptions) {
            // A disabled option skips the projection entirely and falls back to the drawing-cache
            // capture.
            if (!options.enabled) {
                super.capturePicture(reactContext, listener, options)
                return
            }
            // doFinally calls release after both success and error, so every capture starts from a
            // fresh projection, reader and display. A denied prompt also reports null, through the
            // outer error handler.
            requestPermission().subscribe(object: Consumer<Boolean> {
                override fun accept(showPermissionPrompt: Boolean) {
                    startScreenShotInternal(showPermissionPrompt, options)
                            .doFinally(Action { release() })
                            .subscribeOn(Schedulers.io())
                            .subscribe( { bitmap -> listener.onCapture(bitmap) }, { _ -> listener.onCapture(null) })
                }}
            ,{ _ -> listener.onCapture(null) })
        }

        private fun startScreenShotInternal(showPermissionPrompt: Boolean, options: SnapshotOptions): Observable<Bitmap> {
            // The 200 ms wait applies only when the prompt was just shown; when a saved grant was
            // reused, the frame is read at once.
            val delay: Long = if (showPermissionPrompt) 200 else 0
            // Emits once, on the first frame the reader gets. The callback unregisters itself so
            // that later frames do not emit again.
            return Observable.create { emitter: ObservableEmitter<Boolean> ->
                virtualDisplay()
                mImageReader?.setOnImageAvailableListener({ _ ->
                    mImageReader?.setOnImageAvailableListener(null, null)
                    emitter.onNext(true)
                    emitter.onComplete()
                }, getBackgroundHandler())
            }.delay(delay, TimeUnit.MILLISECONDS).map { _ ->
                captureLollipop(options)
            }
        }

        /**
         * Needs mMediaProjection from requestPermission. If it is null, the !! throws inside
         * Observable.create, which RxJava routes to onError, so the listener gets null.
         */
        private fun virtualDisplay() {
            if (mVirtualDisplay != null) return
            val metrics = DisplayMetricsHolder.getScreenDisplayMetrics()
            val width = metrics.widthPixels
            val height = metrics.heightPixels
            val density = metrics.densityDpi
            if (mImageReader == null) {
                // A single-image reader at full screen size, so acquireLatestImage returns the
                // newest frame.
                mImageReader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 1)
            }
            mVirtualDisplay = mMediaProjection!!.createVirtualDisplay("screen-mirror", width, height, density, DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC or DisplayManager.VIRTUAL_DISPLAY_FLAG_OWN_CONTENT_ONLY, mImageReader!!.surface, null, null)
        }

        private fun captureLollipop(options: SnapshotOptions): Bitmap {
            val image = mImageReader!!.acquireLatestImage()
            val imgWidth = image.width
            val imgHeight = image.height
            val plane = image.planes[0]
            val buffer = plane.buffer
            val pixelStride = plane.pixelStride
            val rowStride = plane.rowStride
            // Rows may be padded beyond width * pixelStride, so the bitmap is widened to hold the padding
            val rowPadding = rowStride - pixelStride * imgWidth
            // Example: width 1080, pixelStride 4, rowStride 4352 gives rowPadding 32 and a bitmap
            // 1088 wide. resizeImage then crops back to 1080, because it is given imgWidth and not
            // the bitmap width.
            val bitmap = Bitmap.createBitmap(imgWidth + rowPadding / pixelStride, imgHeight, Bitmap.Config.ARGB_8888)
            bitmap.copyPixelsFromBuffer(buffer)
            val result = resizeImage(bitmap, imgWidth, imgHeight, options)
            image.close()
            return result
        }

        /**
         * Releases the display before closing the reader whose surface it draws into, then stops
         * the projection. The next capture rebuilds all three.
         */
        private fun release() {
            mVirtualDisplay?.release()
            mVirtualDisplay = null
            mImageReader?.close()
            mImageReader = null
            mMediaProjection?.stop()
            mMediaProjection = null
        }

        /**
         * Emits false when a saved grant yields a projection, so there is no delay. Otherwise it
         * launches the prompt, and onActivityResult later emits true. A missing current activity
         * makes the !! throw, and that becomes an error.
         */
        private fun requestPermission(): Observable<Boolean> {
            return Observable.create { it: ObservableEmitter<Boolean> ->
                if (permissionData != null) {
                    mMediaProjection = mMediaProjectionManager.getMediaProjection(Activity.RESULT_OK, permissionData!!)
                }
                if (mMediaProjection != null) {
                    it.onNext(false)
                    it.onComplete()
                } else {
                    permissionEmitter = it
                    val currentActivity = reactContext.currentActivity!!
                    currentActivity.startActivityForResult(mMediaProjectionManager.createScreenCaptureIntent(), MEDIA_PROJECTION_REQUEST_CODE)
                }
            }
        }

        override fun onActivityResult(activity: Activity?, requestCode: Int, resultCode: Int, data: Intent?) {
            // Other request codes belong to other components and are ignored.
            if (requestCode != MEDIA_PROJECTION_REQUEST_CODE) return
            // A cancelled or empty result fails the pending stream, and a later capture will
            // prompt again.
            if (resultCode == Activity.RESULT_OK && data != null) {
                permissionData = data
                mMediaProjection = mMediaProjectionManager.getMediaProjection(resultCode, data)
                permissionEmitter?.onNext(true)
                permissionEmitter?.onComplete()
            } else {
                permissionData = null
                permissionEmitter?.onError(IllegalStateException())
            }
        }

        override fun onNewIntent(intent: Intent?) {}
    }

    /**
     * Used before Lollipop and when the options are disabled. It renders only the activity's
     * content view, not the whole screen.
     */
    private open class BaseSnapshotCompatImpl : SnapshotCompatImpl {

        override fun capturePicture(reactContext: ReactApplicationContext, listener: SnapshotCompat.OnCaptureListener, options: SnapshotOptions) {
            val currentActivity = reactContext.currentActivity
            if (currentActivity == null) {
                listener.onCapture(null)
                return
            }
            val window = currentActivity.window
            val root = window.decorView.findViewById<View>(android.R.id.content)
            // A view with zero size cannot produce a drawing cache, so this returns null early.
            if (root == null || root.width == 0 || root.height == 0) {
                listener.onCapture(null)
                return
            }
            root.isDrawingCacheEnabled = true
            val bitmap = root.drawingCache
            val result = resizeImage(bitmap, bitmap.width, bitmap.height, options)
            // Caching is switched off only after resizeImage has made its cropped copy from the
            // cache bitmap.
            root.isDrawingCacheEnabled = false
            listener.onCapture(result)
        }
    }

    companion object {
        /**
         * Identifies the projection prompt's result in onActivityResult.
         */
        private const val MEDIA_PROJECTION_REQUEST_CODE = 2

        /**
         * Clamps the origin to at least 0 and caps the size to what remains past it. Example: for
         * a 1080×1920 image with x=100, y=-20, width=2000 and height=500, the crop is (100, 0,
         * 980, 500). An origin at or past the edge gives a size of zero or less, which
         * createBitmap rejects by throwing.
         */
        private fun resizeImage(bitmap: Bitmap, bitmapWidth: Int, bitmapHeight: Int, options: SnapshotOptions): Bitmap {
            val x = Math.max(0, options.x)
            val y = Math.max(0, options.y)
            return Bitmap.createBitmap(bitmap, x, y, min(options.width, bitmapWidth - x), min(options.height, bitmapHeight - y))
        }
    }
}
