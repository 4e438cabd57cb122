/*
 * A text view that shows an HTML string converted by HtmlParser, vertically centered, with
 * optional ellipsizing at the end; FCTLabelManager sets it from React props.
 */
package com.torverex.label;

import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.Gravity;

import com.facebook.react.bridge.ReactContext;

public class LabelView extends AppCompatTextView {

    public LabelView(ReactContext context) {
        super(context);
        this.setGravity(Gravity.CENTER_VERTICAL);
    }

    public void setHTMLString(String HTMLString) {
        this.setText(HtmlParser.fromHtml(HTMLString));
    }

    public void setTruncatingTail(boolean truncatingTail) {
        if (truncatingTail) {
            this.setEllipsize(TextUtils.TruncateAt.END);
        } else {
            // null turns ellipsizing off again.
            this.setEllipsize(null);
        }
    }

}
