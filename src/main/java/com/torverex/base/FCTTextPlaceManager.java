/*
 * Reuses the React Native text input manager to show text in a non-editable, padding-free field
 * that fills its parent. The value prop replaces the text, and the ellipsis prop can switch the
 * field to a single line cut off at the end.
 */
package com.torverex.base;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.views.textinput.ReactEditText;
import com.facebook.react.views.textinput.ReactTextInputManager;
import com.torverex.base.util.StringUtils;

public class FCTTextPlaceManager extends ReactTextInputManager {

  public static final String TAG="FCTFRTextPlace";
  @Override
  public String getName () {
    return TAG;
  }

  @Override
  public TextPlaceInput createViewInstance(ThemedReactContext context) {
    return new TextPlaceInput(context);
  }

  @ReactProp(name = "value")
  public void setValue(TextPlaceInput input, String value) {
    input.setText(value, TextView.BufferType.NORMAL);
  }

  @ReactProp(name = "ellipsis")
  public void setEllipsize (TextPlaceInput input, String value){
    // Only a true value changes anything; a later false value leaves the single-line, ellipsized
    // settings in place.
    if(StringUtils.isTrue(value)) {
      input.setEllipsize(TextUtils.TruncateAt.END);
      input.setMaxEms(1);
      input.setSingleLine(true);
    }
  }

  protected static class TextPlaceInput extends ReactEditText {

    public TextPlaceInput(ThemedReactContext context) {
      super(context);
      this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
      this.setPadding(0, 0, 0, 0);
    }

    @Override
    public void setBackground(Drawable background) {
      // A background drawable can carry its own padding, so padding is zeroed again after every
      // background change.
      super.setBackground(background);
      this.setPadding(0, 0, 0, 0);
    }

    @Override
    public void setBackgroundColor(int color) {
      super.setBackgroundColor(color);
      this.setPadding(0, 0, 0, 0);
    }

    @Override
    public boolean canScrollVertically(int direction) {
      // A single-line field never reports vertical scroll, so a scrolling parent keeps vertical
      // drags.
      return getMaxLines() != 1 && super.canScrollVertically(direction);
    }

    @Override
    protected boolean getDefaultEditable() {
      // The field starts out read-only.
      return false;
    }
  }
}
