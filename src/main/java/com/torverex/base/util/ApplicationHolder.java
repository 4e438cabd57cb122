package com.torverex.base.util;

import android.app.Application;

/**
 * Holds one Application in a static field; each setApplication call replaces it.
 */
public class ApplicationHolder {

  private static Application application;

  public static void setApplication(Application application) {
    ApplicationHolder.application = application;
  }

  public static Application getApplication() {
    return com.facebook.infer.annotation.Assertions.assertNotNull(application);
  }

}
