/*
 * Detects the soft keyboard showing and hiding from global layout passes of a view's root: after
 * register, each pass compares the screen height with the bottom of the window's visible frame.
 * Each change is reported both to KeyboardUtils' in-process listeners and as a local broadcast
 * carrying the frame's left, bottom, width and the keyboard height. keyboardHeight holds the last
 * reported height, and 0 while hidden, so repeated layouts with the same result send nothing.
 */
package com.torverex.base.keyboard;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewTreeObserver;

import com.torverex.base.IFLogger;
import com.torverex.base.util.DensityUtils;

public class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

  private final Rect visibleFrame;
  private final int threshold;
  private final Context appContext;

  private View rootView;
  private int keyboardHeight = 0;

  public KeyboardLayoutListener(View view) {
    appContext = view.getContext().getApplicationContext();
    rootView = view.getRootView();
    visibleFrame = new Rect();

    // Gaps of 60dp or less count as no keyboard, so small insets below the visible frame are not
    // taken for one.
    threshold = DensityUtils.dpToPx(appContext, 60.0F);
  }

  public void register() {
    ViewTreeObserver observer = rootView.getViewTreeObserver();
    observer.addOnGlobalLayoutListener(this);
  }

  public void unregister() {
    ViewTreeObserver observer = rootView.getViewTreeObserver();
    observer.removeOnGlobalLayoutListener(this);
  }

  @Override
  public void onGlobalLayout() {
    checkKeyboardState();
  }

  private void checkKeyboardState() {
    rootView.getWindowVisibleDisplayFrame(visibleFrame);

    int screenHeight = DensityUtils.getScreenHeight(appContext);
    int keyboardSize = screenHeight - visibleFrame.bottom;

    // Any new height above the threshold reports showing again, so a resized keyboard fires twice;
    // e.g. screen 1920 and frame bottom 1100 give 820, reported once until the size changes.
    if (keyboardHeight != keyboardSize && keyboardSize > threshold) {
      keyboardHeight = keyboardSize;
      notifyShowing();
    } else if (keyboardHeight != 0 && keyboardSize <= threshold) {
      keyboardHeight = 0;
      notifyHidden();
    }
  }

  private void notifyHidden() {
    IFLogger.debug("onKeyBoardHidden");
    KeyboardUtils.getDispatcher().dispatchHidden();
    Intent intent = new Intent("TorveRexKeyboardHidden");
    LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
  }

  private void notifyShowing() {
    IFLogger.debug("onKeyboardShowing");
    KeyboardUtils.getDispatcher().dispatchShowing(visibleFrame.left, visibleFrame.bottom,
        visibleFrame.width(), keyboardHeight);

    Intent intent = new Intent("TorveRexKeyboardShowing");
    intent.putExtra("screenX", visibleFrame.left);
    intent.putExtra("screenY", visibleFrame.bottom);
    intent.putExtra("width", visibleFrame.width());
    intent.putExtra("height", keyboardHeight);
    LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
  }
}
