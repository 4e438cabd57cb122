/*
 * Guesses the device's vendor ROM from keys in the system build.prop. Each check reads the file
 * anew through BuildProperties and treats a read failure as no match.
 */
package com.torverex.base.util;

import java.io.IOException;

@Deprecated
public class RomUtils {

  private static RomType currentRom;

  public static boolean isEmui() {
    boolean isEmuiRom = false;

    try {
      BuildProperties buildProperties = BuildProperties.getInstance();
      // EMUI is detected by its own version keys, or else by a brand that contains 'huawei' in any
      // letter case.
      if (buildProperties.containsKey("ro.build.version.emui")
          || buildProperties.containsKey("ro.build.hw_emui_api_level")) {
        isEmuiRom = true;
      } else if (buildProperties.containsKey("ro.product.brand")) {
        String productBrand = buildProperties.getProperty("ro.product.brand").toLowerCase();
        if (productBrand.contains("huawei")) {
          isEmuiRom = true;
        }
      }
    } catch (IOException ex) {
      isEmuiRom = false;
    }

    return isEmuiRom;
  }

  public static boolean isMiui() {
    boolean isMiuiRom = false;
    try {
      BuildProperties buildProperties = BuildProperties.getInstance();

      // Any one of these MIUI keys is enough.
      if (buildProperties.containsKey("ro.miui.ui.version.code") ||
          buildProperties.containsKey("ro.miui.ui.version.name") ||
          buildProperties.containsKey("ro.miui.has_real_blur") ||
          buildProperties.containsKey("ro.miui.has_handy_mode_sf")) {
        isMiuiRom = true;
      } else {
        isMiuiRom = false;
      }
    } catch (IOException e) {
      isMiuiRom = false;
    }

    return isMiuiRom;
  }

  public static boolean isMiuiAboveV6() {
    boolean isAboveMiuiV6 = false;

    try {
      BuildProperties buildProperties = BuildProperties.getInstance();
      boolean containsKey = buildProperties.containsKey("ro.miui.ui.version.code");
      if (containsKey) {
        // Compared as an integer, so a code of 7 or more counts; a non-numeric code throws
        // NumberFormatException out of this method.
        int miuiVersion = Integer.parseInt(buildProperties.getProperty("ro.miui.ui.version.code"));
        if (miuiVersion > 6) {
          isAboveMiuiV6 = true;
        } else {
          isAboveMiuiV6 = false;
        }
      }
    } catch (IOException ex) {
      isAboveMiuiV6 = false;
    }

    return isAboveMiuiV6;
  }

  public static boolean isFlyme() {
    boolean isFlymeRom = false;

    try {
      BuildProperties buildProperties = BuildProperties.getInstance();
      // Any one of three Flyme keys marks the ROM as Flyme.
      if (buildProperties.containsKey("ro.meizu.setupwizard.flyme")
          || buildProperties.containsKey("ro.flyme.published")
          || buildProperties.containsKey("persist.sys.use.flyme.icon")) {
        isFlymeRom = true;
      } else {
        isFlymeRom = false;
      }
    } catch (IOException ex) {
      isFlymeRom = false;
    }

    return isFlymeRom;
  }

  public static boolean isVivo() {
    try {
      BuildProperties buildProperties = BuildProperties.getInstance();
      // Only the presence of the vivo version key is checked, not its value.
      return buildProperties.containsKey("ro.vivo.os.version");
    } catch (IOException ex) {
      return false;
    }
  }

  /**
   * Categories for a detected ROM; the detection methods here return booleans rather than a
   * RomType.
   */
  public enum RomType {
    MIUI, EMUI, FLYME, OPPO, OTHERS
  }
}
