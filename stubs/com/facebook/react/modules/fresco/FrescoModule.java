// Stand-in for React Native's runtime (the host): see README, Stand-ins.
package com.facebook.react.modules.fresco;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/** Starts Fresco, the image library, once per process, with the config it was given. */
public class FrescoModule extends ReactContextBaseJavaModule {

  private static boolean hasBeenInitialized = false;
  private ImagePipelineConfig config;

  /**
   * clearOnDestroy is ignored; React Native's module clears Fresco's memory caches on host destroy
   * when it is true.
   */
  public FrescoModule(ReactApplicationContext reactContext, boolean clearOnDestroy, ImagePipelineConfig config) {
    super(reactContext);
    this.config = config;
  }

  @Override
  public String getName() {
    return "FrescoModule";
  }

  @Override
  public void initialize() {
    super.initialize();
    if (!hasBeenInitialized) {
      if (config == null) {
        config = getDefaultConfigBuilder(getReactApplicationContext()).build();
      }
      Fresco.initialize(getReactApplicationContext().getApplicationContext(), config);
      hasBeenInitialized = true;
    }
    config = null;
  }

  public static ImagePipelineConfig.Builder getDefaultConfigBuilder(ReactContext context) {
    return ImagePipelineConfig.newBuilder(context.getApplicationContext());
  }
}
