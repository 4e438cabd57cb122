package com.torverex.base.util;

import android.content.Context;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.fresco.FrescoModule;

/**
 * Builds the image pipeline config from React Native's default builder, using the memory and disk
 * cache sizes set here.
 */
public class FrescoConfig {

  private static final int maxMemory = (int) Runtime.getRuntime().maxMemory();
  /**
   * A quarter of the VM heap limit; for example, a 512 MB limit gives a 128 MB cache.
   */
  private static final int cacheSize = maxMemory / 4;

  public static com.facebook.imagepipeline.f.h createConfig(ReactContext context) {
    com.facebook.imagepipeline.f.h.a_2 builder = FrescoModule.getDefaultConfigBuilder(context);
    applyCacheConfig(builder, context);

    return builder.a(true)
        .a();
  }

  private static void applyCacheConfig(final com.facebook.imagepipeline.f.h.a_2 builder, Context context) {
    final com.facebook.imagepipeline.d.q memoryParams = new com.facebook.imagepipeline.d.q(cacheSize, Integer.MAX_VALUE,
        cacheSize, Integer.MAX_VALUE, Integer.MAX_VALUE);

    // 40 MB disk cache
    com.facebook.b.b.c_2 diskConfig = com.facebook.b.b.c_2.a(context)
        .a(context.getApplicationContext().getCacheDir())
        .a("imagepipeline_cache")
        .a(41943040L)
        .a();

    builder.a(new com.facebook.common.d.l() {
      @Override
      public Object b() {
        return getMemoryParams();
      }

      public com.facebook.imagepipeline.d.q getMemoryParams() {
        return memoryParams;
      }
    }).a(diskConfig);
  }

}
