// Stand-in for React Native's runtime (the host): see README, Stand-ins.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.LayoutInflater;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The context that native modules share: the current activity, its lifecycle and activity events,
 * the native modules and the JavaScript modules.
 */
public class ReactContext extends ContextWrapper {

  private final CopyOnWriteArraySet<LifecycleEventListener> lifecycleEventListeners = new CopyOnWriteArraySet<>();
  private final CopyOnWriteArraySet<ActivityEventListener> activityEventListeners = new CopyOnWriteArraySet<>();
  private boolean resumed;
  private CatalystInstance catalystInstance;
  private NativeModuleCallExceptionHandler exceptionHandler;
  private WeakReference<Activity> currentActivity;
  private LayoutInflater inflater;

  public ReactContext(Context base) {
    super(base);
  }

  /** Views inflated in this context belong to it, as the views made with it in code do. */
  @Override
  public Object getSystemService(String name) {
    if (LAYOUT_INFLATER_SERVICE.equals(name)) {
      if (inflater == null) {
        inflater = LayoutInflater.from(getBaseContext()).cloneInContext(this);
      }
      return inflater;
    }
    return super.getSystemService(name);
  }

  public void initializeWithInstance(CatalystInstance catalystInstance) {
    this.catalystInstance = catalystInstance;
  }

  public CatalystInstance getCatalystInstance() {
    return catalystInstance;
  }

  /**
   * Only null is checked here; React Native's version also counts a destroyed instance as
   * inactive.
   */
  public boolean hasActiveCatalystInstance() {
    return catalystInstance != null;
  }

  public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
    // Without an instance this fails with NullPointerException, where React Native throws
    // IllegalStateException.
    return catalystInstance.getJSModule(jsInterface);
  }

  public <T extends NativeModule> T getNativeModule(Class<T> nativeModuleInterface) {
    return catalystInstance.getNativeModule(nativeModuleInterface);
  }

  public Activity getCurrentActivity() {
    return currentActivity == null ? null : currentActivity.get();
  }

  /** A listener added while the host is resumed hears onHostResume at once, on the UI thread. */
  public void addLifecycleEventListener(final LifecycleEventListener listener) {
    lifecycleEventListeners.add(listener);
    if (resumed) {
      UiThreadUtil.runOnUiThread(new GuardedRunnable(this) {
        @Override
        public void runGuarded() {
          if (lifecycleEventListeners.contains(listener)) {
            listener.onHostResume();
          }
        }
      });
    }
  }

  public void removeLifecycleEventListener(LifecycleEventListener listener) {
    lifecycleEventListeners.remove(listener);
  }

  public void addActivityEventListener(ActivityEventListener listener) {
    activityEventListeners.add(listener);
  }

  public void onHostResume(Activity activity) {
    resumed = true;
    currentActivity = new WeakReference<>(activity);
    for (LifecycleEventListener listener : lifecycleEventListeners) {
      listener.onHostResume();
    }
  }

  public void onHostPause() {
    resumed = false;
    for (LifecycleEventListener listener : lifecycleEventListeners) {
      listener.onHostPause();
    }
  }

  public void onHostDestroy() {
    for (LifecycleEventListener listener : lifecycleEventListeners) {
      listener.onHostDestroy();
    }
    resumed = false;
    currentActivity = null;
  }

  public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    for (ActivityEventListener listener : activityEventListeners) {
      listener.onActivityResult(activity, requestCode, resultCode, data);
    }
  }

  public void onNewIntent(Intent intent) {
    for (ActivityEventListener listener : activityEventListeners) {
      listener.onNewIntent(intent);
    }
  }

  public void setNativeModuleCallExceptionHandler(NativeModuleCallExceptionHandler handler) {
    exceptionHandler = handler;
  }

  /** With no handler set, the exception is thrown on, as a module call's failure would be. */
  public void handleException(Exception e) {
    if (exceptionHandler == null) {
      throw e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);
    }
    exceptionHandler.handleException(e);
  }

  /**
   * Calls a native module's @ReactMethod as JavaScript does through the bridge: on the native
   * modules queue, with what the method throws handed to the exception handler.
   */
  public void callNativeMethod(final String moduleName, final String methodName, final Object... args) {
    // React Native's ReactContext has no such method, as its bridge turns JavaScript calls into
    // module calls. Here the first @ReactMethod found by name, from the module's class upward,
    // gets the arguments unconverted, and a method that is not found throws on the UI thread
    // instead of reaching the handler.
    runOnNativeModulesQueueThread(() -> {
      NativeModule module = catalystInstance.getNativeModule(moduleName);
      for (Class<?> type = module.getClass(); type != null; type = type.getSuperclass()) {
        for (Method method : type.getDeclaredMethods()) {
          if (method.getName().equals(methodName) && method.isAnnotationPresent(ReactMethod.class)) {
            method.setAccessible(true);
            try {
              method.invoke(module, args);
            } catch (InvocationTargetException e) {
              handleException(e.getCause() instanceof Exception ? (Exception) e.getCause() : e);
            } catch (IllegalAccessException e) {
              handleException(e);
            }
            return;
          }
        }
      }
      throw new IllegalArgumentException(moduleName + " has no method " + methodName);
    });
  }

  /** There is no separate native modules thread here: the runnable runs on the UI thread. */
  public void runOnNativeModulesQueueThread(Runnable runnable) {
    UiThreadUtil.runOnUiThread(runnable);
  }
}
