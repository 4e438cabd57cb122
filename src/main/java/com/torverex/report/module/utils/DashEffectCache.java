/*
 * Builds a static map from border style names to path effects on first use and answers later
 * lookups from it. Dash lengths are defined in DIP and converted to pixels when the map is built:
 * 4 for a dash, 8 for a long dash, 2 for gaps and 1 for dots. Any name not in the map returns
 * null.
 */
package com.torverex.report.module.utils;

import android.graphics.DashPathEffect;
import android.graphics.PathEffect;

import com.facebook.react.uimanager.PixelUtil;

import java.util.HashMap;

public class DashEffectCache {

    private static HashMap<String, PathEffect> dashEffects;
    //borderStyles:
    // "solid",
    // "dashed",
    // "longDash",
    // "looseDash",
    // "dotted",
    // "tightDash",
    // "dashDot",
    // "dashDoubleDot"

    public static PathEffect getPathEffect(String border_style) {
        // The map is filled on the first call only, so every later call reuses the same effect
        // instances.
        if (dashEffects == null) {
            dashEffects = new HashMap<>();
            // The pixel values come from the display density at the time of that first call.
            float dash_length = PixelUtil.toPixelFromDIP(4);
            float loose_dash_length = PixelUtil.toPixelFromDIP(8);
            float dash_space = PixelUtil.toPixelFromDIP(2);
            float dash_dot_space = PixelUtil.toPixelFromDIP(2);
            float dot_length = PixelUtil.toPixelFromDIP(1);
            // "solid" is stored as null, which draws an unbroken line; an unknown style also
            // returns null and so looks the same to callers.
            dashEffects.put("solid", null);
            dashEffects.put("dashed", new DashPathEffect(new float[]{dash_length, dash_space}, 0));
            dashEffects.put("tightDash", new DashPathEffect(new float[]{dash_dot_space, dash_dot_space}, 0));
            dashEffects.put("looseDash", new DashPathEffect(new float[]{loose_dash_length, dash_space}, 0));
            dashEffects.put("dotted", new DashPathEffect(new float[]{dot_length, dot_length}, 0));
            // longDash uses the same 8-on/2-off pattern as looseDash.
            dashEffects.put("longDash", new DashPathEffect(new float[]{loose_dash_length, dash_space}, 0));
            // Intervals alternate on and off. dashDot draws 8 DIP, skips 4, draws 2 and skips 4;
            // dashDoubleDot adds one more 2-on, 4-off pair.
            dashEffects.put("dashDot", new DashPathEffect(new float[]{loose_dash_length, dash_length, dash_space, dash_length}, 0));
            dashEffects.put("dashDoubleDot", new DashPathEffect(new float[]{loose_dash_length, dash_length, dash_space, dash_length, dash_space, dash_length}, 0));
        }
        return dashEffects.get(border_style);
    }
}
