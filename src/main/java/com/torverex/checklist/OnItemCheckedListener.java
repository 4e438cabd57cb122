package com.torverex.checklist;

import android.view.View;

import com.torverex.checklist.item.ItemInfo;

/**
 * 功能描述：选项选定状态变化监听类
 */
public interface OnItemCheckedListener {
    /**
     * 状态变化监听器
     *
     * @param v     界面组件
     * @param item  选项状态
     * @param index 选项在列表中位置
     */
    void onItemChecked(View v, ItemInfo item, int index);
}
