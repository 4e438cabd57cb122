/*
 * Builds the Fresco image pipeline config for React Native. It starts from the default builder,
 * turns downsampling on, sizes a bitmap memory cache from the heap limit and places a 40 MB disk
 * cache in the app's cache directory.
 */
package com.torverex.base.util;

import android.content.Context;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.fresco.FrescoModule;

public class FrescoConfig {

  private static final int maxMemory = (int) Runtime.getRuntime().maxMemory();
  /**
   * Set to a quarter of the maximum heap, e.g. a 512 MB limit gives 128 MB, and computed once when
   * the class loads.
   */
  private static final int cacheSize = maxMemory / 4;

  public static ImagePipelineConfig createConfig(ReactContext context) {
    ImagePipelineConfig.Builder builder = FrescoModule.getDefaultConfigBuilder(context);
    applyCacheConfig(builder, context);

    return builder.setDownsampleEnabled(true)
        .build();
  }

  private static void applyCacheConfig(final ImagePipelineConfig.Builder builder, Context context) {
    // The total cache and the eviction queue are each capped at cacheSize bytes; entry counts and
    // the size of a single entry are left unbounded.
    final MemoryCacheParams memoryParams = new MemoryCacheParams(cacheSize, Integer.MAX_VALUE,
        cacheSize, Integer.MAX_VALUE, Integer.MAX_VALUE);

    // 40 MB disk cache
    DiskCacheConfig diskConfig = DiskCacheConfig.newBuilder(context)
        .setBaseDirectoryPath(context.getApplicationContext().getCacheDir())
        .setBaseDirectoryName("imagepipeline_cache")
        .setMaxCacheSize(41943040L)
        .build();

    // The supplier always hands back the same params object, so the limits stay fixed once the
    // pipeline is built.
    builder.setBitmapMemoryCacheParamsSupplier(new Supplier<MemoryCacheParams>() {
      @Override
      public MemoryCacheParams get() {
        return getMemoryParams();
      }

      public MemoryCacheParams getMemoryParams() {
        return memoryParams;
      }
    }).setMainDiskCacheConfig(diskConfig);
  }

}
