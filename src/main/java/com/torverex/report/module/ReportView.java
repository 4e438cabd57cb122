/*
 * Splits a parsed report grid into four RecyclerView panes: the frozen corner, the frozen columns
 * down the left, the frozen rows across the top, and the scrolling body. setOptions parses the
 * options on a background task. On completion, rebuildLayout gives each pane its own CellIndexer
 * range, decoration, size lookup and adapter. dispatchTouchEvent feeds a pinch detector that
 * scales all panes, and a tap detector that hit-tests cells and reports double taps and scale
 * changes to React. Cell updates parsed from maps are queued until a model exists, then merged and
 * handed to whichever pane's adapter accepts them.
 */
package com.torverex.report.module;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.torverex.base.IFLogger;
import com.torverex.base.react.RootLayoutHelper;
import com.torverex.base.util.ObjectUtil;
import com.torverex.base.util.RecyclerScrollSync;
import com.torverex.base.widget.TableLayoutManager;
import com.torverex.report.R;
import com.torverex.report.module.holder.CellHolder;
import com.torverex.report.module.bean.CellGrid;
import com.torverex.report.module.bean.ReportCell;
import com.torverex.report.module.bean.TableMetrics;
import com.torverex.report.module.utils.BooleanCallback;
import com.torverex.report.module.utils.CellDataHelper;
import com.torverex.report.module.utils.CellIndexer;
import com.torverex.report.module.utils.GridParser;
import com.torverex.report.module.utils.GridSizeKt;
import com.torverex.report.module.utils.PageRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ReportView extends ViewGroup implements BooleanCallback {

    /**
     * Zoom applied to every pane through setScaleX/Y. Touch coordinates and measured sizes are
     * divided by it, so panes are sized in unscaled table units.
     */
    private float scale = 1f;

    /**
     * Compared in setSizeInfo to skip repeats. rebuildLayout replaces it with the model's own
     * metrics.
     */
    private TableMetrics sizeInfo = null;
    /**
     * Null until a parse succeeds. While it is null, cell updates wait in pendingCells.
     */
    private CellGrid tableModel;

    private PageRecyclerView gridView;
    private TableLayoutManager gridLayout;

    private PageRecyclerView frozenView;
    private TableLayoutManager frozenViewLayout;

    private PageRecyclerView frozenColView;
    private TableLayoutManager frozenColLayout;

    private PageRecyclerView frozenRowView;
    private TableLayoutManager frozenRowLayout;

    /**
     * initViews replaces this array with the panes in the order corner, top strip, left strip,
     * body. Hit tests, scaling and pool sharing follow that order.
     */
    private PageRecyclerView[] pageViews = new PageRecyclerView[4];

    /**
     * There is one decoration per pane. Each rebuild replaces all four after removing the old ones
     * from their panes.
     */
    private TableItemDecoration topLeftCell;
    private TableItemDecoration bottomLeftCell;
    private TableItemDecoration topRightCell;
    private TableItemDecoration bottomRightCell;

    /**
     * The latest options parse. A new setOptions cancels it if it has not finished.
     */
    private OptionsParseTask optionsTask;

    /**
     * Set true at each ACTION_DOWN and set from onResult. onScaleBegin refuses to start a pinch
     * while it is false.
     */
    private boolean scaleEnabled;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    /**
     * True from the first pinch event until the next ACTION_DOWN. While true, events stop here and
     * reach neither children nor the tap detector.
     */
    private boolean scaleInProgress;

    private final Rect visibleRect = new Rect();
    /**
     * Cells parsed before tableModel exists. They are merged into the model at the start of the
     * next rebuildLayout.
     */
    private final List<ReportCell> pendingCells = new ArrayList<>();

    /**
     * True from setOptions until a parse result is accepted. Meanwhile setSizeInfo and setScale
     * only record their values.
     */
    private boolean optionsLoading;
    private RootLayoutHelper reactLayoutHelper;
    /**
     * Set during onLayout so that layout requests raised while children are positioned are
     * dropped.
     */
    private boolean layoutSuspended;
    private boolean gestureBlocked;
    private boolean scaleGestureBlocked;
    /**
     * Snapshot of gestureBlocked taken at ACTION_DOWN, so a change in mid-gesture cannot split one
     * event stream between paths.
     */
    private boolean blockedAtTouchDown;

    public ReportView(Context context) {
        super(context);
        setBackgroundColor(Color.TRANSPARENT);
        reactLayoutHelper = new RootLayoutHelper(this);
        initGestureDetectors();
        setClickable(true);
        initViews();
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    private void initGestureDetectors() {
        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            // Captured at pinch start. Each step scales startScale by the ratio of current to
            // start span, so the zoom is relative to the gesture start and does not compound per
            // event.
            private float startSpan = 0.0f;
            private float startScale = 1.0f;

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                // Returning false keeps the detector from starting this pinch.
                if (!scaleEnabled) {
                    return false;
                }
                startSpan = detector.getCurrentSpan();
                startScale = scale;

                // 缩放开始时，阻断父容器的事件分发（横竖向）
                if (getParent() != null) {
                    // Keeps ancestors from intercepting the rest of the touch stream in either
                    // direction.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }

                // 禁止各分页的滚动嵌套
                frozenView.setNestedScrollingEnabled(false);
                frozenColView.setNestedScrollingEnabled(false);
                frozenRowView.setNestedScrollingEnabled(false);
                gridView.setNestedScrollingEnabled(false);
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float currSpan = detector.getCurrentSpan();
                if (startSpan != 0.0f) {
                    // Example: a start span of 200 px at scale 1.0 and a current span of 300 px
                    // give 1.5. Ratios under 0.01 are skipped so the panes never collapse.
                    float div = (currSpan / startSpan) * startScale;
                    if (div < 0.01f) {
                        return true;
                    }
                    scaleTo(div);
                }
                return false;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                startSpan = 0.0f;
                // The next pinch starts from the final scale. React hears the new scale only here,
                // once per pinch.
                startScale = scale;

                // 恢复各分页的滚动嵌套
                frozenView.setNestedScrollingEnabled(true);
                frozenColView.setNestedScrollingEnabled(true);
                frozenRowView.setNestedScrollingEnabled(true);
                gridView.setNestedScrollingEnabled(true);

                sendScaleChangeEvent(scale);
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Quick scale (double-tap-and-drag zoom) is turned off, so only a two-finger pinch
            // changes the zoom.
            scaleDetector.setQuickScaleEnabled(false);
        }
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                handleDoubleTap();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                handleSingleTap(e);
                if (blockedAtTouchDown) {
                    // When gestures were blocked at touch down, children never got this stream, so
                    // a confirmed single tap is replayed to them.
                    dispatchSyntheticTap(e);
                }
                return true;
            }
        });
    }

    /**
     * 模拟 ACTION_DOWN + ACTION_UP 序列，补发给子控件。
     */
    private void dispatchSyntheticTap(MotionEvent originalEvent) {
        // Both copies keep the original coordinates. They go to super.dispatchTouchEvent so this
        // view's own detectors do not see them again, and they are recycled afterwards.
        MotionEvent down = MotionEvent.obtain(originalEvent);
        down.setAction(MotionEvent.ACTION_DOWN);
        MotionEvent up = MotionEvent.obtain(originalEvent);
        up.setAction(MotionEvent.ACTION_UP);
        super.dispatchTouchEvent(down);
        super.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
    }

    /**
     * Shares one holder pool among all four panes so cell views can be reused across them.
     */
    public void setRecycledViewPool(RecyclerView.RecycledViewPool pool) {
        for (PageRecyclerView view : pageViews) {
            view.setRecycledViewPool(pool);
        }
    }

    /**
     * Checks visible children pane by pane in pageViews order. Only the first enabled, non-empty
     * cell containing the tap is notified, and no later pane is checked.
     */
    private void handleSingleTap(MotionEvent event) {
        for (PageRecyclerView pageView : pageViews) {
            int count = pageView.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = pageView.getChildAt(i);
                RecyclerView.ViewHolder holder = pageView.getChildViewHolder(child);
                if (holder instanceof CellHolder) {
                    if (holder instanceof ReportAdapter.EmptyHolder) {
                        continue;
                    }
                    if (!holder.itemView.isEnabled()) continue;
                    if (isEventInChild(child, pageView, event)) {
                        ((CellHolder) holder).notifyClick();
                        return;
                    }
                }
            }
        }
    }

    /**
     * 判断这次事件中是否落在子控件上
     */
    private boolean isEventInChild(View child, View pageView, MotionEvent event) {
        // Converts the tap from view pixels to the pane's own coordinates: divide by scale, then
        // subtract the frozen strips placed before the pane. Example: scale 2, frozen width 100
        // and tap x 300 in the body gives 300/2 - 100 = 50.
        float dx = 0f;
        float dy = 0f;
        if (pageView == frozenRowView) {
            dx = GridSizeKt.getFrozenWidth(tableModel);
        } else if (pageView == frozenColView) {
            dy = GridSizeKt.getFrozenHeight(tableModel);
        } else if (pageView == gridView) {
            dx = GridSizeKt.getFrozenWidth(tableModel); //展示列宽大小
            dy = GridSizeKt.getFrozenHeight(tableModel); //行高大小
        }

        float eventX = event.getX() / scale - dx;
        float eventY = event.getY() / scale - dy;
        // Edges count as inside, so a tap on a shared border goes to whichever child is checked
        // first.
        return !(child.getLeft() > eventX ||
                child.getRight() < eventX ||
                child.getTop() > eventY ||
                child.getBottom() < eventY);
    }

    public void setOptions(String options) {
        // A cancelled task's result is not applied, so only the latest options reach the model.
        if (optionsTask != null && optionsTask.getStatus() != AsyncTask.Status.FINISHED) {
            optionsTask.cancel(true);
        }
        // Stays true until onTableParsed accepts a result. Until then, size and scale changes are
        // only stored.
        optionsLoading = true;
        optionsTask = new OptionsParseTask();
        optionsTask.execute(new String[]{options});
    }

    public void setSizeInfo(TableMetrics sizeInfo) {
        // Equal size info, compared null-safely, is ignored so repeated props do not trigger a
        // relayout.
        if (ObjectUtil.equalsNullSafe(this.sizeInfo, sizeInfo)) {
            return;
        }
        this.sizeInfo = sizeInfo;
        // Options还未加载好，那么就不进行这一步了
        if (tableModel == null || optionsLoading) {
            return;
        }
        // 如果与之前的尺寸不兼容，那么需要重新分页
        if (!GridSizeKt.compatibleWithPrevious(tableModel, this.sizeInfo)) {
            rebuildLayout();
        } else {
            if (GridSizeKt.isSizeChanged(tableModel, this.sizeInfo)) {
                // 尺寸变化时，需要将span缓存清除
                frozenViewLayout.invalidateSpanCache();
                frozenColLayout.invalidateSpanCache();
                frozenRowLayout.invalidateSpanCache();
                gridLayout.invalidateSpanCache();
            }

            topLeftCell.clearCache();
            bottomLeftCell.clearCache();
            topRightCell.clearCache();
            bottomRightCell.clearCache();

            GridSizeKt.updateSizeInfo(tableModel, sizeInfo);
        }
        // 让其下次settle
        requestLayout();
    }

    /**
     * 阻断手势
     * 同时也会阻断缩放功能
     */
    public void setGestureBlock(boolean enable) {
        // Blocking gestures also blocks pinch. Unblocking clears both flags, overriding an earlier
        // setScaleGestureBlock.
        gestureBlocked = enable;
        scaleGestureBlocked = enable;
        applyGestureBlock();
    }

    /**
     * 阻断缩放功能
     */
    public void setScaleGestureBlock(boolean enable) {
        // Affects only the pinch detector, from the next event on. Scrolling and taps are
        // unchanged.
        scaleGestureBlocked = enable;
    }

    private void applyGestureBlock() {
        for (PageRecyclerView pageView : pageViews) {
            if (pageView != null) {
                pageView.setBlock(gestureBlocked);
            }
        }
    }

    public void loadCellsFromMap(ReadableMap map) {
        // Parses the map in a background task. onCellLoaded then merges the result on the main
        // thread.
        new CellDataLoadTask().execute(new ReadableMap[]{map});
    }

    /**
     * Does nothing until a model exists. Size info is applied and queued cells are merged before
     * the pane split is read, so the split reflects both.
     */
    private void rebuildLayout() {
        if (tableModel == null) {
            return;
        }
        GridSizeKt.updateSizeInfo(tableModel, sizeInfo);

        if (!pendingCells.isEmpty()) {
            for (ReportCell cell : pendingCells) {
                CellDataHelper.INSTANCE.mergeCell(tableModel, cell);
            }
            pendingCells.clear();
        }
        TableMetrics tableInfo = tableModel.getMetrics();
        // Replaced by what the model holds, so later setSizeInfo calls compare against it.
        sizeInfo = tableInfo;

        if (sizeInfo == null) {
            return;
        }

        int frozenRows = sizeInfo.getFrozenRowCount();
        int frozenCols = sizeInfo.getFrozenColumnCount();

        // Example: 10 rows with 2 frozen and 5 columns with 1 frozen give an 8-row, 4-column body.
        // The ranges are then corner (0,0,2,1), left strip (2,0,8,1), top strip (0,1,2,4) and body
        // (2,1,8,4).
        int bodyRows = sizeInfo.getRowCount() - frozenRows;
        int bodyCols = sizeInfo.getColumnCount() - frozenCols;

        // 重新分片
        CellIndexer topLeftCellRange = new CellIndexer(0, 0, frozenRows, frozenCols);
        CellIndexer bottomLeftCellRange = new CellIndexer(frozenRows, 0, bodyRows, frozenCols);
        CellIndexer topRightCellRange = new CellIndexer(0, frozenCols, frozenRows, bodyCols);
        CellIndexer bottomRightCellRange = new CellIndexer(frozenRows, frozenCols, bodyRows, bodyCols);

        // 移除踢出老decoration
        if (topLeftCell != null) {
            // Decorations accumulate on a RecyclerView, so each old one is removed before its
            // replacement is added.
            frozenView.removeItemDecoration(topLeftCell);
        }
        if (topRightCell != null) {
            frozenRowView.removeItemDecoration(topRightCell);
        }
        if (bottomLeftCell != null) {
            frozenColView.removeItemDecoration(bottomLeftCell);
        }
        if (bottomRightCell != null) {
            gridView.removeItemDecoration(bottomRightCell);
        }

        // 建立新decoration
        topLeftCell = new TableItemDecoration(tableModel, topLeftCellRange);
        topRightCell = new TableItemDecoration(tableModel, topRightCellRange);
        bottomLeftCell = new TableItemDecoration(tableModel, bottomLeftCellRange);
        bottomRightCell = new TableItemDecoration(tableModel, bottomRightCellRange);

        // 加到页面
        frozenView.addItemDecoration(topLeftCell);
        frozenColView.addItemDecoration(bottomLeftCell);
        frozenRowView.addItemDecoration(topRightCell);
        gridView.addItemDecoration(bottomRightCell);

        // 初始化布局
        List<Integer> widths = tableInfo.getColumnWidths();
        List<Integer> heights = tableInfo.getRowHeights();

        // Every lookup gets the full width and height lists. The pane's range turns its positions
        // into absolute rows and columns.
        frozenViewLayout.setSpanSizeLookup(new ReportSizeProvider(widths, heights, topLeftCellRange));
        frozenColLayout.setSpanSizeLookup(new ReportSizeProvider(widths, heights, bottomLeftCellRange));
        frozenRowLayout.setSpanSizeLookup(new ReportSizeProvider(widths, heights, topRightCellRange));
        gridLayout.setSpanSizeLookup(new ReportSizeProvider(widths, heights, bottomRightCellRange));

        // The span count equals the pane's column count: frozen columns for the left panes, body
        // columns for the right ones.
        frozenViewLayout.setSpanCount(frozenCols);
        frozenColLayout.setSpanCount(frozenCols);
        frozenRowLayout.setSpanCount(bodyCols);
        gridLayout.setSpanCount(bodyCols);

        // 分别设置适配器
        frozenView.swapAdapter(new ReportAdapter(0, 0, frozenRows, frozenCols, tableModel, getId()), false);
        frozenColView.swapAdapter(new ReportAdapter(frozenRows, 0, bodyRows, frozenCols, tableModel, getId()), false);
        frozenRowView.swapAdapter(new ReportAdapter(0, frozenCols, frozenRows, bodyCols, tableModel, getId()), false);
        gridView.swapAdapter(new ReportAdapter(frozenRows, frozenCols, bodyRows, bodyCols, tableModel, getId()), false);

        // After the swap, every holder in each pane's cache extension is attached back to that
        // pane's layout manager.
        recycleCachedViews(frozenView);
        recycleCachedViews(frozenColView);
        recycleCachedViews(frozenRowView);
        recycleCachedViews(gridView);
    }

    /**
     * 将页面上被缓存的View全部回收
     */
    private void recycleCachedViews(PageRecyclerView view) {
        SparseArray<RecyclerView.ViewHolder> array = view.getReportCacheExtension().getCache();
        int size = array.size();
        for (int i = 0; i < size; i++) {
            RecyclerView.ViewHolder holder = array.valueAt(i);
            view.getLayoutManager().attachView(holder.itemView);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // 产生缩放时，只有缩放手势起作用
        int eventType = event.getActionMasked();
        // A new gesture re-enables pinch, clears the pinch flag and snapshots the block flag for
        // the whole gesture.
        if (eventType == MotionEvent.ACTION_DOWN) {
            scaleEnabled = true;
            scaleInProgress = false;
            blockedAtTouchDown = gestureBlocked;
        }

        if (!scaleGestureBlocked) {
            scaleDetector.onTouchEvent(event);
            if (scaleDetector.isInProgress()) {
                // Sent once, when a pinch is first detected. The synthetic ACTION_UP closes the
                // children's touch sequence so they do not carry on a press or scroll.
                if (!scaleInProgress) {
                    // 通过发送Up事件结束子控件的Touch序列
                    MotionEvent ev = MotionEvent.obtain(event);
                    ev.setAction(MotionEvent.ACTION_UP);
                    super.dispatchTouchEvent(ev);
                    ev.recycle();
                }
                scaleInProgress = true;
            }
        }

        // While pinching, every event is consumed here until the next ACTION_DOWN.
        if (scaleInProgress) {
            return true;
        }

        // 这里的目的是为了得到单击与双击事件
        gestureDetector.onTouchEvent(event);
        // The tap detector still sees these events, but children do not. A confirmed single tap is
        // replayed to them later.
        if (blockedAtTouchDown) {
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void draw(Canvas canvas) {
        // Clips drawing to this view's own area, so scaled panes cannot paint outside it.
        getDrawingRect(visibleRect);
        canvas.clipRect(visibleRect);
        super.draw(canvas);
    }

    public void setScale(float scale, boolean animate) {
        // 如果options未加载好，则只记录scale，等待其加载好后再应用scale
        if (optionsLoading) {
            this.scale = scale;
            return;
        }
        if (animate) {
            animateScaleTo(scale);
        } else {
            scaleTo(scale);
        }
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.fr_report_view_layout, this);
        this.findFrozenView();
        this.findFrozenColView();
        this.findFrozenRowView();
        this.findGridView();
        // This order decides which pane a tap is tested against first.
        pageViews = new PageRecyclerView[]{frozenView, frozenRowView, frozenColView, gridView};

        attachPageSync();
        for (PageRecyclerView page : pageViews) {
            if (page != null) {
                // 防止缩放引起View的根据pivot移动
                page.setPivotX(0);
                page.setPivotY(0);
                // 关闭ItemAnimator
                page.setItemAnimator(null);
            }
        }
    }

    /**
     * Only notifies React. The scale is not changed here.
     */
    private void handleDoubleTap() {
        sendDoubleTapEvent();
    }

    private void scaleTo(final float scale) {
        applyScale(scale, true);
    }

    /**
     * Scale changes only the pane transforms. onLayout passes false because requests made while
     * layout is suppressed would be dropped anyway.
     */
    private void applyScale(float scale, boolean requestLayout) {
        this.scale = scale;
        for (RecyclerView page : pageViews) {
            if (page != null) {
                // 按照比例放大各分页上的内容
                page.setScaleX(scale);
                page.setScaleY(scale);
            }
        }
        if (requestLayout) {
            requestLayout();
        }
    }

    private void animateScaleTo(float target) {
        // Runs from the current scale to the target over 500 ms. Each frame sets the scale and
        // requests layout so the pane sizes follow. No scale-change event is sent.
        ValueAnimator animator = ValueAnimator.ofFloat(this.scale, target);
        animator.setDuration(500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scale = (float) animation.getAnimatedValue();
                applyScale(scale, true);
            }
        });
        animator.start();
    }

    private void sendDoubleTapEvent() {
        WritableMap event = Arguments.createMap();
        // The context must be a ReactContext. The event targets this view's id.
        ReactContext context = (ReactContext) getContext();
        context.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), "onNativeDoubleTap", event);
    }

    private void sendScaleChangeEvent(float scale) {
        WritableMap event = Arguments.createMap();
        event.putDouble("scale", scale);
        ReactContext context = (ReactContext) getContext();
        context.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), "onNativeScaleChange", event);
    }

    private void attachPageSync() {
        new RecyclerScrollSync(pageViews);
    }

    private void findFrozenView() {
        this.frozenView = (PageRecyclerView) this.findViewById(R.id.fr_frozen_view);
        this.frozenViewLayout = new TableLayoutManager();
        this.frozenView.setLayoutManager(this.frozenViewLayout);
    }

    private void findFrozenColView() {
        this.frozenColView = (PageRecyclerView) this.findViewById(R.id.fr_frozen_col_view);
        this.frozenColLayout = new TableLayoutManager();
        this.frozenColView.setLayoutManager(this.frozenColLayout);
    }

    private void findFrozenRowView() {
        this.frozenRowView = (PageRecyclerView) this.findViewById(R.id.fr_frozen_row_view);
        this.frozenRowLayout = new TableLayoutManager();
        this.frozenRowView.setLayoutManager(this.frozenRowLayout);
    }

    private void findGridView() {
        this.gridView = (PageRecyclerView) this.findViewById(R.id.fr_grid_view);
        this.gridLayout = new TableLayoutManager();
        this.gridView.setLayoutManager(this.gridLayout);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final float scale = this.scale;

        // 这里的大小是我们实际显示的大小
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);

        final int leftWidth = GridSizeKt.getFrozenWidth(tableModel);
        final int topHeight = GridSizeKt.getFrozenHeight(tableModel);
        // Sizes are in unscaled units. Example: width 1000, scale 2 and frozen width 100 give a
        // body width of 400, which at scale 2 fills the remaining 800 px.
        final int gridWidth = (int) (width / scale - leftWidth);
        final int gridHeight = (int) (height / scale - topHeight);

        frozenView.measure(exactSpec(leftWidth), exactSpec(topHeight));
        frozenColView.measure(exactSpec(leftWidth), exactSpec(gridHeight));
        frozenRowView.measure(exactSpec(gridWidth), exactSpec(topHeight));
        gridView.measure(exactSpec(gridWidth), exactSpec(gridHeight));
        setMeasuredDimension(width, height);
    }

    private int exactSpec(int size) {
        return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Requests raised while children are positioned are ignored until resumeLayout.
        suppressLayout();

        final float scale = this.scale;
        final int measuredWidth = this.getMeasuredWidth();
        final int measuredHeight = this.getMeasuredHeight();

        final int leftWidth = GridSizeKt.getFrozenWidth(tableModel);
        final int topHeight = GridSizeKt.getFrozenHeight(tableModel);
        // Offsets are in this view's pixels, so frozen sizes are multiplied by scale, while pane
        // sizes stay unscaled. Example: frozen height 50 at scale 1.5 puts the lower panes at y
        // 75.
        final int topFinal = Math.round(topHeight * scale);
        final int leftFinal = Math.round(leftWidth * scale);
        final int rightLeftWidth = Math.round((measuredWidth) / scale - leftWidth);
        final int bottomTopHeight = Math.round((measuredHeight) / scale - topHeight);

        layoutChild(frozenView, 0, 0, leftWidth, topHeight);
        layoutChild(frozenColView, 0, topFinal, leftWidth, bottomTopHeight);
        layoutChild(frozenRowView, leftFinal, 0, rightLeftWidth, topHeight);
        layoutChild(gridView, leftFinal, topFinal, rightLeftWidth, bottomTopHeight);

        resumeLayout();
        reactLayoutHelper.cancelLayout();

        // 最后重新应用各分页的缩放
        applyScale(scale, false);
    }

    private void layoutChild(View view, int left, int top, int width, int height) {
        view.layout(left, top, left + width, top + height);
    }

    public void releasePages() {
        for (PageRecyclerView page : pageViews) {
            page.release();
        }
    }

    /**
     * A plain flag with no nesting count, so a single resumeLayout re-enables requests.
     */
    void suppressLayout() {
        if (!layoutSuspended) {
            layoutSuspended = true;
        }
    }

    void resumeLayout() {
        if (layoutSuspended) {
            layoutSuspended = false;
        }
    }

    @Override
    public void onResult(boolean isScaling) {
        this.scaleEnabled = !isScaling;
    }

    /**
     * Offers the cell to each pane's ReportAdapter in the given order and stops at the first one
     * that reports a refresh. Null panes and other adapters are skipped.
     */
    private void applyCellToViews(ReportCell cell, RecyclerView... views) {
        for (RecyclerView view : views) {
            if (view == null) {
                continue;
            }
            RecyclerView.Adapter adapt = view.getAdapter();
            if (!(adapt instanceof ReportAdapter)) {
                continue;
            }
            ReportAdapter adapter = (ReportAdapter) adapt;
            if (adapter.refreshCell(cell)) {
                break;
            }
        }
    }

    @Override
    public void requestLayout() {
        // Dropped while layout is suppressed. Otherwise the request is also forwarded to the React
        // layout helper.
        if (!layoutSuspended) {
            super.requestLayout();
            if (reactLayoutHelper != null) {
                reactLayoutHelper.requestLayout();
            }
        }
    }

    @Override
    public void forceLayout() {
        // Unlike requestLayout, this runs even while layout is suppressed.
        super.forceLayout();
        if (reactLayoutHelper != null) {
            reactLayoutHelper.requestLayout();
        }
    }

    private class CellDataLoadTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            // Runs on a background thread. onPostExecute then delivers the result on the main
            // thread.
            return loadCell((ReadableMap[]) params);
        }

        @Override
        protected void onPostExecute(Object object) {
            onCellLoaded((ReportCell) object);
        }

        protected ReportCell loadCell(ReadableMap... cellMap) {
            return CellDataHelper.INSTANCE.parseCell(cellMap[0]);
        }

        protected void onCellLoaded(final ReportCell cell) {
            if (cell == null) {
                return;
            }
            if (tableModel == null) {
                // The model is not parsed yet, so the cell is queued and rebuildLayout merges it
                // later.
                pendingCells.add(cell);
                return;
            }
            post(new Runnable() {
                @Override
                public void run() {
                    // Posted so the merge runs on the view's message queue. A null result means
                    // nothing to refresh.
                    ReportCell updated = CellDataHelper.INSTANCE.mergeCell(tableModel, cell);
                    if (updated == null) {
                        return;
                    }
                    applyCellToViews(updated, gridView, frozenColView, frozenRowView, frozenView);
                }
            });
        }
    }

    private class OptionsParseTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] arguments) {
            return parseTable((String[]) arguments);
        }

        @Override
        protected void onPostExecute(Object object) {
            onTableParsed((CellGrid) object);
        }

        protected CellGrid parseTable(String... optionsArray) {
            try {
                String options = optionsArray[0];
                // Clears fastjson's global UseBigDecimal flag so decimals parse as double. The
                // change holds for all later fastjson parsing in the process.
                com.alibaba.fastjson.JSON.DEFAULT_PARSER_FEATURE &= ~com.alibaba.fastjson.parser.Feature.UseBigDecimal.mask;
                return new GridParser(options).parse();
            } catch (Exception ex) {
                // Any failure is logged and returns null. onTableParsed ignores null, leaving the
                // previous model in place and optionsLoading true.
                IFLogger.warn("error in parse table options", ex);
                return null;
            }
        }

        protected void onTableParsed(CellGrid tableModel) {
            if (tableModel == null || isCancelled()) {
                return;
            }

            // Cleared before rebuildLayout so later setSizeInfo and setScale calls act directly.
            optionsLoading = false;
            ReportView.this.tableModel = tableModel;
            rebuildLayout();
            // 解析完成后再进行一次Settle
            requestLayout();
        }
    }
}
