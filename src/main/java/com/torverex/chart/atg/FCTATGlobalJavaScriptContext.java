/*
 * Runs script tasks one at a time through a queue shared by all chart containers. Tasks submitted
 * before the global dependency scripts finish wait in the queue. Each task calls onComplete, which
 * starts the next one, and once the queue empties, later tasks run at once.
 */
package com.torverex.chart.atg;

import android.content.Context;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.torverex.atomgraphics.GraphicsEnvironment;
import com.torverex.atomgraphics.GraphicsJavaScriptCore;

import java.util.ArrayDeque;
import java.util.Queue;

public class FCTATGlobalJavaScriptContext extends ReactContextBaseJavaModule {
    private Queue<ScriptTask> mScriptExecutorQueue = new ArrayDeque<>();
    private boolean mDependenceLoaded;

    public static void installContext(Context context) {
        // Static and separate from the queue; it only delegates to GraphicsEnvironment.initialize.
        GraphicsEnvironment.initialize(context);
    }

    public FCTATGlobalJavaScriptContext(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public synchronized void setScriptSourceDependence(ReadableArray scriptList) {
        // With scripts a and b and one chart task c waiting, the queue becomes [a, b, c]; a's
        // onComplete runs b, b's runs c, and c's empties the queue and sets mDependenceLoaded.
        mDependenceLoaded = false;
        // Chart tasks already waiting run after these scripts.
        Queue<ScriptTask> waiting = mScriptExecutorQueue;
        mScriptExecutorQueue = new ArrayDeque<>();
        for (int index = 0, count = scriptList.size(); index < count; index++) {
            final String scriptUrl = scriptList.getString(index);
            safeExecuteScriptSource(new ScriptTask() {
                @Override
                void run() {
                    ScriptSourceReader.read(getReactApplicationContext(), scriptUrl, new ScriptSourceReader.ScriptSourceCallback() {
                        @Override
                        public void onLoaded(String source) {
                            GraphicsJavaScriptCore.globalJavaScriptCore().runScript(source);
                            onComplete();
                        }
                    });
                }
            });
        }
        mScriptExecutorQueue.addAll(waiting);
        // With an empty list and nothing waiting, this marks the dependencies loaded at once.
        consumeExecutor();
    }

    public synchronized void safeExecuteScriptSource(ScriptTask scriptTask) {
        scriptTask.owner = this;
        // The lock is held while the task runs, and Java locks are re-entrant, so a task that
        // completes synchronously can call consumeExecutor on this thread without blocking.
        if (mDependenceLoaded) {
            scriptTask.run();
        } else {
            mScriptExecutorQueue.add(scriptTask);
        }
    }

    private synchronized void consumeExecutor() {
        if (mScriptExecutorQueue.size() != 0) {
            mScriptExecutorQueue.poll().run();
        } else {
            mDependenceLoaded = true;
        }
    }

    @Override
    public String getName() {
        return "FCTATGlobalJavaScriptContext";
    }

    abstract static class ScriptTask {
        private FCTATGlobalJavaScriptContext owner;

        void onComplete() {
            if (this.owner != null) {
                this.owner.consumeExecutor();
            }
        }

        abstract void run();
    }
}
