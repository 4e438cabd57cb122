/*
 * Builds paths under the app's external cache and files directories. It also turns a content Uri
 * into a file Uri by reading its MediaStore DATA column.
 */
package com.torverex.base.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.torverex.base.IFLogger;

import java.io.File;

public class FileUtils {

  public static String getShareDir(Context context) {
    return getExternalCacheDirPath(context) + "/share";
  }

  public static String getUploadDir(Context context) {
    // A null type selects the root of the app's external files directory.
    return getExternalFilesDirPath(context, null) + "/upload";
  }

  public static String getWebviewDir(Context context) {
    return getExternalFilesDirPath(context, null) + "/webview";
  }

  public static String getExternalCacheDirPath(Context context) {
    return context.getExternalCacheDir().getAbsolutePath();
  }

  public static String getExternalFilesDirPath(Context context, String type) {
    return context.getExternalFilesDir(type).getAbsolutePath();
  }

  public static Uri toFileUri(Context context, Uri uri) {
    // Stays empty if the query gives no row or throws, so the result is then a file Uri for an
    // empty path rather than null.
    String filePath = "";
    ContentResolver resolver = context.getContentResolver();
    Cursor cursor = null;

    try {
      String[] columns = new String[]{MediaStore.Images.ImageColumns.DATA};
      cursor = resolver.query(uri, columns, null, null, null);

      if (cursor != null && cursor.moveToFirst()) {
        // getColumnIndexOrThrow throws IllegalArgumentException when the column is missing, which
        // the catch below logs.
        int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);

        if (columnIndex > -1) {
          filePath = cursor.getString(columnIndex);
        }
      }
    } catch (IllegalArgumentException ex) {
      IFLogger.error("FilePathUtils", "uri conversion error: " + ex.getMessage());
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }

    return Uri.fromFile(new File(filePath));
  }
  
}
