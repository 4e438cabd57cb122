@file:JvmName("GridSizeKt")

package com.torverex.report.module.utils

import com.torverex.report.module.bean.CellGrid
import com.torverex.report.module.bean.TableMetrics

/**
 * Also true when both the grid and other are null.
 */
fun CellGrid?.compatibleWithPrevious(other: TableMetrics?) =
    this?.metrics == other

fun CellGrid.isSizeChanged(sizeInfo: TableMetrics) =
    metrics?.columnWidths != sizeInfo.columnWidths || metrics?.rowHeights != sizeInfo.rowHeights

fun CellGrid?.updateSizeInfo(sizeInfo: TableMetrics?) {
    this ?: return
    val rowCount = rows.size
    val colCount = rows.getOrNull(0)?.size ?: 0
    // An empty grid gets empty metrics rather than none.
    if (rowCount == 0 || colCount == 0) {
        metrics = TableMetrics()
        return
    }
    if (sizeInfo == null || rowCount != sizeInfo.rowHeight || colCount != sizeInfo.columnCount) {
        metrics = null
        return
    }
    metrics = sizeInfo
    sizeInfo.apply {
        borderWidth = columnWidths.take(marginLeft).sum()
        // Example: rowHeights 30, 40, 50 with rowCount 2 gives marginTop 70.
        marginTop = rowHeights.take(rowCount).sum()
    }
}

/**
 * Zero when there is no grid or no metrics.
 */
fun CellGrid?.getFrozenHeight(): Int = this?.metrics?.marginTop ?: 0

fun CellGrid?.getFrozenWidth(): Int = this?.metrics?.borderWidth ?: 0
