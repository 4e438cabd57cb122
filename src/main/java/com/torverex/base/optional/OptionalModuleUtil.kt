/*
 * Collects React Native packages named in a comma-separated string resource and instantiates them
 * by reflection on the first call to getNativeModules or createViewManagers. Both calls walk the
 * same cached list. Lazy packages pass their module specs through, while other packages have their
 * modules built up front and wrapped in specs. View managers from every package are concatenated.
 */
package com.torverex.base.optional

import android.view.View
import com.facebook.react.LazyReactPackage
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.ModuleSpec
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.module.model.ReactModuleInfoProvider
import com.facebook.react.uimanager.ReactShadowNode
import com.facebook.react.uimanager.ViewManager
import com.torverex.base.IFLogger
import com.torverex.base.R
import javax.inject.Provider

/**
 * 可配置的包
 */
object OptionalModuleUtil : LazyReactPackage() {

  private lateinit var packages: MutableList<ReactPackage>

  override fun getNativeModules(reactContext: ReactApplicationContext): List<ModuleSpec> {
    ensureOptionalPackages(reactContext)
    return mutableListOf<ModuleSpec>().apply {
      for (pkg in packages) {
        if (pkg is LazyReactPackage) {
          addAll(pkg.getNativeModules(reactContext))
        } else {
          // Modules from a non-lazy package are created here, and each spec's provider returns
          // that same instance.
          addAll(pkg.createNativeModules(reactContext).map { module ->
            ModuleSpec.nativeModuleSpec(module.javaClass, object : Provider<NativeModule> {
              override fun get(): NativeModule {
                return module
              }
            })
          })
        }
      }
    }
  }

  override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<View, ReactShadowNode<*>>> {
    ensureOptionalPackages(reactContext)
    return mutableListOf<ViewManager<View, ReactShadowNode<*>>>().apply {
      for (pkg in packages) {
        addAll(pkg.createViewManagers(reactContext))
      }
    }
  }

  private fun ensureOptionalPackages(context: ReactApplicationContext) {
    // Loads only once; later calls, even with another context, reuse the first list.
    if (::packages.isInitialized) return
    // Assigned before the try, so if reading the resource fails the list stays empty and loading
    // is not retried.
    packages = mutableListOf()
    try {
      val classNames = context.getString(R.string.fr_optional_modules)
      for (className in classNames.split(",")) {
        if (className.isBlank()) continue
        try {
          // Needs a public no-argument constructor; exceptions from lookup, construction or the
          // cast are logged per name, so one bad entry leaves the rest loaded.
          val pkg = Class.forName(className).newInstance() as ReactPackage
          packages.add(pkg)
        } catch (e: Exception) {
          IFLogger.info("can not load module $className", e)
        }
      }
    } catch (e: Exception) {
      IFLogger.error("error in load optional modules")
    }
  }

  override fun getReactModuleInfoProvider(): ReactModuleInfoProvider {
    return LazyReactPackage.getReactModuleInfoProviderViaReflection(this)
  }
}
