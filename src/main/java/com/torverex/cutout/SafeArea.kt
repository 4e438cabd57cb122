/*
 * Detects screen cutouts and writes their insets into a Rect. The device checks either read a
 * system feature or call a vendor class by reflection; the reflective ones catch any exception,
 * log it through IFLogger and report false. The API 28 path copies all four safe insets from the
 * display cutout, while the other readers write one value to the single side that
 * applyInsetByRotation picks.
 */
package com.torverex.cutout

import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.view.Surface
import com.torverex.base.IFLogger

/**
 * Writes statusBarHeight into the one side of rect that the current rotation puts at the top of
 * the device; the other three sides are left as they are.
 */
fun applySafeArea(activity: Activity, statusBarHeight: Int, rect: Rect) {
    applyInsetByRotation(activity, statusBarHeight, rect)
}

/**
 * The public functions here only forward to the private ones below; the applySafeArea ones leave
 * rect untouched when there is nothing to apply.
 */
fun hasNotchOppo(activity: Activity): Boolean {
    return checkOppoFeature(activity)
}

fun hasNotchHuawei(context: Context): Boolean {
    return checkHuaweiNotch(context)
}

fun hasNotchVivo(context: Context): Boolean {
    return checkVivoNotch(context)
}

fun hasNotchXiaomi(context: Context): Boolean {
    return checkXiaomiNotch(context)
}

fun applySafeAreaHuawei(activity: Activity, rect: Rect) {
    return getSafeAreaInHuawei(activity, rect)
}

fun applySafeAreaOppo(activity: Activity, rect: Rect) {
    getSafeAreaInOppo(activity, rect)
}

fun applySafeAreaP(activity: Activity, rect: Rect) {
    getSafeAreaInP(activity, rect)
}

@TargetApi(Build.VERSION_CODES.P)
private fun getSafeAreaInP(activity: Activity, rect: Rect) {
    // With no display cutout, rect stays unchanged.
    activity.window.decorView.rootWindowInsets.displayCutout?.let {
        // Unlike the other readers, this path overwrites all four sides with the platform's safe
        // insets.
        rect.left = it.safeInsetLeft
        rect.top = it.safeInsetTop
        rect.right = it.safeInsetRight
        rect.bottom = it.safeInsetBottom

    }
}

// MIUI 小米手机（含 Redmi）
private fun checkXiaomiNotch(context: Context): Boolean {
    return try {
        var classLoader = context.getClassLoader();
        // Loaded by reflection, so on devices without this class the call throws and the check
        // reports false.
        val SystemProperties = classLoader.loadClass("android.os.SystemProperties");
        // javaPrimitiveType picks the getInt(String, int) overload, which the boxed Integer class
        // would not match; invoking with the class as receiver calls it as a static method.
        val getInt = SystemProperties.getMethod("getInt", String::class.java, Int::class.javaPrimitiveType);
        // The property reads as 0 when unset, so only an explicit 1 counts as a notch.
        getInt.invoke(SystemProperties, "ro.miui.notch", 0) as Int == 1;
    } catch (e: IllegalArgumentException) {
        IFLogger.error("hasNotchSupport Exception")
        false;
    } catch (e: Exception) {
        IFLogger.error("hasNotchSupport Exception")
        false;
    }
}

// VIVO 手机
private fun checkVivoNotch(context: Context): Boolean {
    return try {
        val ftFeature = context.classLoader.loadClass("android.util.FtFeature")
        // In Kotlin, Int::class.java is the primitive int class, so this finds the overload that
        // takes an int.
        val isFeatureSupport = ftFeature.getMethod("isFeatureSupport", Int::class.java)
        // Invoked with the class as receiver, as a static method; any failure reports no notch.
        isFeatureSupport.invoke(ftFeature, 0x00000020) as Boolean
    } catch (e: Exception) {
        IFLogger.error("isFeatureSupport Exception")
        false
    }
}

// oppo 手机
private fun checkOppoFeature(activity: Activity): Boolean {
    // No reflection here: an absent feature simply gives false.
    return (activity.packageManager.hasSystemFeature("com.oppo.feature.screen.heteromorphism"))
}

// huawei
private fun checkHuaweiNotch(context: Context): Boolean {
    return try {
        val classLoader = context.classLoader
        val cls = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
        // Looked up with no parameters and invoked with the class as receiver, as a static method;
        // a missing class or method, or a non-Boolean result, lands in the catch.
        var get = cls.getMethod("hasNotchInScreen")
        get.invoke(cls) as Boolean;
    } catch (e: Exception) {
        IFLogger.error("hasNotchInScreen Exception");
        false;
    }
}

// oppo 手机
private fun getSafeAreaInOppo(activity: Activity, rect: Rect) {
    // Applied only when the feature is present; otherwise rect keeps what the caller set.
    if (checkOppoFeature(activity)) {
        applyInsetByRotation(activity, 80, rect)
    }
}

// huawei 获取刘海尺寸：width、height int[0]值为刘海宽度 int[1]值为刘海高度。
private fun getNotchSizeHuawei(activity: Activity): IntArray {
    // Stays [0, 0] if the lookup fails, which later gives a zero inset.
    var ret = intArrayOf(0, 0)
    try {
        val classLoader = activity.classLoader
        val cls = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil")
        val get = cls.getMethod("getNotchSize")
        // ret is replaced only when the call and the cast both succeed.
        ret = get.invoke(cls) as IntArray
    } catch (e: Exception) {
        IFLogger.error("test", "getNotchSize Exception");
    }
    return ret

}

// huawei 手机
private fun getSafeAreaInHuawei(activity: Activity, rect: Rect) {
    // The notch check runs first, so without a notch rect is left unchanged and getNotchSize is
    // never called.
    if (checkHuaweiNotch(activity)) {
        val notchSizeHuawei = getNotchSizeHuawei(activity)
        // Only index 1, the notch height, is used as the inset.
        applyInsetByRotation(
            activity,
            notchSizeHuawei[1], rect
        )
    }
}

private fun applyInsetByRotation(activity: Activity, inset: Int, rect: Rect) {
    // Rotation 0 sets top, 90 left, 270 right and 180 bottom. Sides that don't match the rotation
    // keep whatever the caller put there.
    val rotation: Int = activity.windowManager.defaultDisplay.rotation
    // There is no else branch, so any other rotation value changes nothing. With an inset of 96 at
    // ROTATION_180, only rect.bottom becomes 96.
    when (rotation) {
        Surface.ROTATION_0 -> {//标准竖屏
            rect.top = inset
        }
        Surface.ROTATION_90 -> {
            rect.left = inset
        }
        Surface.ROTATION_270 -> {
            rect.right = inset
        }
        Surface.ROTATION_180 -> {
            rect.bottom = inset
        }
    }
}
