/*
 * Callback that receives one boolean result.
 */
package com.torverex.report.module.utils;

public interface BooleanCallback {
    void onResult(boolean result);
}
