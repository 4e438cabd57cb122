/*
 * Shows given html in a web view that can play media without a tap and can show video full screen
 * in a dialog. The html and base url arrive separately, through setOptions and setServerUrl. The
 * page loads once, on whichever call supplies the second value. FullScreenChromeClient moves the
 * page's full-screen view into a white dialog and ends full screen when the page or the back key
 * asks. release detaches both clients and destroys the view, so it must be the last call.
 */
package com.torverex.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.react.bridge.LifecycleEventListener;

public class FullScreenWebView extends BaseWebView implements LifecycleEventListener {
  private String htmlString;
  /**
   * Set on the first load; html or base url values that come later are stored but never loaded.
   */
  boolean loaded ;
  String baseUrl;

  public FullScreenWebView(Context context) {
    super(context);
    this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
  }

  @Override
  protected void configureSettings() {
    // Called from the BaseWebView constructor, before this class's constructor body runs.
    super.configureSettings();
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      // Lets pages start media playback without a user tap.
      this.getSettings().setMediaPlaybackRequiresUserGesture(false);
    }
  }

  public void setOptions(String htmlString) {
    this.htmlString = htmlString;
    loadContent();
  }

  public void setServerUrl(String baseUrl) {
    this.baseUrl = baseUrl;
    loadContent();
  }

  // Loads the html once both the html and the base url are known
  public void loadContent() {
    if (this.htmlString != null && this.baseUrl != null && !loaded) {
      loaded = true;
      this.loadDataWithBaseURL(this.baseUrl, this.htmlString, "text/html", "UTF-8", null);
    }
  }

  @Override
  protected void initClients() {
    this.setWebViewClient(getViewClient());
    // Also runs in the superclass constructor, so the full-screen client is in place before any
    // load.
    this.setWebChromeClient(new FullScreenChromeClient());
  }

  public void release() {
    // Clients are detached first, so no callback reaches them while the view is destroyed.
    this.setWebViewClient(null);
    this.setWebChromeClient(null);
    this.destroy();
  }

  @Override
  public void onHostDestroy() {
    release();
  }

  @Override
  public void onHostPause() {

  }

  @Override
  public void onHostResume() {

  }

  protected class FullScreenChromeClient extends ChromeClient {
    private boolean inFullScreen;
    private CustomViewCallback customViewCallback;
    private FrameLayout customViewContainer;
    private FrameLayout fullScreenContainer;
    private Dialog fullScreenDialog;

    protected FullScreenChromeClient() {
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
      // Views of other types are ignored, and their callback is never told to hide.
      if (view instanceof FrameLayout) {
        customViewContainer = (FrameLayout) view;
        customViewCallback = callback;
        inFullScreen = true;

        // Container and dialog are null after each onHideCustomView, so every full-screen session
        // builds new ones around the new view.
        if (fullScreenContainer == null) {
          fullScreenContainer = new FrameLayout(getContext());
          fullScreenContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
          fullScreenContainer.setBackgroundColor(Color.WHITE);
          fullScreenContainer.addView(customViewContainer);
        }

        if (fullScreenDialog == null) {

          fullScreenDialog = new Dialog(getContext(), R.style.Theme_FullScreenDialog);
          fullScreenDialog.setContentView(fullScreenContainer);
          // The back key cancels the dialog: full screen ends as when the page leaves it, and a
          // Chromium web view, which onHideCustomView does not tell, is told here.
          fullScreenDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
              // Kept here because onHideCustomView clears the field.
              CustomViewCallback callback = customViewCallback;
              onHideCustomView();
              if (callback != null && callback.getClass().getName().contains(".chromium.")) {
                callback.onCustomViewHidden();
              }
            }
          });
        }

        fullScreenDialog.show();
      }
    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
      onShowCustomView(view, callback);
    }

    @Override
    public void onHideCustomView() {
      // Repeated calls do nothing until the next onShowCustomView.
      if (!inFullScreen) {
        return;
      }

      fullScreenContainer.removeView(customViewContainer);
      // Chromium callbacks are skipped here; only the cancel listener tells them.
      if (customViewCallback != null && !customViewCallback.getClass().getName().contains(".chromium.")) {
        customViewCallback.onCustomViewHidden();
      }

      fullScreenDialog.dismiss();
      fullScreenDialog = null;
      fullScreenContainer = null;
      inFullScreen = false;
      customViewContainer = null;
      customViewCallback = null;
    }
  }
}
