/*
 * Runs the photo query through the hosting Activity's LoaderManager and passes the resulting
 * cursor to the owner's LoadCallbacks. attach must come first: it stores the React context weakly,
 * obtains the LoaderManager and records the callbacks; startLoading then starts or reuses the
 * loader under a fixed id, and detach destroys it and drops the callbacks. Each callback path does
 * nothing once the context has been collected.
 */
package com.torverex.photopicker;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;

import com.facebook.react.bridge.ReactContext;
import com.torverex.base.IFLogger;

import java.lang.ref.WeakReference;

public class PhotoLoaderHelper implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * One fixed id, so a second startLoading on the same LoaderManager reuses the existing loader
     * instead of creating another.
     */
    private final static int LOADER_ID = 1;

    /**
     * Weak so the helper does not keep the React context alive after the view is gone.
     */
    private WeakReference<ReactContext> contextRef;
    private LoaderManager loaderManager;
    private LoadCallbacks callbacks;

    public interface LoadCallbacks {
        void onCursorLoaded(Context context, Cursor cursor);

        void onReset();
    }

    public void attach(ReactContext context, LoadCallbacks callbacks) {
        this.contextRef = new WeakReference<>(context);
        Activity activity = context.getCurrentActivity();
        if (activity != null) {
            // Without an Activity the LoaderManager stays null, and startLoading and detach then
            // do nothing.
            loaderManager = activity.getLoaderManager();
        } else {
            IFLogger.error("FCTPhotoPickerView", "Activity is null,so it can't get LoaderManager!");
        }
        this.callbacks = callbacks;
    }

    public void detach() {
        if (loaderManager != null) {
            // Destroying a loader that has delivered data calls onLoaderReset, so the callbacks
            // are cleared only afterwards to let the owner drop its cursor.
            loaderManager.destroyLoader(LOADER_ID);
        }
        this.callbacks = null;
    }

    public void startLoading(Bundle args) {
        if (loaderManager != null) {
            loaderManager.initLoader(LOADER_ID, args, this);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Context context = contextRef.get();
        if (context == null) {
            // Without a context no loader is created and the query does not run.
            return null;
        }
        return new ImageCursorLoader(context);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        deliverCursor(loader, cursor);
    }

    /**
     * Being public it can also be called directly, with the same context and callback checks as
     * the loader path.
     */
    public void deliverCursor(Loader<Cursor> loader, Cursor cursor) {
        Context context = contextRef.get();
        if (context == null) {
            return;
        }
        if (callbacks != null) {
            callbacks.onCursorLoaded(context, cursor);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        Context context = contextRef.get();
        if (context == null) {
            return;
        }
        if (callbacks != null) {
            // Lets the owner drop the old cursor, which the loader is about to close.
            callbacks.onReset();
        }
    }


}
