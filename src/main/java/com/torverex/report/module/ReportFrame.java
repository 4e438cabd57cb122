/*
 * A BaseWebView subclass whose constructor only forwards the context.
 */
package com.torverex.report.module;

import android.content.Context;

import com.torverex.base.BaseWebView;

public class ReportFrame extends BaseWebView {

  public ReportFrame(Context context) {
    super(context);
  }
}
