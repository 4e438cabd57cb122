/*
 * Keeps the arrow-key and selection handling of ArrowKeyMovementMethod. Once a drag can scroll the
 * text view vertically, it asks the parent not to intercept the gesture, so the text scrolls
 * instead of its container. One shared instance holds the touch state between events.
 */
package com.torverex.text;

import android.text.Spannable;
import android.text.method.ArrowKeyMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

public class ScrollAwareMovementMethod extends ArrowKeyMovementMethod {
    private static ScrollAwareMovementMethod instance;
    private float touchY = 0;
    private boolean scrolling = false;

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            touchY = event.getY();
            scrolling = false;
        }

        if (action == MotionEvent.ACTION_MOVE && !scrolling) {
            // Positive when the finger moves up since the last event; for example, going from y
            // 300 to 280 gives 20, which asks whether the view can scroll down.
            int diffY = (int) (touchY - event.getY());
            if (widget.canScrollVertically(diffY)) {
                scrolling = true;
            }
            // Once scrolling is set it stays set until the next ACTION_DOWN, so the parent is told
            // only once per gesture.
            if (scrolling && widget.getParent() != null) {
                widget.getParent().requestDisallowInterceptTouchEvent(true);
            }
            touchY = event.getY();
        }

        return super.onTouchEvent(widget, buffer, event);
    }

    static public ScrollAwareMovementMethod getInstance() {
        if (instance == null) {
            instance = new ScrollAwareMovementMethod();
        }
        return instance;
    }
}
