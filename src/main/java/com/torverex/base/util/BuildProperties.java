/*
 * Reads the system build.prop file into a Properties table for key lookups. Each getInstance call
 * reads the file again, and a file that can't be read surfaces as an IOException.
 */
package com.torverex.base.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class BuildProperties {

  private final Properties properties;

  private BuildProperties() throws IOException {
    properties = new Properties();
    FileInputStream inputStream = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
    try {
      properties.load(inputStream);
    } finally {
      // Closed in finally so that a failed load does not leave the stream open.
      inputStream.close();
    }
  }

  public boolean containsKey(Object key) {
    return properties.containsKey(key);
  }

  public String getProperty(String name) {
    return properties.getProperty(name);
  }

  public static BuildProperties getInstance() throws IOException {
    return new BuildProperties();
  }

}
