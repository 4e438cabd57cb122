/*
 * Subclasses ReactRootView and only passes the context on to it, adding no behaviour of its own.
 */
package com.torverex.base.react;

import android.content.Context;

import com.facebook.react.ReactRootView;

/**
 * The root view that BaseReactActivity shows the React application in.
 */
public class TorveRexRootView extends ReactRootView {

    public TorveRexRootView(Context context) {
        super(context);
    }
}
