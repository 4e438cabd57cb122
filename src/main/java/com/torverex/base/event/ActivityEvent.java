/*
 * Event whose source is always the Activity passed in; getSource delegates to getActivity, which
 * casts the stored source back.
 */
package com.torverex.base.event;

import android.app.Activity;

import java.util.EventObject;

public abstract class ActivityEvent extends
    EventObject {

  public ActivityEvent(Activity source) {
    super(source);
  }

  @Override
  public Object getSource() {
    return getActivity();
  }

  public Activity getActivity() {
    return (Activity) super.getSource();
  }
}
