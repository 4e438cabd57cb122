/*
 * Lets the user place, type, drag and commit a block of text on the sketch. A single tap on an
 * empty layer shows the inner bordered EditText at the tap point and opens the soft keyboard.
 * Dragging goes through ViewDragHelper, whose position callback updates offsetX and offsetY, which
 * onLayout reads to place the box. A tap outside the box, or a call to finish, hides the keyboard
 * and then either commits non-empty text through pushLayer or hides the box and resets its
 * position. setLayerSize passes the layer height to the EditText, whose scroll overrides keep the
 * cursor line above that bottom.
 */
package com.torverex.sketchpad.elements;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.v4.widget.ViewDragHelper;
import android.text.Editable;
import android.text.Layout;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.PixelUtil;
import com.facebook.react.uimanager.Spacing;
import com.facebook.react.views.view.ReactViewBackgroundDrawable;
import com.torverex.sketchpad.SketchContainer;
import com.torverex.sketchpad.SketchLayer;

public class TextInputView extends SketchLayer {
  /**
   * Space left free between the text box and the layer's right edge whenever the box's maximum
   * width is set.
   */
  private final int sideMargin = (int) PixelUtil.toPixelFromDIP(15);
  /**
   * Largest extra distance below the cursor line that the EditText reports as visible or asks to
   * have scrolled into view.
   */
  private final int expandHeight = (int) PixelUtil.toPixelFromDIP(75);
  private final int padding = (int) PixelUtil.toPixelFromDIP(15);
  private final int textSize = (int) PixelUtil.toPixelFromDIP(24);
  private final int borderWidth = (int) PixelUtil.toPixelFromDIP(1);
  private final int borderRadius = (int) PixelUtil.toPixelFromDIP(2);
  private final @ColorInt int textColor = Color.BLACK;
  private final @ColorInt int borderColor = Color.BLACK;
  private final @ColorInt int backgroundColor = Color.WHITE;
  private final @ColorInt int defaultBorderTint = Color.BLACK;
  /**
   * Border colour applied at commit time. It is replaced through the drawBorderColor option.
   */
  private @ColorInt int drawBorderColor = Color.BLACK;

  private ViewDragHelper dragHelper;
  private GestureDetector gestureDetector;
  private InputMethodManager inputMethodManager;
  private BorderedEditText editText;
  private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

  /**
   * Top-left position of the text box inside this layer. Taps and drags write it, and onLayout
   * reads it.
   */
  private int offsetX = 0;
  private int offsetY = 0;
  private SketchContainer listener;

  public TextInputView(Context context, SketchContainer listener) {
    super(context);

    setup(context, listener);
  }

  private void setup(Context context, SketchContainer listener) {
    this.listener = listener;
    this.inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

    setBackgroundColor(Color.TRANSPARENT);

    editText = new BorderedEditText(context);
    editText.setText("");
    // Keeps the keyboard from switching to a full-screen edit box, so typing stays in the box on
    // the canvas.
    editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
    // This reaches the border drawable's fill, because BorderedEditText overrides
    // setBackgroundColor.
    editText.setBackgroundColor(0xAAFFFFFF);
    editText.setTextColor(textColor);
    editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    editText.setMinEms(2);
    editText.setMinLines(1);
    editText.setPadding(padding, padding, padding, padding);
    editText.setSingleLine(false);
    // The box stays hidden until the first tap places it.
    editText.setVisibility(View.GONE);

    // keep the cursor visible whenever the layout of the text view changes
    layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        editText.bringPointIntoView(editText.getSelectionStart());
      }
    };
    editText.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

    // let the editText grow up to the right side of the canvas,
    // leaving a margin at the end
    editText.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        // Before each edit, widens the maximum width to reach the right margin when there is room.
        // Example: a 1000 px layer with a 300 px box at left 200 gives 800 - sideMargin. Otherwise
        // the width is pinned at its current value.
        int leftPos = editText.getLeft();
        int maxWidthAtLeft = getWidth() - leftPos;
        int currentWidth = editText.getWidth();

        boolean expandToRightMargin = maxWidthAtLeft > currentWidth;

        if (expandToRightMargin) {
          editText.setMaxWidth(maxWidthAtLeft - sideMargin);
        } else {
          editText.setMaxWidth(currentWidth);
        }
      }

      @Override
      public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable editable) {

      }
    });

    // text view
    addView(editText, new FrameLayout.LayoutParams(
      ViewGroup.LayoutParams.WRAP_CONTENT,
      ViewGroup.LayoutParams.WRAP_CONTENT));

    addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
      @Override
      public void onViewAttachedToWindow(View view) {

      }

      @Override
      public void onViewDetachedFromWindow(View view) {
        // Detaching closes the keyboard and removes both listeners, including this one, so no
        // callback outlives the view.
        if (TextInputView.this.inputMethodManager != null) {
          TextInputView.this.inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }

        editText.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        removeOnAttachStateChangeListener(this);
      }
    });

    // Any child may be captured and positions are not clamped, so the box can be dragged anywhere,
    // even past the edges.
    dragHelper = ViewDragHelper.create(this, 1.0f, new ViewDragHelper.Callback() {
      @Override
      public boolean tryCaptureView(View child, int pointerId) {
        return true;
      }

      @Override
      public int clampViewPositionHorizontal(View child, int left, int dx) {
        return left;
      }

      @Override
      public int clampViewPositionVertical(View child, int top, int dy) {
        return top;
      }

      @Override
      public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
        super.onViewPositionChanged(changedView, left, top, dx, dy);

        // The dragged position is stored before the relayout because onLayout places the box from
        // these offsets. Without this, the box would jump back on the next layout.
        TextInputView.this.offsetX = left;
        TextInputView.this.offsetY = top;
        TextInputView.this.requestLayout();

        // The keyboard is closed while the box is being dragged.
        if (TextInputView.this.inputMethodManager != null) {
          TextInputView.this.inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
      }
    });

    gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
      @Override
      public boolean onDown(MotionEvent event) {
        // GestureDetector reports a later single tap only if down returns true.
        return true;
      }

      @Override
      public boolean onSingleTapConfirmed(MotionEvent event) {
        BorderedEditText textView = TextInputView.this.editText;

        int touchX = (int) event.getX();
        int touchY = (int) event.getY();

        // On the first tap the box is placed at the tap point, shown, focused and given the
        // keyboard.
        if (textView.getVisibility() != View.VISIBLE) {
          TextInputView.this.offsetX = touchX;
          TextInputView.this.offsetY = touchY;
          textView.setVisibility(View.VISIBLE);
          textView.requestFocus();
          textView.setFocusable(true);

          // make sure width is enough
          int maxWidthAtRight = TextInputView.this.getWidth() - touchX;
          // Limits the width to the room right of the tap, minus the margin. A tap at or past the
          // right edge gives zero or a negative value, which is passed on unchanged.
          textView.setMaxWidth(maxWidthAtRight > 0 ? maxWidthAtRight - sideMargin : maxWidthAtRight);

          if (TextInputView.this.inputMethodManager != null) {
            TextInputView.this.inputMethodManager.showSoftInput(textView, 0);
          }

          textView.bringPointIntoView(textView.getSelectionStart());
        } else {
          // not a touch on the editText
          boolean inTextView =
            touchX > TextInputView.this.offsetX
              && touchX < TextInputView.this.offsetX + textView.getWidth()
              && touchY > TextInputView.this.offsetY
              && touchY < TextInputView.this.offsetY + textView.getHeight();

          if (!inTextView) {
            if (TextInputView.this.inputMethodManager != null) {
              TextInputView.this.inputMethodManager.hideSoftInputFromWindow(textView.getWindowToken(), 0);
            }

            // commit input text
            if (textView.getText().length() > 0) {
              textView.clearFocus();
              textView.setBorderColor(drawBorderColor);

              TextInputView.this.listener.pushLayer(TextInputView.this);
            } else {
              textView.setVisibility(View.GONE);
              TextInputView.this.offsetX = 0;
              TextInputView.this.offsetY = 0;
            }
          }
        }

        return true;
      }
    });
  }

  @Override
  public boolean isCommitted() {
    // The layer counts as committed when the text box holds at least one character.
    return editText.getText().length() > 0;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    // The text box is measured when it is shown, but this layer's size comes only from the measure
    // specs, its suggested minimum and the foreground drawable, not from the text. Only the
    // child's measured state is passed on.
    int maxWidth = 0;
    int maxHeight = 0;
    int childState = 0;

    View textView = editText;
    if (textView.getVisibility() != View.GONE) {
      measureChildWithMargins(textView, widthMeasureSpec, 0, heightMeasureSpec, 0);
      childState = combineMeasuredStates(childState, textView.getMeasuredState());
    }

    maxWidth = Math.max(maxWidth, getSuggestedMinimumWidth());
    maxHeight = Math.max(maxHeight, getSuggestedMinimumHeight());

    Drawable drawable = getForeground();
    if (drawable != null) {
      maxHeight = Math.max(maxHeight, drawable.getMinimumHeight());
      maxWidth = Math.max(maxWidth, drawable.getMinimumWidth());
    }

    setMeasuredDimension(resolveSizeAndState(maxWidth, widthMeasureSpec, childState),
      resolveSizeAndState(maxHeight, heightMeasureSpec, childState << MEASURED_HEIGHT_STATE_SHIFT));
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);

    // Adds the stored offsets to the left and top given to onLayout, and keeps the box at its
    // measured size.
    int parentLeft = left + offsetX;
    int parentTop = top + offsetY;
    int parentRight = parentLeft + editText.getMeasuredWidth();
    int parentBottom = parentTop + editText.getMeasuredHeight();

    editText.layout(parentLeft, parentTop, parentRight, parentBottom);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    int touchX = (int) ev.getX();
    int touchY = (int) ev.getY();

    int parentLeft = editText.getLeft();
    int parentTop = editText.getTop();
    boolean inTextView = touchX > parentLeft
      && touchX < parentLeft + editText.getWidth()
      && touchY > parentTop
      && touchY < parentTop + editText.getHeight();
    if (inTextView) {
      // A touch inside the text box stops the ancestors from intercepting the rest of this
      // gesture.
      getParent().requestDisallowInterceptTouchEvent(true);
    }

    // Every event also goes to the drag helper so it can track drags of the box. The default
    // interception result is then returned.
    dragHelper.processTouchEvent(ev);

    return super.onInterceptTouchEvent(ev);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Taps the text box does not take reach the gesture detector, which runs the place-or-commit
    // logic above.
    return gestureDetector.onTouchEvent(event);
  }

  @Override
  public void setLayerSize(int width, int height) {
    if (editText != null) {
      // The layer height becomes the EditText's visible bottom, which its scroll and visible-rect
      // overrides use.
      editText.setVisibleBottom(height);
    }
  }

  @Override
  public void setDrawOption(ReadableMap options) {
    // Each present option overrides its default. Sizes arrive in dp and become pixels, and colours
    // are strings parsed by Color.parseColor. drawBorderColor falls back to the default whenever
    // it is missing.
    int textSize, borderWidth, borderRadius;
    @ColorInt int textColor, borderColor, backgroundColor;

    if (options.hasKey("textSize")) {
      textSize = (int)PixelUtil.toPixelFromDIP(options.getInt("textSize"));
    } else {
      textSize = this.textSize;
    }

    if (options.hasKey("textColor")) {
      textColor = Color.parseColor(options.getString("textColor"));
    } else {
      textColor = this.textColor;
    }

    if (options.hasKey("borderWidth")) {
      borderWidth = (int)PixelUtil.toPixelFromDIP(options.getInt("borderWidth"));
    } else {
      borderWidth = this.borderWidth;
    }

    if (options.hasKey("borderColor")) {
      borderColor = Color.parseColor(options.getString("borderColor"));
    } else {
      borderColor = this.borderColor;
    }

    if (options.hasKey("borderRadius")) {
      borderRadius = (int)PixelUtil.toPixelFromDIP(options.getInt("borderRadius"));
    } else {
      borderRadius = this.borderRadius;
    }

    if (options.hasKey("backgroundColor")) {
      backgroundColor = Color.parseColor(options.getString("backgroundColor"));
    } else {
      backgroundColor = this.backgroundColor;
    }

    if (options.hasKey("drawBorderColor")) {
      drawBorderColor = Color.parseColor(options.getString("drawBorderColor"));
    } else {
      drawBorderColor = defaultBorderTint;
    }

    // COMPLEX_UNIT_PX takes textSize as pixels, as in setup.
    editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    editText.setTextColor(textColor);
    // borderColor is the border shown while editing. drawBorderColor replaces it only at commit.
    editText.setBorderColor(borderColor);
    editText.setBorderWidth(borderWidth);
    editText.setBorderRadius(borderRadius);
    editText.setBackgroundColor(backgroundColor);
  }

  /**
   * Runs the same commit-or-reset step as a tap outside the box, for callers that end text entry.
   */
  @Override
  public void finish() {
    if (inputMethodManager != null) {
      inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    // commit input text
    if (editText.getText().length() > 0) {
      editText.clearFocus();
      editText.setBorderColor(drawBorderColor);

      listener.pushLayer(this);
    } else {
      editText.setVisibility(View.GONE);
      offsetX = 0;
      offsetY = 0;
    }
  }

  /**
   * An EditText drawn on a React border drawable, with the selection menu disabled. Its scroll and
   * visible-rect answers are bounded by visibleBottom, a bottom edge in the parent's coordinates.
   */
  private class BorderedEditText extends EditText {
    private ReactViewBackgroundDrawable borderDrawable;
    private int visibleBottom = 0;

    public BorderedEditText(Context context) {
      super(context);

      setIncludeFontPadding(false);

      borderDrawable = new ReactViewBackgroundDrawable(context);
      setBackground(borderDrawable);

      // disable long click menu
      setLongClickable(false);
      setCustomSelectionActionModeCallback(new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
          return false;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
          return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
          return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {

        }
      });

    }

    public void setBorderColor(@ColorInt int color) {
      // Splits the ARGB colour into its RGB part and its alpha: 0x80FF0000 gives rgb 0xFF0000 and
      // alpha 0x80, which is 128.
      borderDrawable.setBorderColor(Spacing.ALL, color & 0x00ffffff, color >>> 24);
    }

    public void setBorderWidth(float width) {
      borderDrawable.setBorderWidth(Spacing.ALL, width);
    }

    public void setBorderRadius(float radius) {
      borderDrawable.setRadius(radius);
    }

    @Override
    public void setBackgroundColor(int color) {
      // The colour goes to the drawable, so the fill stays inside the border and radius instead of
      // replacing the background.
      borderDrawable.setColor(color);
    }

    public void setVisibleBottom(int bottom) {
      if (visibleBottom != bottom) {
        visibleBottom = bottom;
        // Layout is redone only when the bottom actually changes.
        requestLayout();
      }
    }

    // extend the reported visible area below the current line, at most by expandHeight
    @Override
    public boolean getGlobalVisibleRect(Rect r, Point globalOffset) {
      boolean visible = super.getGlobalVisibleRect(r, globalOffset);

      // Distance from the cursor line's bottom down to visibleBottom. Example: visibleBottom 900,
      // top 300 and line bottom 200 give 400. If expandHeight is 200 px, the rect grows by 200. A
      // negative distance leaves it unchanged.
      int offset = visibleBottom - getTop() - getLineBottomAt(getSelectionStart());
      if (offset > expandHeight) {
        r.bottom += expandHeight;
      } else if (offset >= 0) {
        r.bottom += offset;
      }

      return visible;
    }

    @Override
    public boolean requestRectangleOnScreen(Rect rectangle, boolean immediate) {
      int offset = visibleBottom - getTop() - getLineBottomAt(getSelectionStart());
      if (offset > expandHeight) {
        rectangle.bottom += expandHeight;
      } else if (offset >= 0) {
        rectangle.bottom += offset;
      } else {
        // When the cursor line lies below visibleBottom, the request asks for the whole box from
        // its top down to visibleBottom instead.
        rectangle.top = 0;
        rectangle.bottom = visibleBottom - getTop();
      }

      return super.requestRectangleOnScreen(rectangle, immediate);
    }

    @Override
    public boolean bringPointIntoView(int offset) {
      // Scrolling is skipped when the line's top is at or below visibleBottom, and true is
      // returned as if the point were already in view.
      int bottomOffset = visibleBottom - getTop();
      int topOffset = getLineTopAt(offset);

      if (bottomOffset - topOffset > 0) {
        return super.bringPointIntoView(offset);
      }

      return true;
    }

    /**
     * Returns the top of the line holding charOffset. It gives 0 when there is no layout or for
     * the first line. For the last line it gives the view height minus the top padding instead of
     * the layout value.
     */
    private int getLineTopAt(int charOffset) {
      Layout layout = getLayout();

      if (layout == null) {
        return 0;
      }

      int line = layout.getLineForOffset(charOffset);

      if (line == 0) {
        return 0;
      }

      if (line == layout.getLineCount() - 1) {
        return getHeight() - getPaddingTop();
      }

      return layout.getLineTop(line);
    }

    /**
     * Returns the bottom of the line holding charOffset. It gives the full view height when there
     * is no layout or for the last line.
     */
    private int getLineBottomAt(int charOffset) {
      Layout layout = getLayout();

      if (layout == null) {
        return getHeight();
      }

      int line = layout.getLineForOffset(charOffset);

      if (line == layout.getLineCount() - 1) {
        return getHeight();
      }

      return layout.getLineBottom(line);
    }
  }
}
