/*
 * Answers permission queries from React Native in three ways, depending on the Android version and
 * the device. On API 23 and above, calls go to the base module, except CAMERA on vivo devices,
 * which is checked by opening the back camera and reading a private boolean field through
 * reflection. Below API 23, a permission is first checked against the process grant. It is then
 * mapped to an app-op code and checked through hidden AppOpsManager methods, and an allowed camera
 * op is confirmed by opening the camera. The reflected handles are resolved lazily once in the
 * companion and shared by every instance.
 */
package com.torverex.base.react.modules

import android.Manifest
import android.annotation.TargetApi
import android.app.AppOpsManager
import android.content.Context
import android.content.pm.PackageManager
import android.hardware.Camera
import android.os.Build
import android.os.Process
import android.support.v4.content.PermissionChecker
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.WritableMap
import com.facebook.react.bridge.WritableNativeMap
import com.facebook.react.modules.permissions.PermissionsModule
import com.torverex.base.IFLogger
import com.torverex.base.util.RomUtils
import java.lang.reflect.Field
import java.lang.reflect.Method

/**
 * 6.0以下系统通过 AppOps 检测权限，相机权限再尝试打开相机进行确认；
 * vivo 机型在6.0及以上系统通过反射读取 Camera 的权限字段来检测相机权限
 */
class PermissionsModuleCompat(reactContext: ReactApplicationContext) : PermissionsModule(reactContext) {
    /**
     * 当前权限是否被启用
     *
     * @param permission 权限
     * @param promise
     */
    @ReactMethod
    override fun checkPermission(permission: String, promise: Promise) {
        // API 23 and above have runtime permissions, so the base module answers, apart from the
        // vivo camera case.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // check camera for vivo phones on 6.0 and above
            if (Manifest.permission.CAMERA == permission && RomUtils.isVivo()) {
                // Resolves a Boolean here, just as the pre-23 path below does.
                promise.resolve(hasCameraPermission4Vivo())
                return
            }
            super.checkPermission(permission, promise)
            return
        }
        val context = reactApplicationContext.baseContext
        // Below API 23 permissions are granted at install, so a denial here ends the check without
        // asking app ops.
        if (context.checkPermission(permission, Process.myPid(), Process.myUid()) == PERMISSION_DENIED) {
            promise.resolve(false)
            return
        }
        // -1 means there is no usable op code, so nothing more can be checked and the permission
        // counts as granted.
        val op = permissionToOp(permission)
        if (op == -1) {
            promise.resolve(true)
        } else {
            // MODE_ALLOWED and PERMISSION_GRANTED are both 0, so checkOp returning
            // PERMISSION_GRANTED means the op is allowed.
            val status = checkOp(op)
            var result = status == PERMISSION_GRANTED
            if (result) {
                if (Manifest.permission.CAMERA == permission) {
                    // An allowed camera op is confirmed by actually opening the back camera, and a
                    // failed open turns the answer into false.
                    result = canOpenCamera()
                }
            }
            promise.resolve(result)
        }
    }

    /**
     * Request permission.
     *
     * @param permission Permission.
     * @param promise    A response containing granted if the request is
     * fulfilled and denied if the request was
     * rejected.
     */
    @ReactMethod
    override fun requestPermission(permission: String, promise: Promise) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Manifest.permission.CAMERA == permission && RomUtils.isVivo()) {
                requestCameraPermission4Vivo(permission, promise)
                return
            }
            super.requestPermission(permission, promise)
            return
        }
        // Unlike checkPermission, this path skips the process-grant check and goes straight to app
        // ops.
        val op = permissionToOp(permission)
        if (op == -1) {
            promise.resolve(GRANTED)
        } else {
            // noteOpNoThrow records the access as well as returning the mode. Any mode other than
            // 0, such as MODE_IGNORED, compares unequal to PERMISSION_GRANTED and gives DENIED.
            val status = requestOp(op)
            var result = status == PERMISSION_GRANTED
            if (result) {
                if (Manifest.permission.CAMERA == permission) {
                    result = canOpenCamera()
                }
            }
            // Resolves the strings GRANTED or DENIED, whereas checkPermission resolves a Boolean.
            promise.resolve(if (result) GRANTED else DENIED)
        }
    }

    /**
     * Request multiple permissions.
     *
     * @param permissions An array of permissions to request.
     * @param promise     A promise resolved with a map of results for the requested permissions.
     */
    @ReactMethod
    override fun requestMultiplePermissions(permissions: ReadableArray, promise: Promise) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            super.requestMultiplePermissions(permissions, promise)
            return
        }
        val context = reactApplicationContext.baseContext
        val results: WritableMap = WritableNativeMap()
        val pid = Process.myPid()
        val uid = Process.myUid()
        var index = 0
        val size = permissions.size()
        // Results are keyed by permission name, so a duplicate entry overwrites the earlier one.
        // Unlike requestPermission, a granted camera op is not confirmed by opening the camera.
        while (index < size) {
            val permission = permissions.getString(index)
            if (context.checkPermission(permission, pid, uid) == PERMISSION_DENIED) {
                results.putString(permission, DENIED)
            } else {
                val op = permissionToOp(permission)
                if (op == -1) {
                    results.putString(permission, GRANTED)
                } else {
                    val status = requestOp(op)
                    results.putString(permission, if (status == PERMISSION_GRANTED) GRANTED else DENIED)
                }
            }
            index++
        }
        promise.resolve(results)
    }

    /**
     * Determine whether you should show UI with rationale for requesting the
     * permission.
     *
     * @param permission A permission your app wants to request.
     * @param promise    A promise resolved with `true` if you should show rationale and
     * `false` if you should not.
     */
    @ReactMethod
    override fun shouldShowRequestPermissionRationale(permission: String?, promise: Promise?) {
        // Passes straight to the base module on every API level.
        super.shouldShowRequestPermissionRationale(permission, promise)
    }

    // returns the app op mode reported by noteOpNoThrow, MODE_ALLOWED when nothing is reported
    private fun requestOp(op: Int): Int {
        // AppOpsManager exists only from KitKat, so older systems, and any reflection failure,
        // fall through to PERMISSION_GRANTED.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                val appOps = reactApplicationContext
                        .getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
                val result = noteOpFunc?.invoke(appOps, op, Process.myUid(),
                        reactApplicationContext.packageName)
                // A null result, for example when noteOpFunc could not be found, or a non-Int
                // result is treated as MODE_ALLOWED.
                return result as? Int ?: MODE_ALLOWED
            } catch (e: Exception) {
                IFLogger.error("error in requestOp", e)
            }

        }
        return PERMISSION_GRANTED
    }

    /**
     * Returns PERMISSION_DENIED_APP_OP for any reported mode other than MODE_ALLOWED, such as
     * MODE_IGNORED or MODE_DEFAULT. A null result, for example when checkOpFunc is missing, or an
     * exception yields PERMISSION_GRANTED.
     */
    private fun checkOp(op: Int): Int {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                val appOps = reactApplicationContext
                        .getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
                val result = checkOpFunc?.invoke(appOps, op, Process.myUid(),
                        reactApplicationContext.packageName)
                if (result != null && result != MODE_ALLOWED) {
                    return PERMISSION_DENIED_APP_OP
                }
            } catch (e: Exception) {
                IFLogger.error( "error in check op", e)
            }

        }
        return PERMISSION_GRANTED
    }

    /**
     * checkSelfPermission needs API 23, and both callers reach this only after the API 23 check.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private fun hasCameraPermission4Vivo(): Boolean {
        // first check
        if (reactApplicationContext.baseContext
                        .checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return false
        }
        // open the back camera and read its permission flag by reflection
        var camera: Camera? = null
        return try {
            // If no back camera opens, the answer is false. camera stays null, so the finally
            // block releases nothing.
            camera = Camera.open(BACK_CAMERA) ?: return false
            // If the field lookup failed, casting null to Boolean throws, and the catch block
            // answers true.
            vivoCameraPermissionField?.get(camera) as Boolean
        } catch (e: Exception) {
            IFLogger.error("error in check vivo camera permission", e)
            // The runtime grant has already passed by this point, so an error in the field read
            // leaves the answer true.
            true
        } finally {
            // Releasing the camera in finally means it is freed on every path, so later opens by
            // this or other code are not blocked.
            camera?.release()
        }

    }

    @TargetApi(Build.VERSION_CODES.M)
    private fun requestCameraPermission4Vivo(permission: String, promise: Promise) {
        // An already-granted camera permission is still verified through the field read. Otherwise
        // the base module makes the request and resolves the result.
        if (reactApplicationContext.baseContext
                        .checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            promise.resolve(hasCameraPermission4Vivo())
        } else {
            super.requestPermission(permission, promise)
        }
    }

    /**
     * Reading the parameters and writing them back uses the open camera. An exception from open or
     * from either call makes the answer false.
     */
    private fun canOpenCamera(): Boolean {
        var camera: Camera? = null
        return try {
            camera = Camera.open(BACK_CAMERA) ?: return false
            val params = camera.parameters
            camera.parameters = params
            true
        } catch (e: Exception) {
            IFLogger.error("error in check camera permission", e)
            false
        } finally {
            camera?.release()
        }
    }

    companion object {

        const val PERMISSION_GRANTED = PackageManager.PERMISSION_GRANTED
        const val MODE_ALLOWED = AppOpsManager.MODE_ALLOWED
        /**
         * Hidden op codes, used only through sPermToOp and accepted only when below numOp.
         */
        private const val OP_COARSE_LOCATION = 0
        private const val OP_FINE_LOCATION = 1
        private const val OP_CAMERA = 26
        const val MODE_IGNORED = AppOpsManager.MODE_IGNORED
        const val MODE_DEFAULT = AppOpsManager.MODE_DEFAULT
        const val PERMISSION_DENIED = PackageManager.PERMISSION_DENIED
        const val PERMISSION_DENIED_APP_OP = PermissionChecker.PERMISSION_DENIED_APP_OP

        /**
         * If the hidden op count cannot be read, it becomes -1. permissionToOp then returns -1 for
         * every permission, so app ops are never consulted.
         */
        private val numOp by lazy {
            try {
                AppOpsManager::class.java.getDeclaredField("_NUM_OP").getInt(null)
            } catch (e: Throwable) {
                IFLogger.error("error in get max op num", e)
                -1
            }
        }

        /**
         * Resolved on first use and cached. A null value makes checkOp report granted.
         */
        val checkOpFunc: Method? by lazy {
            try {
                AppOpsManager::class.java.getDeclaredMethod("checkOpNoThrow",
                        Integer.TYPE, Integer.TYPE, String::class.java)
            } catch (e: Throwable) {
                IFLogger.error( "error in get checkOp func", e)
                null
            }
        }

        /**
         * Resolved on first use and cached. A null value makes requestOp report MODE_ALLOWED.
         */
        val noteOpFunc: Method? by lazy {
            try {
                AppOpsManager::class.java.getDeclaredMethod("noteOpNoThrow",
                        Integer.TYPE, Integer.TYPE, String::class.java)
            } catch (e: Throwable) {
                IFLogger.error( "error in get noteOp func", e)
                null
            }
        }

        /**
         * Any lookup failure is swallowed and leaves the field null. Access is opened once here,
         * so later reads need no setup.
         */
        val vivoCameraPermissionField: Field? by lazy {
            var field: Field? = null
            try {
                val declaredField = Camera::class.java.getDeclaredField("mHasPermission")
                if (declaredField != null) {
                    declaredField.isAccessible = true
                    field = declaredField
                }
            } catch (ignored: Throwable) {
            }
            field
        }

        /**
         * Only these three permissions have app-op codes, and every other permission maps to -1.
         */
        private val sPermToOp = mapOf(
                Manifest.permission.ACCESS_COARSE_LOCATION to OP_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION to OP_FINE_LOCATION,
                Manifest.permission.CAMERA to OP_CAMERA // Camera
        )
        const val GRANTED = "granted"
        const val DENIED = "denied"

        const val NEVER_ASK_AGAIN = "never_ask_again"

        /**
         * Camera id passed to Camera.open in both camera probes.
         */
        const val BACK_CAMERA = 0

        /**
         * For example, ACCESS_FINE_LOCATION maps to 1. If numOp were 60, 1 is below 60 and 1 is
         * returned, but if numOp is -1 the result is -1.
         */
        fun permissionToOp(permission: String): Int {
            val op = sPermToOp[permission]
            return if (op != null && op < numOp) {
                op
            } else -1
        }
    }
}
