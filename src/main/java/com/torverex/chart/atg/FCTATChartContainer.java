/*
 * Hosts an AtomGraphicsView chart for React Native and exchanges JSON messages with its JavaScript
 * environment. Scripts in the dependency list are evaluated in order through the global context's
 * task queue. Until the last one has run, outgoing messages such as config, layout and data wait
 * in pendingMessages and are then replayed in order. Messages the chart script posts through the
 * native "postMessage" handler go back to React as ReceiveMessageEvent. scriptsLoaded and
 * pendingMessages are guarded by this object's lock, because script loading can finish on another
 * thread.
 */
package com.torverex.chart.atg;

import android.content.Context;
import android.support.v7.widget.LinearLayoutCompat;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.events.EventDispatcher;
import com.torverex.atomgraphics.AtomGraphicsView;
import com.torverex.atomgraphics.execution.JavaScriptExecutionEnvironment;
import com.torverex.atomgraphics.javascript.JSMessageCallback;
import com.torverex.atomgraphics.javascript.JSMessageHandler;
import com.torverex.base.IFLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FCTATChartContainer extends LinearLayout {
    private ReadableArray scriptDependentList;
    private String serverUrl;
    private String config;
    private String layoutConfig;
    private boolean scriptsLoaded;
    private List<String> pendingMessages;
    private List<Object> pendingObjects;
    private boolean gesturesBlocked;

    private EventDispatcher eventDispatcher;
    private AtomGraphicsView graphicsView;
    private JavaScriptExecutionEnvironment jsEnvironment;
    private FCTATGlobalJavaScriptContext globalContext;

    public FCTATChartContainer(Context context) {
        super(context);
        // The cast and lookup require a ReactContext with a UIManagerModule; this dispatcher
        // carries every message the script posts back.
        eventDispatcher = ((ReactContext) context).getNativeModule(UIManagerModule.class).getEventDispatcher();
        graphicsView = new AtomGraphicsView(context);
        addView(graphicsView, new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.MATCH_PARENT));

        jsEnvironment = new JavaScriptExecutionEnvironment();
        graphicsView.setExecutionEnvironment(jsEnvironment);
        jsEnvironment.registerNativeHandler("postMessage", new JSMessageHandler() {
            @Override
            public void onMessage(String message, JSMessageCallback callback) {
                // Each script message becomes an onReceiveMessage event aimed at this view's id at
                // the time of the message.
                eventDispatcher.dispatchEvent(new ReceiveMessageEvent(getId(), message));
            }
        });

        pendingMessages = new ArrayList<>();
        pendingObjects = new ArrayList<>();
        globalContext = ((ReactContext) getContext()).getNativeModule(FCTATGlobalJavaScriptContext.class);
    }

    private void sendMessage(String name, String data) {
        if (TextUtils.isEmpty(name) || graphicsView == null) {
            return;
        }
        // The payload is {"name": name}, with "data" added only when data is non-empty, for
        // example {"name":"refreshData","data":"[1]"}.
        JSONObject payload = new JSONObject();
        try {
            payload.put("name", name);
            if (!TextUtils.isEmpty(data)) {
                payload.put("data", data);
            }
            // The lock pairs with the flush in loadScript: a message is either queued before the
            // flush replays the queue or sent directly after it, so none is lost in between.
            synchronized (this) {
                if (scriptsLoaded) {
                    jsEnvironment.callJSHandler("onReceiveMessage", payload.toString());
                } else {
                    pendingMessages.add(payload.toString());
                }
            }
        } catch (JSONException e) {
            IFLogger.error("FCTATChartView", e.getMessage());
        }
    }

    public void setScriptDependentList(final ReadableArray scriptDependentList) {
        // Only the first list is kept, so later values of the prop are ignored, and an empty list
        // schedules no load.
        if (this.scriptDependentList == null) {
            this.scriptDependentList = scriptDependentList;
            if (scriptDependentList.size() != 0) {
                globalContext.safeExecuteScriptSource(new FCTATGlobalJavaScriptContext.ScriptTask() {
                    @Override
                    void run() {
                        // The chain advances through callbacks, so onComplete releases the global
                        // queue once loadScript returns; for asset scripts the whole chain has
                        // already run by then.
                        loadScript(0);
                        onComplete();
                    }
                });
            }
        }
    }

    private void loadScript(final int index) {
        // Each loaded source is evaluated and then index + 1 is read, so scripts run strictly in
        // list order; past the end, the queued messages are replayed.
        if (scriptDependentList.size() > index) {
            String scriptUrl = scriptDependentList.getString(index);
            ScriptSourceReader.read(getContext(), scriptUrl, new ScriptSourceReader.ScriptSourceCallback() {
                @Override
                public void onLoaded(String source) {
                    jsEnvironment.evaluateScript(source);
                    loadScript(index + 1);
                }
            });
        } else {
            synchronized (FCTATChartContainer.this) {
                scriptsLoaded = true;
                if (!pendingMessages.isEmpty()) {
                    for (String message : pendingMessages) {
                        jsEnvironment.callJSHandler("onReceiveMessage", message);
                    }
                }
                pendingMessages.clear();
            }
        }
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public void setConfig(String config) {
        // Sends only when the value differs from the stored one; repeating the same config sends
        // nothing.
        if (this.config == null || (!this.config.equals(config))) {
            this.config = config;
            sendMessage("loadConfig", this.config);
        }
    }

    public void setLayoutConfig(String layoutConfig) {
        if (this.layoutConfig == null || (!this.layoutConfig.equals(layoutConfig))) {
            this.layoutConfig = layoutConfig;
            sendMessage("layout", this.layoutConfig);
        }
    }

    public void refreshData(String data) {
        sendMessage("refreshData", data);
    }

    public void trigger(String eventName, String data) {
        // The event is nested: the outer message is "trigger", and its data is the JSON text
        // {"name": eventName, "data": data}.
        JSONObject payload = new JSONObject();
        try {
            payload.put("name", eventName);
            payload.put("data", data);
            sendMessage("trigger", payload.toString());
        } catch (JSONException e) {
            IFLogger.error("FCTATChartView", e.getMessage());
        }
    }

    public void setGesturesBlocked(boolean blocked) {
        gesturesBlocked = blocked;
    }

    public void dispose() {
        // The dispose message goes out before the view is destroyed; if scripts have not loaded
        // yet it is only queued.
        sendMessage("dispose", null);
        graphicsView.destroy();
    }
}
