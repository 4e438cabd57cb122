/*
 * Registers the report's native pieces with React Native: two modules built with the React
 * context, and three view managers for the charts and the report itself. Each call builds new
 * instances, so a new React context never shares them with an old one.
 */
package com.torverex.report;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.torverex.chart.FCTChartComponentManager;
import com.torverex.chart.FCTFRChartCacheModule;
import com.torverex.chart.atg.FCTATChartViewManager;
import com.torverex.chart.atg.FCTATGlobalJavaScriptContext;

import java.util.Arrays;
import java.util.List;

/**
 * The report view and the charts that report cells show.
 */
public class ReportPackage implements ReactPackage {

  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    return Arrays.<NativeModule>asList(
        new FCTFRChartCacheModule(reactContext),
        new FCTATGlobalJavaScriptContext(reactContext));
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    // FCTReportComponentManager comes from this package; the chart managers come from the chart
    // packages.
    return Arrays.<ViewManager>asList(
        new FCTChartComponentManager(),
        new FCTATChartViewManager(),
        new FCTReportComponentManager());
  }
}
