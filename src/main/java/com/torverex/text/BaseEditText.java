/*
 * EditText that makes room for a toolbar popup shown below it. While the toolbar is showing, both
 * the visible-rect query and rectangle-on-screen requests extend their bottom by the bar's height
 * plus padding, so scrolling parents keep the toolbar on screen too. Rectangle requests walk the
 * parent chain here: each parent is asked to scroll, then the rect is mapped through the child's
 * transform and offset into the parent's coordinates.
 */
package com.torverex.text;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.method.MovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.EditText;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class BaseEditText extends EditText {

  public BaseEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected MovementMethod getDefaultMovementMethod() {
    return ScrollAwareMovementMethod.getInstance();
  }

    @Override
  public boolean isLayoutRequested() {
    return false;
  }

  /** 处理工具栏的布局 */
  @Override
  public boolean getGlobalVisibleRect(Rect r, Point globalOffset) {
    boolean result = super.getGlobalVisibleRect(r, globalOffset);
    if (r != null && isFocused() && ToolbarPopup.isToolbarShowing()) {
      // 把底部的工具栏的高度和底部的差距也算进来
      r.bottom += ToolbarPopup.getBarHeight(getContext());
      r.bottom += ToolbarPopup.getBarPadding(getContext());
    }
    return result;
  }

  @Override
  public boolean requestRectangleOnScreen(Rect rect) {
    return this.requestRectangleOnScreen(rect, true);
  }

  /**
   * 把缩放后的工具栏高度算进请求显示的区域
   */
  @Override
  public boolean requestRectangleOnScreen(Rect rectangle, boolean immediate) {
    int toolbarHeight = getTransformedToolBarHeight();
    // The caller's Rect is changed in place.
    rectangle.bottom += toolbarHeight;
    return requestChildRectsOnScreen(rectangle, immediate);
  }


  private RectF visibleRect;

  /**
   * @return
   *  如果显示工具栏，则获取工具栏经过父布局缩放后的高度值
   *  如果不显示工具栏，则返回0
   */
  private int getTransformedToolBarHeight() {
    if (!ToolbarPopup.isToolbarShowing()) {
      return 0;
    }
    int toolbarHeight = ToolbarPopup.getBarHeight(getContext());
    toolbarHeight += ToolbarPopup.getBarPadding(getContext());

    ViewParent parent = getParent();
    View child = this;
    /*
    这里很简单，想想看父布局等比例放大，子布局的高度值也变大了，同理，等比例缩小子布局的高度值也会变小
     */
    while(parent != null) {
      // Divides by the scaleY of this view and then of each ancestor View, truncating to int at
      // each step: 100 + 20 = 120, scale 1 keeps 120, a parent scale of 2 gives 60.
      toolbarHeight /= child.getScaleY();
      // 判断parent是否也是一个view
      if (parent instanceof View) {
        child = (View) parent;
        parent = parent.getParent();
      } else {
        break;
      }
    }

    return toolbarHeight;
  }

  /**
   * Do the hard work of telling every parent view how to scroll to make this rectangle visible
   */
  private boolean requestChildRectsOnScreen(Rect rectangle, boolean immediate) {
    ViewParent parent;
    parent = getParent();
    if (parent == null) {
      return false;
    } else {
      boolean scrolled = false;
      // Reused across calls; the float rect keeps fractions through repeated transforms.
      if (visibleRect == null) {
        visibleRect = new RectF();
      }
      visibleRect.set(rectangle);
      parent = getParent();
      View child = this;
      while (parent != null) {
        // Each parent gets the current rect truncated to ints, in that parent's child coordinates.
        rectangle.set(
            (int) visibleRect.left,
            (int) visibleRect.top,
            (int) visibleRect.right,
            (int) visibleRect.bottom);
        // The result is true if any ancestor scrolled.
        scrolled |= parent.requestChildRectangleOnScreen(child, rectangle, immediate);
        if (!hasIdentityMatrix(child)) {
          child.getMatrix().mapRect(visibleRect);
        }
        if (parent instanceof View) {
          // Moves into the parent's coordinates: the child's position minus its scroll.
          visibleRect.offset(child.getLeft() - child.getScrollX(), child.getTop() - child.getScrollY());
          child = (View) parent;
          parent = parent.getParent();
        } else {
          // A non-View parent, such as the view root, ends the walk after it has been asked.
          return scrolled;
        }
      }

      return scrolled;
    }
  }

  /**
   * Cached reflective handle to View's non-public hasIdentityMatrix, looked up once per instance.
   */
  private Method hasIdentityMatrixMethod;

  @SuppressLint("PrivateApi")
  private boolean hasIdentityMatrix(View child) {
    if (hasIdentityMatrixMethod == null) {
      try {
        hasIdentityMatrixMethod = View.class.getDeclaredMethod("hasIdentityMatrix");
        hasIdentityMatrixMethod.setAccessible(true);
      } catch (NoSuchMethodException e) {
        e.printStackTrace();
      }
    }
    if (hasIdentityMatrixMethod == null) {
      // If the method can't be found or called, the transform is treated as identity and mapping
      // is skipped.
      return true;
    }
    try {
      return (boolean) hasIdentityMatrixMethod.invoke(child);
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    } catch (InvocationTargetException e) {
      e.printStackTrace();
    }
    return true;
  }
}
