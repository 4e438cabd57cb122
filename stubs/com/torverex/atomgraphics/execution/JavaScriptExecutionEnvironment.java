// Stand-in for the AtomGraphics engine (libatomgraphics.so and its Java side): see README, Stand-ins.
package com.torverex.atomgraphics.execution;

import com.torverex.atomgraphics.javascript.JSMessageCallback;
import com.torverex.atomgraphics.javascript.JSMessageHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A chart's script environment. No script runs here: the environment keeps the scripts it
 * evaluates and the messages sent to the scripts' handlers ("handler message"), in order, and
 * hands what a script posts (callNativeHandler) to the native handler registered under that name.
 */
public class JavaScriptExecutionEnvironment {

  private final Map<String, JSMessageHandler> nativeHandlers = new HashMap<>();
  private final List<String> scripts = new ArrayList<>();
  private final List<String> messages = new ArrayList<>();

  public synchronized void registerNativeHandler(String name, JSMessageHandler handler) {
    nativeHandlers.put(name, handler);
  }

  public synchronized void evaluateScript(String source) {
    scripts.add(source);
  }

  public synchronized void callJSHandler(String name, String message) {
    messages.add(name + " " + message);
  }

  /** What a script's call of a native handler does; a name nothing registered is dropped. */
  public void callNativeHandler(String name, String message) {
    JSMessageHandler handler;
    synchronized (this) {
      handler = nativeHandlers.get(name);
    }
    if (handler != null) {
      handler.onMessage(message, new JSMessageCallback() { });
    }
  }

  public synchronized List<String> getScripts() {
    return new ArrayList<>(scripts);
  }

  public synchronized List<String> getMessages() {
    return new ArrayList<>(messages);
  }
}
