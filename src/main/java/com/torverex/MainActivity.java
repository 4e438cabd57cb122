package com.torverex;

import com.torverex.platform.activity.BaseReactActivity;

public class MainActivity extends BaseReactActivity {

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // getReactNativeHost().clear() runs only when destruction comes from a configuration change, not on an ordinary
        // finish.
        if (isChangingConfigurations()) {
            getReactNativeHost().clear();
        }
    }

    /**
     * Returns the name of the main component registered from JavaScript.
     */
    @Override
    protected String getMainComponentName() {
        return "TorveRex";
    }
}
