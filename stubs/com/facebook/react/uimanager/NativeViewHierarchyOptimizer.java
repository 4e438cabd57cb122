// Stand-in for React Native's runtime (the host): see README, Stand-ins.
package com.facebook.react.uimanager;

/** Removes layout-only views from the native hierarchy. */
public class NativeViewHierarchyOptimizer {
}
