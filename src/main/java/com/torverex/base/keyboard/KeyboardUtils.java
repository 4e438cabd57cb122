/*
 * Static helpers that show or hide the soft keyboard through InputMethodManager. A lazily created
 * shared dispatcher holds the KeyboardListeners that KeyboardLayoutListener notifies.
 */
package com.torverex.base.keyboard;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;
import java.util.List;

public class KeyboardUtils {

  public static void hideKeyboard(View view) {
    InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    // HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it explicitly.
    imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
  }

  public static void showKeyboard(View view) {
    InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.showSoftInput(view, 0);
  }

  public static void addListener(KeyboardListener listener) {
    getDispatcher().listeners.add(listener);
  }

  public static void removeListener(KeyboardListener listener) {
    getDispatcher().listeners.remove(listener);
  }

  static class ListenerDispatcher {
    /**
     * Kept in add order; adding the same listener twice makes it fire twice, and remove drops one
     * entry.
     */
    private List<KeyboardListener> listeners = new ArrayList<KeyboardListener>();

    public final void dispatchShowing(int x, int y, int width, int height) {
      for (int i = 0; i < listeners.size(); i++) {
        listeners.get(i).onKeyboardShowing(x, y, width, height);
      }
    }

    public final void dispatchHidden() {
      for (int i = 0; i < listeners.size(); i++) {
        listeners.get(i).onKeyboardHidden();
      }
    }
  }

  /**
   * Created on first use; every later call returns the same instance, so add, remove and dispatch
   * share one list.
   */
  static ListenerDispatcher getDispatcher() {
    if (dispatcher == null) {
      dispatcher = new ListenerDispatcher();
    }

    return dispatcher;
  }

  public interface KeyboardListener {

    void onKeyboardShowing(int x, int y, int width, int height);

    void onKeyboardHidden();

  }

  private static ListenerDispatcher dispatcher;

}
