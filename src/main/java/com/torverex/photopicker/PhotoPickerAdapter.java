/*
 * Binds the loaded items of an image selection to grid cells and turns each tap into an add or
 * remove on the selection's pending list. Every cell it creates reports taps back to this adapter.
 * The adapter flips the item's selected flag only when the selection accepts the change, refreshes
 * the affected cells, and then hands the current pending list to the optional listener. In single
 * choice mode it also clears the item that was first in the pending list before the tap.
 */
package com.torverex.photopicker;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.common.internal.Objects;
import com.torverex.photopicker.selection.ImageSelection;
import com.torverex.photopicker.selection.MediaItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the loaded items of an ImageSelection in a grid, and toggles each item's pending
 * selection when it is tapped.
 */
public class PhotoPickerAdapter extends RecyclerView.Adapter<PhotoPickerAdapter.PhotoViewHolder>
        implements PhotoItemView.OnItemClickListener {


    private final Context context;


    private ImageSelection dataSource;


    /**
     * Cell width in pixels, computed once from the full screen width rather than the parent's
     * width. Integer division drops any remainder: with a 1080-pixel screen and a spacing of 8 it
     * is (1080 - 24) / 4 = 264.
     */
    private int columnWidth;

    public PhotoPickerAdapter(Context context, ImageSelection dataSource) {
        this.context = context;
        this.dataSource = dataSource;
        // four columns separated by three spacings
        columnWidth = (context.getResources().getDisplayMetrics().widthPixels - PhotoPickerView.itemSpacing * 3) / 4;
    }

    public void setDataSource(ImageSelection dataSource) {
        if (dataSource == null) {
            // The removed range must be read before the field is cleared, because getItemCount
            // reports zero once dataSource is null.
            notifyItemRangeRemoved(0, getItemCount());
            this.dataSource = null;
        } else {
            this.dataSource = dataSource;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every position uses the single view type 1, so the default branch of onCreateViewHolder
        // is never reached from this adapter.
        return 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1:
                PhotoItemView pickerView = new PhotoItemView(context);
                // Each new cell is sized from columnWidth and sends its taps to onItemClick below.
                pickerView.setPreBindData(new PhotoItemView.PreBindData(columnWidth));
                pickerView.setOnItemClickListener(this);
                return new PhotoViewHolder(pickerView);
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, int position) {
        MediaItem item = getItem(position);
        if (item == null) {
            return;
        }

        holder.pickerView.bind(item, position);
    }

    @Override
    public int getItemCount() {
        // The count follows the loaded items, not the pending ones.
        return dataSource == null ? 0 : dataSource.getLoadedItems().size();
    }

    private MediaItem getItem(int position) {
        // Passes the position straight to List.get, so a position outside the loaded list throws
        // rather than returning null.
        return dataSource == null ? null : dataSource.getLoadedItems().get(position);
    }

    /**
     * Assumes dataSource is set, since it is read here without a null check.
     */
    @Override
    public void onItemClick(MediaItem item, int position) {
        // A copy of the pending list taken before the change, so the single-choice branch can
        // still find the item that was chosen before this tap.
        List<MediaItem> prePendingSelectedList = new ArrayList<>();
        prePendingSelectedList.addAll(dataSource.getPendingItems());
        boolean succeed;
        if (item.isSelected()) {
            succeed = dataSource.removePendingItem(item);
        } else {
            succeed = dataSource.addPendingItem(item);
        }

        // When the selection refuses the add or remove, the item's flag and the grid stay as they
        // were, but the listener below is still called.
        if (succeed) {
            item.setSelected(!item.isSelected());
            notifyItemChanged(position);

            // in single choice mode the previously chosen item gets deselected
            if (dataSource.isSingleChoice() && !prePendingSelectedList.isEmpty()) {
                MediaItem lastItem = prePendingSelectedList.get(0);
                lastItem.setSelected(false);
                // The earlier item is found again by URI, not by reference. If it is no longer
                // among the loaded items, no cell is refreshed.
                int lastItemIndex = indexOfItem(lastItem);
                if (lastItemIndex != -1) {
                    notifyItemChanged(lastItemIndex);
                }
            }
        }

        if (selectionListener != null) {
            selectionListener.onSelectionChanged(dataSource.getPendingItems());
        }
    }

    /**
     * Returns the first index where Objects.equal accepts the two URIs, or -1 when none does.
     */
    private int indexOfItem(MediaItem item) {
        int index = -1;
        List<MediaItem> list = dataSource.getLoadedItems();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            if (Objects.equal(list.get(i).getUri(), item.getUri())) {
                index = i;
                break;
            }
        }

        return index;
    }

    /**
     * Optional; while it is null, selection changes are not reported.
     */
    private SelectionListener selectionListener;

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public static class PhotoViewHolder extends RecyclerView.ViewHolder {
        PhotoItemView pickerView;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            // The cast holds because onCreateViewHolder only builds holders around a
            // PhotoItemView.
            pickerView = (PhotoItemView) itemView;
        }
    }

    /**
     * Called after every tap with the selection's pending list, whether or not the tap changed it.
     */
    public interface SelectionListener {
        void onSelectionChanged(List<MediaItem> pendingSelected);
    }
}
