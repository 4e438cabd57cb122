// Stand-in for React Native's runtime (the host): see README, Stand-ins.
package com.facebook.react.views.text;

import android.content.Context;
import android.widget.TextView;

/** The view of React Native's Text. */
public class ReactTextView extends TextView {

  public ReactTextView(Context context) {
    super(context);
  }
}
