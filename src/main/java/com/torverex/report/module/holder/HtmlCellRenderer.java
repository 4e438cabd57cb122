package com.torverex.report.module.holder;

import android.os.Build;
import android.view.View;

import com.torverex.report.module.ReportFrame;
import com.torverex.report.module.bean.ReportCell;
import com.torverex.report.module.model.LayoutCell;

/**
 * WebView 渲染器
 *
 */
public class HtmlCellRenderer extends CellHolder {

    private ReportFrame webView;

    public HtmlCellRenderer(ReportFrame view) {
        super(view);
        setClickListener(this);
        webView = view;
        // On API level 19 and below this view draws with a software layer. Newer levels keep the
        // default layer.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    /**
     * The cell content must be a LayoutCell. Its text is loaded as UTF-8 HTML, and the cell's
     * server URL is the base URL for relative references.
     */
    @Override
    public void bind(ReportCell cell) {
        if (webView == null) {
            return;
        }
        LayoutCell layoutCell = (LayoutCell) cell.getContent();
        String html = layoutCell.getText();
        webView.loadDataWithBaseURL(cell.getServerUrl(), html, "text/html", "UTF-8", null);
    }
}
