// Stand-in for React Native's runtime (the host): see README, Stand-ins.
package com.facebook.react.modules.network;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/** The HTTP client that the app's network code shares. */
public class OkHttpClientProvider {

  private static OkHttpClient client;

  public static synchronized OkHttpClient getOkHttpClient() {
    if (client == null) {
      client = createClient();
    }
    return client;
  }

  public static synchronized void replaceOkHttpClient(OkHttpClient newClient) {
    client = newClient;
  }

  /** No read timeout, as a long download or upload may take its time. */
  public static OkHttpClient createClient() {
    // No cookie jar is set; React Native's client carries a ReactCookieJarContainer.
    return new OkHttpClient.Builder()
        .connectTimeout(0, TimeUnit.MILLISECONDS)
        .readTimeout(0, TimeUnit.MILLISECONDS)
        .writeTimeout(0, TimeUnit.MILLISECONDS)
        .build();
  }
}
