/*
 * Holds one MediaStore image row as a mutable bean, adding a file URI built from its path and a
 * selected flag. fromCursor reads the columns by name from the cursor's current row, isImage
 * filters by MIME type, and ImageSelection uses the URI to match picks and fills in the thumbnail
 * URI.
 */
package com.torverex.photopicker.selection;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.Arrays;
import java.util.List;

public class MediaItem {
    /**
     * Compared by exact, case-sensitive string match in isImage, so a null or differently cased
     * MIME type is not treated as an image.
     */
    private static final List<String> SUPPORTED_MIME_TYPES = Arrays.asList(
            "image/jpeg", "image/png", "image/gif"
    );

    private long id;

    private String displayName;

    private String mimeType;

    private Uri uri;

    private String path;

    /**
     * Filled by ImageSelection.fromCursors from the thumbnail cursor's file path; stays null for
     * images without a thumbnail row.
     */
    private Uri thumbUri;

    private long size;

    private int width;

    private int height;

    /**
     * Set to true only by ImageSelection.applyPendingSelection among the shown callers.
     */
    private boolean selected;

    public MediaItem() {
    }

    public MediaItem(long id) {
        this.id = id;
    }

    public static MediaItem fromCursor(Cursor cursor) {
        final long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
        final String displayName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
        final String mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE));
        final long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));
        final int width = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.WIDTH));
        final int height = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT));
        final String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
        String fileName = lastSegment(displayName);

        MediaItem item = new MediaItem(id);
        item.setDisplayName(fileName);
        item.setMimeType(mimeType);
        item.setSize(size);
        item.setWidth(width);
        item.setHeight(height);
        item.setPath(path);
        item.setUri(Uri.parse("file://" + path));
        return item;
    }

    /**
     * Keeps the text after the last slash: "DCIM/Camera/a.jpg" becomes "a.jpg", and a trailing
     * slash as in "DCIM/" yields an empty string. Null or slash-free names are returned unchanged.
     */
    private static String lastSegment(String displayName) {
        if (displayName != null && displayName.contains("/")) {
            int index = displayName.lastIndexOf("/") + 1;
            return displayName.substring(index, displayName.length());
        }
        return displayName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setThumbUri(Uri thumbUri) {
        this.thumbUri = thumbUri;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Decides which rows ImageSelection.fromCursor keeps.
     */
    public boolean isImage() {
        return SUPPORTED_MIME_TYPES.contains(getMimeType());
    }
}
