/*
 * Runs a background query over external MediaStore files returning id, path, name, MIME type, size
 * and dimensions. The default constructor keeps only images with a positive size, newest first by
 * date taken; the other two constructors let a caller supply the filter or the whole query.
 */
package com.torverex.photopicker;

import android.content.Context;
import android.content.CursorLoader;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Description：加载图片的Loader
 */
public class ImageCursorLoader extends CursorLoader {
    private static final Uri contentUri = MediaStore.Files.getContentUri("external");
    private static final String[] projection = {
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.DISPLAY_NAME,
            MediaStore.Files.FileColumns.MIME_TYPE,
            MediaStore.Files.FileColumns.SIZE,
            MediaStore.Files.FileColumns.WIDTH,
            MediaStore.Files.FileColumns.HEIGHT
    };

    /**
     * Built once from the image media type and shared by every default loader.
     */
    private static final String[] defaultSelectionArgs = ImageCursorLoader.mediaTypeArgs(
            MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);

    public ImageCursorLoader(Context context) {
        // Zero-byte entries are excluded; the single placeholder takes the media type argument.
        this(context, MediaStore.Files.FileColumns.MEDIA_TYPE + "=? AND "
                + MediaStore.MediaColumns.SIZE + ">0", defaultSelectionArgs);
    }

    public ImageCursorLoader(Context context, String selection, String[] selectionArgs) {
        // Date taken sorts the rows newest first.
        this(context, contentUri, projection, selection, selectionArgs,
                MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC");
    }

    public ImageCursorLoader(Context context, Uri uri, String[] projection,
                             String selection, String[] selectionArgs, String sortOrder) {
        super(context, uri, projection, selection, selectionArgs, sortOrder);
    }

    public static String[] mediaTypeArgs(int mediaType) {
        // Example: MEDIA_TYPE_IMAGE becomes a one-element array holding its decimal string.
        return new String[]{String.valueOf(mediaType)};
    }

}
