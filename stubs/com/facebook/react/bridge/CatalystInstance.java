// Stand-in for React Native's runtime (the host): see README, Stand-ins.
package com.facebook.react.bridge;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Holds the native modules by name. Calls to JavaScript modules have no JavaScript to reach, so
 * each one is kept, in order, in getJSCalls().
 */
public class CatalystInstance {

  /** One call made to a JavaScript module. */
  public static class JSCall {
    public final Class<? extends JavaScriptModule> module;
    public final String method;
    public final List<Object> args;

    JSCall(Class<? extends JavaScriptModule> module, String method, Object[] args) {
      this.module = module;
      this.method = method;
      this.args = args == null ? Collections.emptyList() : Arrays.asList(args);
    }
  }

  private final Map<String, NativeModule> nativeModules;
  private final List<JSCall> jsCalls = Collections.synchronizedList(new ArrayList<JSCall>());

  public CatalystInstance(Map<String, NativeModule> nativeModules) {
    this.nativeModules = nativeModules;
  }

  public NativeModule getNativeModule(String moduleName) {
    return nativeModules.get(moduleName);
  }

  public <T extends NativeModule> T getNativeModule(Class<T> nativeModuleInterface) {
    for (NativeModule module : nativeModules.values()) {
      if (nativeModuleInterface.isInstance(module)) {
        return nativeModuleInterface.cast(module);
      }
    }
    return null;
  }

  public Collection<NativeModule> getNativeModules() {
    return nativeModules.values();
  }

  public <T extends JavaScriptModule> T getJSModule(final Class<T> jsInterface) {
    // Makes a new proxy on every call, where the library keeps one per interface.
    return jsInterface.cast(Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class[]{jsInterface},
        (proxy, method, args) -> {
          if (method.getDeclaringClass() == Object.class) {
            return method.invoke(this, args);
          }
          jsCalls.add(new JSCall(jsInterface, method.getName(), args));
          return null;
        }));
  }

  public List<JSCall> getJSCalls() {
    return jsCalls;
  }
}
