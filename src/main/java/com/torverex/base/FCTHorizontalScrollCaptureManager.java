/*
 * Registers SwipeableView with React Native under the TAG name, and script turns swipe capture on
 * or off through the swipeable prop. Direct events named onSwiping reach the script prop of the
 * same name, which must match the event name that SwipeableView sends.
 */
package com.torverex.base;

import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Map;

public class FCTHorizontalScrollCaptureManager extends ViewGroupManager<SwipeableView> {

  public static final String TAG="FCTFRHorizontalScrollCapture";

  @Override
  public String getName () {
    return TAG;
  }

  @Override
  protected SwipeableView createViewInstance (ThemedReactContext reactContext) {
    return new SwipeableView(reactContext);
  }

  @ReactProp(name = "swipeable")
  public void setSwipeable (SwipeableView view, boolean swipeable) {
    view.setSwipeable(swipeable);
  }

  @Override
  public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
    return MapBuilder.<String, Object>builder()
            .put(
                    "onSwiping",
                    MapBuilder.of("registrationName", "onSwiping")
            )
            .build();
  }
}
