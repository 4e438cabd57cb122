// Stand-in for React Native's runtime (the host): see README, Stand-ins.
package com.facebook.react.views.imagehelper;

import android.content.Context;
import android.net.Uri;

/** Finds an image that JavaScript names by a drawable's name among the app's resources. */
public class ResourceDrawableIdHelper {

  private static final ResourceDrawableIdHelper instance = new ResourceDrawableIdHelper();

  public static ResourceDrawableIdHelper getInstance() {
    return instance;
  }

  /** The drawable's id (names are lower case with "_" for "-"), or 0 if the app has none. */
  public int getResourceDrawableId(Context context, String name) {
    if (name == null || name.isEmpty()) {
      return 0;
    }
    String resourceName = name.toLowerCase().replace("-", "_");
    return context.getResources().getIdentifier(resourceName, "drawable", context.getPackageName());
  }

  /** A res: Uri of the drawable for the image pipeline, or Uri.EMPTY if the app has none. */
  public Uri getResourceDrawableUri(Context context, String name) {
    int id = getResourceDrawableId(context, name);
    return id > 0 ? new Uri.Builder().scheme("res").path(String.valueOf(id)).build() : Uri.EMPTY;
  }
}
