/*
 * Ties a grid's stored TableMetrics to its row and column counts and derives the frozen header
 * sizes from those metrics.
 */
@file:JvmName("GridSizeKt")

package com.torverex.report.module.utils

import com.torverex.report.module.bean.CellGrid
import com.torverex.report.module.bean.TableMetrics

/**
 * Also true when both sides are null.
 */
fun CellGrid?.compatibleWithPrevious(other: TableMetrics?) =
    this?.metrics == other

fun CellGrid.isSizeChanged(sizeInfo: TableMetrics) =
    metrics?.columnWidths != sizeInfo.columnWidths || metrics?.rowHeights != sizeInfo.rowHeights

fun CellGrid?.updateSizeInfo(sizeInfo: TableMetrics?) {
    this ?: return
    val rowCount = rows.size
    val colCount = rows.getOrNull(0)?.size ?: 0
    if (rowCount == 0 || colCount == 0) {
        metrics = TableMetrics()
        return
    }
    // Mismatched counts clear metrics, so both frozen getters then return 0.
    if (sizeInfo == null || rowCount != sizeInfo.rowCount || colCount != sizeInfo.columnCount) {
        metrics = null
        return
    }
    // The caller's object is stored and mutated, not copied; for example, rowHeights 20 and 25
    // with frozenRowCount 1 give frozenHeight 20.
    metrics = sizeInfo
    sizeInfo.apply {
        frozenHeight = rowHeights.take(frozenRowCount).sum()
        // Example: columnWidths 30, 40, 50 with frozenColumnCount 2 gives frozenWidth 70.
        frozenWidth = columnWidths.take(frozenColumnCount).sum()
    }
}

fun CellGrid?.getFrozenWidth(): Int = this?.metrics?.frozenWidth ?: 0

fun CellGrid?.getFrozenHeight(): Int = this?.metrics?.frozenHeight ?: 0
