/*
 * Builds the constants this module exports to JavaScript from two application meta-data strings
 * read once at construction: a resource-name prefix and a JSON text describing the OEM package.
 * Each time the constants are requested, the JSON is parsed again, or an empty object is used, and
 * isOEM, currentVersion and packageTime are added. The whole tree is then walked in place, and
 * every string of the form "@string/name" is replaced by the app string resource named prefix plus
 * name, when that resource exists.
 */
package com.torverex.oem

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.torverex.base.IFLogger
import com.torverex.base.util.StringUtils

class FCTConfigurationManager (reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {


    companion object {
        private const val TAG = "FCTConfigurationManager"

        /**
         * Both keys are meta-data names on the application; when a key is absent it reads as "".
         */
        private const val KEY_OEM_RES_PREFIX = "com.torverex.oemConfig.resPrefix"
        private const val KEY_OEM_PACKAGE_INFO = "com.torverex.oemConfig.oemPackageInfo"
    }

    private val mResources = reactContext.resources
    private val mPackageName = reactContext.packageName

    //oem custom resource prefix
    private val oemResPrefix :String
    //oem package info
    private val oemPackageInfo : String

    /**
     * This runs once in the constructor, so later changes to the meta-data are not seen; when no
     * meta-data is present, both fields become "".
     */
    init {
        this.getApplicationMetaData(reactContext).run {
            oemResPrefix = getString(KEY_OEM_RES_PREFIX, "")
            oemPackageInfo = getString(KEY_OEM_PACKAGE_INFO, "")
        }
    }


    /*** get oem info, localized */
    private val oemInfo:Map<String, Any>
        get() = (JSON.parseObject(oemPackageInfo) ?: JSONObject()).apply {
            // A blank package-info string marks a non-OEM build; any keys in the parsed JSON with
            // these three names are overwritten.
            put("isOEM", oemPackageInfo.isNotBlank())
            //get current version
            put("currentVersion", versionName)
            //get package time
            val packageTime = reactApplicationContext.getString(R.string.fr_build_time)
            // Localization runs after these puts, so an added value that starts with "@string/" is
            // resolved as well.
            put("packageTime", packageTime)

            //localize this
            this.localize()
        }


    private val versionName: String
        get() {
            val packageName = reactApplicationContext.packageName
            val pm = reactApplicationContext.packageManager
            try {
                val info = pm.getPackageInfo(packageName, 0)
                return info.versionName
            } catch (e: PackageManager.NameNotFoundException) {
                IFLogger.error("error in get version", e)
            }
            // This line is reached only when the package lookup fails, and the version is then
            // empty.
            return ""
        }

    override fun getName(): String {
        return TAG
    }

    override fun getConstants(): Map<String, Any> {
        // oemInfo is a getter, so every call parses and localizes the JSON again.
        return oemInfo
    }

    /*** get metadata of app */
    private fun getApplicationMetaData(context: Context): Bundle {
        try {
            val ai = context.packageManager.getApplicationInfo(
                context.packageName,
                PackageManager.GET_META_DATA
            )
            // A manifest with no meta-data yields Bundle.EMPTY, so the init reads fall back to "".
            return ai.metaData ?: Bundle.EMPTY
        } catch (e: PackageManager.NameNotFoundException) {
            IFLogger.error("error in load meta data for oem")
            return Bundle.EMPTY
        }
    }

    /**
     * this function will change origin map
     */
    private fun JSONObject?.localize() {
        // Nested objects and arrays are localized by recursion; null values, numbers and booleans
        // are left unchanged.
        this ?: return
        val iterator = this.iterator()
        while (iterator.hasNext()) {
            val entry = iterator.next()
            val value = entry.value ?: continue
            when (value) {
                is String -> {
                    // setValue replaces the value without a structural change, so the iteration
                    // continues safely.
                    entry.setValue(value.getLocalizedString())
                }
                is JSONObject -> {
                    value.localize()
                }
                is JSONArray -> {
                    value.localize()
                }
                else -> {
                }
            }
        }
    }

    /**
     * this function will change origin array
     */
    private fun JSONArray?.localize() {
        this ?: return
        // set() replaces the current element in place; items that are not strings, objects or
        // arrays are skipped.
        var iterator = this.listIterator();
        while (iterator.hasNext()) {
            var item = iterator.next()
            if(item is String) {
                iterator.set(item.getLocalizedString())
                continue
            }
            if(item is JSONObject) {
                item.localize()
                continue
            }
            if(item is JSONArray) {
                item.localize()
                continue
            }
        }
    }

    /**
     * get string's value for local
     */
    private fun String?.getLocalizedString(): String {
        // Whatever StringUtils.isEmpty accepts, including null, becomes "".
        if (StringUtils.isEmpty(this))
            return ""

        if(!this!!.startsWith("@string/")) {
            return this
        }

        //get string alternative
        val resName = oemResPrefix + this.replace("@string/", "")
        val resId: Int = mResources.getIdentifier(resName, "string", mPackageName)
        // getIdentifier returns 0 when no string resource has that name, and in that case the
        // original text is kept.
        return if (resId != 0) {
            mResources.getString(resId)
        } else {
            this
        }
    }
}
