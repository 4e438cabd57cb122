// Stand-in for the AtomGraphics engine (libatomgraphics.so and its Java side): see README, Stand-ins.
package com.torverex.atomgraphics.javascript;

/** The answer a native handler may give the script that called it; no handler here answers. */
public interface JSMessageCallback {
}
