/*
 * Static slot for the Application; setApplication must run first, as getApplication fails an
 * assertion while the slot is still null.
 */
package com.torverex.base.util;

import android.app.Application;

import com.facebook.infer.annotation.Assertions;

public class ApplicationHolder {

  private static Application application;

  public static void setApplication(Application application) {
    ApplicationHolder.application = application;
  }

  public static Application getApplication() {
    return Assertions.assertNotNull(application);
  }

}
