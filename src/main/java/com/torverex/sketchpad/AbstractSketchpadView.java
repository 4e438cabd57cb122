/*
 * A full-size FrameLayout base for the sketchpad view. It forwards each layout request to a
 * RootLayoutHelper, but drops requests raised while its own onLayout is running, so children that
 * ask for layout during that pass do not queue another one.
 */
package com.torverex.sketchpad;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.torverex.base.react.RootLayoutHelper;

public abstract class AbstractSketchpadView extends FrameLayout implements SketchpadCommands, SketchpadListener {

    private RootLayoutHelper layoutHelper;
    private boolean inLayout;

    public AbstractSketchpadView(Context context) {
        super(context);
        initView();
    }


    private void initView() {
        layoutHelper = new RootLayoutHelper(this);
        setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    void beginLayout() {
        if (!inLayout) {
            inLayout = true;
        }
    }

    void endLayout() {
        if (inLayout) {
            inLayout = false;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The flag is set for the duration of super.onLayout, so requestLayout calls made by
        // children during the pass return early.
        beginLayout();
        super.onLayout(changed, l, t, r, b);
        endLayout();
        layoutHelper.cancelLayout();
    }

    @Override
    public void requestLayout() {
        if (inLayout) {
            return;
        }
        super.requestLayout();
        // The null check covers calls that arrive before initView has assigned the helper.
        if (layoutHelper != null) {
            layoutHelper.requestLayout();
        }
    }

    @Override
    public void forceLayout() {
        super.forceLayout();
        if (layoutHelper != null) {
            layoutHelper.requestLayout();
        }
    }
}
