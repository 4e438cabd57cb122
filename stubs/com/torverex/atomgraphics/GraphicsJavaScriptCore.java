// Stand-in for the AtomGraphics engine (libatomgraphics.so and its Java side): see README, Stand-ins.
package com.torverex.atomgraphics;

import java.util.ArrayList;
import java.util.List;

/** The engine's global script context, shared by every chart. No script runs here; each one is kept, in order. */
public class GraphicsJavaScriptCore {

  private static final GraphicsJavaScriptCore global = new GraphicsJavaScriptCore();

  private final List<String> scripts = new ArrayList<>();

  public static GraphicsJavaScriptCore globalJavaScriptCore() {
    return global;
  }

  public synchronized void runScript(String source) {
    scripts.add(source);
  }

  public synchronized List<String> getScripts() {
    return new ArrayList<>(scripts);
  }
}
