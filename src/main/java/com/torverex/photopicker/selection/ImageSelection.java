/*
 * Builds the list of supported images from a MediaStore cursor and tracks the user's picks against
 * it. fromCursor turns rows into MediaItems, keeps only images and indexes them by id; fromCursors
 * then walks a thumbnail cursor and attaches thumbnail URIs through that index. Picks live in the
 * pending list and are compared by URI, and they reach the loaded items' selected flags only when
 * applyPendingSelection runs.
 */
package com.torverex.photopicker.selection;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.LongSparseArray;

import com.facebook.common.internal.Objects;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Holds every loaded supported image in loadedItems, not just the chosen ones. A separate
 * pending list records the user's picks and only marks items selected when applied.
 */
public class ImageSelection {
    private List<MediaItem> loadedItems = new ArrayList<>();
    private List<MediaItem> pendingItems = new ArrayList<>();
    /**
     * Maps a media id to its position in loadedItems. fromCursor fills it and fromCursors reads
     * it to attach thumbnails.
     */
    private LongSparseArray<Integer> indexById = new LongSparseArray<>();
    /**
     * When true, addPendingItem keeps at most one pending item, replacing the previous pick.
     */
    private boolean singleChoice;

    /**
     * Copies the given list but leaves indexById empty; fromCursor fills the index afterwards
     * through setIndexById.
     */
    public ImageSelection(List<MediaItem> items) {
        loadedItems.clear();
        loadedItems.addAll(items);
    }

    public void setSingleChoice(boolean singleChoice) {
        this.singleChoice = singleChoice;
    }

    /**
     * A null list leaves the pending picks unchanged. Otherwise the picks are replaced by the
     * loaded items whose URIs match, so picks with no loaded counterpart are dropped and the
     * pending list holds the loaded instances.
     */
    public void setPendingItems(List<MediaItem> items) {
        if (items != null) {
            pendingItems.clear();
            pendingItems.addAll(matchingItems(items));
        }
    }

    public List<MediaItem> getLoadedItems() {
        return loadedItems;
    }

    public boolean isSingleChoice() {
        return singleChoice;
    }

    public List<MediaItem> getPendingItems() {
        return pendingItems;

    }

    public LongSparseArray<Integer> getIndexById() {
        return indexById;
    }

    public void setIndexById(LongSparseArray<Integer> indexById) {
        this.indexById = indexById;
    }

    /**
     * Reads from the cursor's current position onward with moveToNext. The index is built after
     * filtering, so positions refer to the filtered list: rows with ids 7 (image/jpeg), 8
     * (video/mp4) and 9 (image/png) give the list [7, 9] and the index 7→0, 9→1. A repeated id
     * keeps the later position.
     */
    public static ImageSelection fromCursor(Cursor data) {
        List<MediaItem> tempList = new ArrayList<>();
        while (data.moveToNext()) {
            final MediaItem item = MediaItem.fromCursor(data);
            if (item.isImage()) {
                tempList.add(item);
            }
        }
        LongSparseArray<Integer> indexById = new LongSparseArray<>();
        for (int i = 0; i < tempList.size(); i++) {
            indexById.put(tempList.get(i).getId(), i);
        }
        ImageSelection instance = new ImageSelection(tempList);
        instance.setIndexById(indexById);
        return instance;
    }

    /**
     * A null thumbnail cursor, or a data cursor that yields no images, returns the selection
     * without thumbnails. Each thumbnail row is matched through indexById by image id; rows for
     * ids not loaded are skipped, and when one image has several thumbnail rows, the last one read
     * wins.
     */
    public static ImageSelection fromCursors(Cursor data, Cursor thumbs) {
        ImageSelection instance = fromCursor(data);
        if (thumbs != null) {
            final LongSparseArray<Integer> indexById = instance.getIndexById();
            final List<MediaItem> loadedItems = instance.getLoadedItems();
            if (indexById == null || indexById.size() == 0 || loadedItems.size() == 0) {
                return instance;
            }
            while (thumbs.moveToNext()) {
                final long imageId = thumbs.getLong(thumbs.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID));
                final String path = thumbs.getString(thumbs.getColumnIndex(MediaStore.Images.Thumbnails.DATA));
                final Integer j = indexById.get(imageId);
                if (j != null && j >= 0 && j < loadedItems.size()) {
                    loadedItems.get(j).setThumbUri(Uri.fromFile(new File(path)));
                }
            }
        }
        return instance;
    }

    /**
     * The result follows the order of loadedItems, not of the picks. Picks with a null URI are
     * skipped, and because no null enters pickedUris, loaded items with a null URI never match.
     */
    private List<MediaItem> matchingItems(List<MediaItem> items) {
        List<MediaItem> matched = new ArrayList<>();
        List<Uri> pickedUris = new ArrayList<>();
        for (MediaItem pickedItem : items) {
            if (pickedItem.getUri() != null) {
                pickedUris.add(pickedItem.getUri());
            }
        }
        for (MediaItem item : getLoadedItems()) {
            if (pickedUris.contains(item.getUri())) {
                matched.add(item);
            }
        }
        return matched;
    }

    /**
     * Matches by URI equality; a null item or null pending entry never matches.
     */
    private boolean containsPending(MediaItem item) {
        for (MediaItem pendingItem : this.pendingItems) {
            if (pendingItem != null
                    && item != null
                    && Objects.equal(pendingItem.getUri(), item.getUri())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true when the item ends up pending. In single choice, picking the already pending
     * URI changes nothing and still returns true, while any other item replaces the pick. In
     * multiple choice, a URI that is already pending is rejected with false.
     */
    public boolean addPendingItem(MediaItem item) {
        if (singleChoice) {
            if (containsPending(item)) {
                return true;
            } else {
                pendingItems.clear();
                return pendingItems.add(item);
            }
        } else {
            if (!containsPending(item)) {
                return pendingItems.add(item);
            }
            return false;
        }
    }

    /**
     * Removes only the first pending item with the same URI and reports whether one was found.
     */
    public boolean removePendingItem(MediaItem item) {
        Iterator<MediaItem> iterator = pendingItems.iterator();
        while (iterator.hasNext()){
            final MediaItem pendingItem = iterator.next();
            if (pendingItem != null
                    && item != null
                    && Objects.equal(pendingItem.getUri(), item.getUri())) {
                iterator.remove();
                return true;
            }
        }
        return false;
    }

    /**
     * Only sets flags to true: items chosen in earlier calls stay selected, and an empty pending
     * list leaves every flag as it was.
     */
    public void applyPendingSelection() {
        if (!pendingItems.isEmpty()) {
            List<Uri> pickedUris = new ArrayList<>();
            for (MediaItem pendingItem : pendingItems) {
                if (pendingItem.getUri() != null) {
                    pickedUris.add(pendingItem.getUri());
                }
            }
            for (MediaItem item : getLoadedItems()) {
                if (pickedUris.contains(item.getUri())) {
                    item.setSelected(true);
                }
            }
        }
    }
}
