/*
 * Builds a client from React Native's default settings through createClient().newBuilder(), adds a
 * disk cache under getCacheDir()/http-cache, and installs the result as the client that
 * OkHttpClientProvider hands out.
 */
package com.torverex.base.react.modules.networking;

import android.app.Application;

import com.facebook.react.modules.network.OkHttpClientProvider;

import java.io.File;

import okhttp3.Cache;

/**
 * Sets up React Native's shared HTTP client before anything uses it.
 */
public class NetworkingConfig {

  /**
   * 10 × 1024 × 1024 = 10,485,760 bytes.
   */
  private static final long CACHE_SIZE = 10 * 1024 * 1024;

  /**
   * Gives the shared client a 10 MB response cache in the application's cache folder.
   */
  public static void init(Application application) {
    OkHttpClientProvider.replaceOkHttpClient(OkHttpClientProvider.createClient().newBuilder()
        .cache(new Cache(new File(application.getCacheDir(), "http-cache"), CACHE_SIZE))
        .build());
  }
}
