/*
 * Exposes two JavaScript-callable actions on the current activity. restartAPP finishes the
 * activity and, after RESTART_DELAY on the main thread, relaunches the package's launch activity
 * with a "switchLanguage" extra. killApp starts a timer, finishes every activity in the task
 * affinity and asks the system to kill background processes. When the timer ends it kills its own
 * process and exits. Both do nothing when there is no current activity.
 */
package com.torverex.device;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.torverex.base.IFLogger;
import com.torverex.base.util.ApplicationHolder;

public class FCTDeviceManager extends ReactContextBaseJavaModule {

    private static final String TAG = "FCTDeviceManager";

    /**
     * Both delays are in milliseconds: the wait before relaunching and the wait before the process
     * is killed.
     */
    private static final int RESTART_DELAY = 1500;
    private static final int KILL_DELAY = 500;

    public FCTDeviceManager(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void restartAPP() {
        Activity activity = getCurrentActivity();
        if (activity != null) {
            activity.finish();
            // Posting to the main looper runs the relaunch on the UI thread after the current
            // activity has begun finishing.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Application application = ApplicationHolder.getApplication();
                    Intent mainIntent = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
                    // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing instance of
                    // the launch activity, and the extra marks this start as a restart.
                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mainIntent.putExtra("switchLanguage",true);
                    application.startActivity(mainIntent);
                }
            }, RESTART_DELAY);
        }
    }

    @ReactMethod
    public void killApp() {
        try {

            final Activity currentActivity = getCurrentActivity();
            if (currentActivity != null) {
                // The interval equals the total time, so onTick does no work and only onFinish
                // matters.
                CountDownTimer countDownTimer = new CountDownTimer(KILL_DELAY, KILL_DELAY) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(0);
                    }
                };
                // The timer starts before teardown, so the process is killed KILL_DELAY later
                // however finishing proceeds.
                countDownTimer.start();
                ActivityCompat.finishAffinity(currentActivity);
                ActivityManager am = (ActivityManager) currentActivity.getSystemService(Context.ACTIVITY_SERVICE);
                am.killBackgroundProcesses(currentActivity.getPackageName());
            }
        } catch (Exception e) {
            // Any failure is logged and swallowed, and the JavaScript caller gets no result either
            // way.
            IFLogger.error("AppExitException: " + e.getMessage());
        }
    }

    @Override
    public String getName() {
        return TAG;
    }
}
