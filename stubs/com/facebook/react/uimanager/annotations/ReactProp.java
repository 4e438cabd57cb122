// Stand-in for React Native's runtime (the host): see README, Stand-ins.
package com.facebook.react.uimanager.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a view manager's (or shadow node's) setter of the JavaScript prop `name`. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ReactProp {

  String name();

  /**
   * Of React Native's default elements, only defaultFloat is declared here.
   */
  float defaultFloat() default 0.0f;
}
