/*
 * Checks that the safe-area layout node takes its padding from the cutout or insets it is given
 * together with its own absolute position. A Robolectric shadow gives every WindowInsets a 60 px
 * top cutout, because Robolectric's windows have none. The node is created through the UIManager,
 * so the class tested is the one registered for the name. layOut stands in for the layout engine,
 * and setViewLocalData feeds insets straight to the node.
 */
package com.torverex.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Insets;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import com.facebook.react.uimanager.DisplayMetricsHolder;
import com.facebook.react.uimanager.NativeViewHierarchyOptimizer;
import com.facebook.react.uimanager.ReactShadowNode;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.UIViewOperationQueue;
import com.torverex.cutout.FCTSafeAreaShadowNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;

/** The safe-area view that FCTPlatFormPackage registers: its layout node pads it out of the screen's cutout. */
@RunWith(RobolectricTestRunner.class)
public class SafeAreaTest {

  /** The device's part: a screen with a 60 px notch at the top (Robolectric's windows have no cutout). */
  @Implements(WindowInsets.class)
  public static class NotchedInsetsShadow {
    @Implementation
    protected DisplayCutout getDisplayCutout() {
      // The safe insets are 60 px at the top only; the bounding rect spans x 100 to 220 along the
      // top edge.
      return new DisplayCutout(Insets.of(0, 60, 0, 0), null, new Rect(100, 0, 220, 60), null, null);
    }
  }

  private static List<Float> padding(ReactShadowNode node) {
    // The indices follow React Native's Spacing order: left, top, right, bottom.
    return List.of(node.getPadding(0), node.getPadding(1), node.getPadding(2), node.getPadding(3));
  }

  /** The layout engine's part: the node gets its size and lies at that absolute position. */
  private static void layOut(ReactShadowNode node, float x, float y, float width, float height) {
    node.setStyleWidth(width);
    node.setStyleHeight(height);
    // The layout must be calculated before dispatchUpdates, which hands the node its absolute x
    // and y.
    node.calculateLayout();
    node.dispatchUpdates(x, y, new UIViewOperationQueue(), new NativeViewHierarchyOptimizer());
  }

  @Test
  @Config(shadows = NotchedInsetsShadow.class)
  public void safeAreaNodePadsOnlyTheSidesWhereItOverlapsTheCutout() {
    ViewHost host = new ViewHost();
    UIManagerModule uiManager = host.reactContext.getNativeModule(UIManagerModule.class);
    // Tag 71 under root tag 1, with no props.
    uiManager.createView(71, "FCTSafeAreaView", 1, null);
    ReactShadowNode node = uiManager.getUIImplementation().resolveShadowNode(71);
    assertTrue(node instanceof FCTSafeAreaShadowNode);

    // Laid out 20 px from the top under a 60 px cutout, the view hands its node the screen's cutout.
    layOut(node, 0, 20, 300, 200);
    View view = host.create("FCTSafeAreaView", 71);
    host.show(view, 300, 200);
    // A 60 px top inset minus the node's 20 px top offset gives 40 px of top padding.
    assertEquals(List.of(0f, 40f, 0f, 0f), padding(node));
    // Padding that JavaScript sets is not the node's to take.
    node.setPadding(1, 5);
    // The node's cutout padding still wins over padding set from JavaScript.
    assertEquals(List.of(0f, 40f, 0f, 0f), padding(node));

    // Insets on every side: a node in the bottom right corner pads only there.
    DisplayMetrics screen = DisplayMetricsHolder.getScreenDisplayMetrics();
    // Insets of left 30, top 80, right 40 and bottom 50.
    Rect insets = new Rect(30, 80, 40, 50);
    // Placed so its right edge is 10 px and its bottom edge 20 px from the screen's edges: right
    // padding is 40 - 10 = 30, bottom is 50 - 20 = 30.
    layOut(node, screen.widthPixels - 110, screen.heightPixels - 120, 100, 100);
    uiManager.setViewLocalData(71, insets);
    assertEquals(List.of(0f, 0f, 30f, 30f), padding(node));
    // At x 10 the left padding is 30 - 10 = 20; at y 100 the node lies below the 80 px top inset,
    // so its top padding is 0.
    layOut(node, 10, 100, 100, 100);
    uiManager.setViewLocalData(71, insets);
    assertEquals(List.of(20f, 0f, 0f, 0f), padding(node));
  }
}
