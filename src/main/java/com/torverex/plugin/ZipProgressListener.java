/*
 * Callbacks for one extraction: start, rising percentage updates, then end.
 */
package com.torverex.plugin;

/**
 * 类说明：文件解压监听
 */

public interface ZipProgressListener {
    void onZipWillStart();
    void onZipProgress(int progress);
    void onZipDidEnd();
}
