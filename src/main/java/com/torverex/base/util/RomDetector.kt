/*
 * Identifies the vendor ROM once, at object initialization, by reading system properties through
 * the hidden SystemProperties.get via reflection. Keys are probed in a fixed order, and the first
 * one with a non-blank value decides the Rom. The is* queries compare against that cached result.
 */
package com.torverex.base.util

import android.annotation.SuppressLint
import com.torverex.base.IFLogger
import java.lang.reflect.Method

/**
 * 检测国产Rom信息
 */
@SuppressLint("PrivateApi")
object RomDetector {

  /**
   * Lazy, so a reflection failure surfaces inside detectRom's try and yields UNKNOWN.
   */
  private val SystemProperties: Class<*> by lazy {
    Class.forName("android.os.SystemProperties")
  }
  private val SystemPropertiesGet: Method by lazy {
    SystemProperties.getDeclaredMethod("get", String::class.java, String::class.java)
  }
  /**
   * Initialized eagerly. The lazy properties above are declared first and the keys are
   * compile-time constants, so detectRom can use both here.
   */
  private val rom: Rom = detectRom()

  private const val KEY_VERSION_MIUI = "ro.miui.ui.version.name"
  private const val KEY_VERSION_EMUI = "ro.build.version.emui"
  private const val KEY_VERSION_OPPO = "ro.build.version.opporom"
  private const val KEY_VERSION_SMARTISAN = "ro.smartisan.version"
  private const val KEY_VERSION_VIVO = "ro.vivo.os.version"
  private const val KEY_FLYME_PUBLISHED = "ro.flyme.published"
  private const val KEY_FLYME_ICON = "persist.sys.use.flyme.icon"
  private const val KEY_FLYME_FLYME = "ro.meizu.setupwizard.flyme"

  enum class Rom {
    MIUI, EMUI, OPPO, VIVO, SMARTISAN, FLYME, UNKNOWN
  }

  fun isMiui(): Boolean {
    return rom == Rom.MIUI
  }

  fun isOppo(): Boolean {
    return rom == Rom.OPPO
  }

  fun isVivo(): Boolean {
    return rom == Rom.VIVO
  }

  fun isHuawei(): Boolean {
    return rom == Rom.EMUI
  }

  // 获取Rom信息
  private fun detectRom(): Rom {
    // Order decides ties: a device exposing both MIUI and EMUI keys is reported as MIUI.
    try {
      if (containsKey(KEY_VERSION_MIUI)) {
        return Rom.MIUI
      } else if (containsKey(KEY_VERSION_EMUI)) {
        return Rom.EMUI
      } else if (containsKey(KEY_VERSION_OPPO)) {
        return Rom.OPPO
      } else if (containsKey(KEY_VERSION_VIVO)) {
        return Rom.VIVO
      } else if (containsKey(KEY_VERSION_SMARTISAN)) {
        return Rom.SMARTISAN
      } else if (containsKey(KEY_FLYME_ICON)
        || containsKey(KEY_FLYME_FLYME)
        || containsKey(KEY_FLYME_PUBLISHED)) {
        return Rom.FLYME
      }
    } catch (e: Exception) {
      IFLogger.error("error in detect rom info", e)
    }
    return Rom.UNKNOWN
  }

  private fun containsKey(key: String): Boolean {
    // With "" as the default, an absent, blank or null property counts as missing; the receiver is
    // ignored because get is static.
    return !SystemPropertiesGet.invoke(SystemProperties, key, "")?.toString().isNullOrBlank()
  }

}
