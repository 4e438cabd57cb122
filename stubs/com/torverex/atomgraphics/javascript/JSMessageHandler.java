// Stand-in for the AtomGraphics engine (libatomgraphics.so and its Java side): see README, Stand-ins.
package com.torverex.atomgraphics.javascript;

/** A native handler that a chart's scripts call by name. */
public interface JSMessageHandler {
  void onMessage(String message, JSMessageCallback callback);
}
