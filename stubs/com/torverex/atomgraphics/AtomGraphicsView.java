// Stand-in for the AtomGraphics engine (libatomgraphics.so and its Java side): see README, Stand-ins.
package com.torverex.atomgraphics;

import android.content.Context;
import android.view.View;

import com.torverex.atomgraphics.execution.JavaScriptExecutionEnvironment;

/** The engine's drawing surface. It draws nothing here; it keeps the environment whose scripts would draw it. */
public class AtomGraphicsView extends View {

  private JavaScriptExecutionEnvironment executionEnvironment;
  private boolean destroyed;

  public AtomGraphicsView(Context context) {
    super(context);
  }

  public void setExecutionEnvironment(JavaScriptExecutionEnvironment executionEnvironment) {
    this.executionEnvironment = executionEnvironment;
  }

  public JavaScriptExecutionEnvironment getExecutionEnvironment() {
    return executionEnvironment;
  }

  public void destroy() {
    destroyed = true;
  }

  public boolean isDestroyed() {
    return destroyed;
  }
}
