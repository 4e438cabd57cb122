/*
 * Defines the three calls made on whichever push service is configured. Results come back through
 * PushRegistry's static methods rather than return values, which is why each method is void.
 */
package com.torverex.push.channel;

import android.content.Context;

/**
 * A cloud push service that PushRegistry registers with. A channel reports a registration to
 * PushRegistry.onRegisterSucceeded and an unregistration to PushRegistry.notifyUnregistered.
 */
public abstract class PushChannelBase {

    public abstract void registerPush(Context context, String accountName);

    public abstract void unregisterPush(Context context, String accountName);

    /** Binds the account so the push server can address this device by it. */
    public abstract void setAlias(Context context, String alias);
}
