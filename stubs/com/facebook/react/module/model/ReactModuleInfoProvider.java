// Stand-in for React Native's runtime (the host): see README, Stand-ins.
package com.facebook.react.module.model;

/** What a lazy package tells the runtime about its modules before making them; this host asks nothing. */
public interface ReactModuleInfoProvider {
}
