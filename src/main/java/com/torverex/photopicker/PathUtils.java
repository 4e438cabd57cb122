/*
 * Resolves an image URI to a file-scheme URI: file URIs pass through unchanged, while content URIs
 * are queried through the content resolver for their media DATA path, which getFileUri wraps back
 * into a file URI.
 */
package com.torverex.photopicker;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.torverex.base.IFLogger;

public class PathUtils {
    /**
     * Queries only the DATA column and reads the first row. Returns null when the query gives no
     * cursor or no rows, or when the column is absent, which is logged. The finally block closes
     * the cursor even after the early return.
     */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        String column = MediaStore.MediaColumns.DATA;
        String[] projection = {column};

        try {
            cursor = context.getContentResolver()
                .query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int column_index = cursor
                    .getColumnIndexOrThrow(column);
                return cursor.getString(column_index);
            }
        } catch(IllegalArgumentException ex) {
            IFLogger.error("Error in get column index");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }


    public static Uri getFileUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        Uri result = null;
        String scheme = uri.getScheme();
        if ("file".equalsIgnoreCase(scheme)) {
            result = uri;
        }
        if ("content".equalsIgnoreCase(scheme)) {
            final String filePath = getDataColumn(context, uri, null, null);
            if (filePath != null) {
                result = Uri.parse("file://" + filePath);
            }
        }

        return result;
    }
}
