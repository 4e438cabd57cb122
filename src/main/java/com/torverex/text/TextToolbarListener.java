/*
 * Callbacks that the shared toolbar popup makes for its done and clear buttons.
 */
package com.torverex.text;

public interface TextToolbarListener {

    void onDone();

    void onClear();

}
