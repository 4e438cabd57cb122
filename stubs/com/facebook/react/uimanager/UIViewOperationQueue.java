// Stand-in for React Native's runtime (the host): see README, Stand-ins.
package com.facebook.react.uimanager;

/** The queue of view operations that layout sends to the UI thread. */
public class UIViewOperationQueue {
}
