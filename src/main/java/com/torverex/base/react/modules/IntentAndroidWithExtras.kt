/*
 * Extends React Native's IntentModule to change how the launch URL is reported and how URLs are
 * opened. getInitialURL turns a VIEW intent's data into a URL that also carries every extra as a
 * query parameter. A scheme-less intent that came from another app is rebuilt into a
 * finereport-scheme URL from its extras. openURL starts a VIEW intent and adds a new-task flag
 * when needed, and for http(s) links with several handlers it shows a browser chooser. Both paths
 * share appendQueryFromBundle.
 */
package com.torverex.base.react.modules

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import com.facebook.react.bridge.JSApplicationIllegalArgumentException
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.modules.intent.IntentModule
import com.torverex.base.R

class IntentAndroidWithExtras(context: ReactApplicationContext?) : IntentModule(context) {

    @ReactMethod
    override fun getInitialURL(promise: Promise) {
        try {
            // This stays null when there is no activity or neither branch matches, so JavaScript
            // then receives null.
            var initialURL: String? = null
            val activity: Activity? = currentActivity
            if (activity != null) {
                val intent: Intent = activity.intent
                val action = intent.action
                var extras = intent.extras
                var uri: Uri? = intent.data
                if ((Intent.ACTION_VIEW == action) && (uri != null)) {
                    if (extras != null) {
                        val builder = uri.buildUpon()
                        appendQueryFromBundle(builder, extras)
                        uri = builder.build()
                    }
                    initialURL = uri.toString()
                } else {
                    /**
                     * 没有 scheme 时，仅当 intent 来源自外部应用且带有 extras，才把 extras 拼成 finereport 链接
                     */
                    val scheme: String? = intent.scheme
                    // The URL is built only when the scheme is null or blank, the launch passes
                    // isFromOutApp, and the extras are non-empty.
                    if ((scheme.isNullOrBlank() && isFromOutApp(intent) && extras != null && !extras.isEmpty)) {
                        // The URL gets an empty authority, and its query holds the extras.
                        val builder = Uri.Builder()
                                .scheme("finereport")
                                .authority("")
                        appendQueryFromBundle(builder, extras)
                        initialURL = builder.build().toString()
                    }
                }
            }
            promise.resolve(initialURL)
        } catch (e: Exception) {
            promise.reject(JSApplicationIllegalArgumentException(
                    "Could not get the initial URL : " + e.message))
        }
    }

    @ReactMethod
    override fun canOpenURL(url: String?, promise: Promise?) {
        super.canOpenURL(url, promise)
    }

    @ReactMethod
    override fun openURL(url: String?, promise: Promise) {
        // Null, empty and whitespace-only URLs are rejected before any intent is built.
        if (url.isNullOrBlank()) {
            promise.reject(JSApplicationIllegalArgumentException(
                    "Invalid URL: $url"))
            return
        }
        try {
            val activity: Activity? = currentActivity
            val uri = Uri.parse(url)
            var intent = Intent(Intent.ACTION_VIEW, uri)

            val pkgName = reactApplicationContext.packageName
            // When no activity resolves the intent, this becomes "", which never equals the
            // package name, so the new-task flag is added and the later startActivity failure is
            // caught below.
            val launchPkgName = intent.resolveActivity(reactApplicationContext.packageManager)?.packageName
                    ?: ""
            // Starting from the application context requires FLAG_ACTIVITY_NEW_TASK, and the flag
            // is also added when the handler belongs to a different package.
            if (activity == null || pkgName != launchPkgName) {//如果找不到context，就用applicationContext
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            if (uri.scheme == "http" || uri.scheme == "https") {//当用浏览器打开网页时，如果有多个浏览器支持打开，采用弹窗的形式
                // The chooser is used only when more than one activity matches. A single browser
                // opens directly.
                if (reactApplicationContext.packageManager.queryIntentActivities(intent, 0).size > 1) {
                    intent = Intent.createChooser(intent, reactApplicationContext.getString(R.string.fr_base_choose_browser))
                }
            }
            if (activity != null) {
                activity.startActivity(intent)
            } else {
                reactApplicationContext.startActivity(intent)
            }
            // The promise resolves true once startActivity returns without throwing.
            promise.resolve(true)
        } catch (e: Exception) {
            promise.reject(JSApplicationIllegalArgumentException("Could not open URL '$url': ${e.message}"))
        }
    }

    /**
     * Either the type marker or a MAIN launch carrying a known key counts as coming from outside.
     */
    private fun isFromOutApp(intent: Intent): Boolean {
        return isLaunchByActivityClassName(intent) || isLaunchByPackageName(intent)
    }

    private fun isLaunchByActivityClassName(intent: Intent): Boolean {
        // TextUtils.equals treats a null type as unequal, so intents with no type return false.
        return TextUtils.equals(intent.type, "launchAppByActivityClassName")
    }

    private fun isLaunchByPackageName(intent: Intent): Boolean {
        // This is true only for ACTION_MAIN intents whose non-empty extras contain at least one of
        // the names from LaunchPackageNames.names().
        return if (Intent.ACTION_MAIN == intent.action) {
            val extras = intent.extras
            if (extras == null || extras.isEmpty) {
                return false
            }
            LaunchPackageNames.names().any {
                extras.containsKey(it)
            }
        } else {
            false
        }
    }

    /**
     * A null bundle leaves the builder unchanged. Each value is added through its toString().
     */
    private fun appendQueryFromBundle(builder: Uri.Builder, bundle: Bundle?) {
        if (bundle == null) {
            return
        }
        for (key in bundle.keySet()) {
            builder.appendQueryParameter(key, bundle[key]?.toString())
        }
    }
}
