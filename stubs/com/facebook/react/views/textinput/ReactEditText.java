// Stand-in for React Native's runtime (the host): see README, Stand-ins.
package com.facebook.react.views.textinput;

import android.content.Context;
import android.widget.EditText;

/** The text field of React Native's TextInput. */
public class ReactEditText extends EditText {

  public ReactEditText(Context context) {
    super(context);
  }
}
