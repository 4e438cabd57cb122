/*
 * English texts for the share result codes; FCTShareManager.invoke sends entry returnCode to
 * JavaScript.
 */
package com.torverex.share;

final class ShareMessages {
    /**
     * Six entries, one for each code 0 to 5, in the same order as the constants.
     */
    public final static String[] descriptions = new String[]{
            "share success",
            "user cancel the share",
            "can't open the shared file",
            "context of the app is error",
            "parameter is wrong",
            "can't find target application"
    };
}
