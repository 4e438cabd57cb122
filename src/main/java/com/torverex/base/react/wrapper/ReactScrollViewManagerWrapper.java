package com.torverex.base.react.wrapper;

import com.torverex.base.react.view.scrollview.FCTNestedScrollViewManager;

/**
 * Registers the nested scroll view manager under the standard "RCTScrollView" name.
 */
public class ReactScrollViewManagerWrapper extends FCTNestedScrollViewManager {

    protected static final String REACT_CLASS = "RCTScrollView";


    /**
     * Overrides the name from FCTNestedScrollViewManager, so JS finds this manager as
     * RCTScrollView.
     */
    @Override
    public String getName() {
        return REACT_CLASS;
    }


}
