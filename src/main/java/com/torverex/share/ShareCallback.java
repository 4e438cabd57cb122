/*
 * Receives a share result code from ShareIntentHelper, one of FCTShareManager's Share constants.
 */
package com.torverex.share;

public interface ShareCallback {
    void invoke(int resultCode);
}
