// Stand-in for Pushwoosh's push message receiver (push runs through Pushwoosh's servers).
package com.pushwoosh;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands each received intent to onMessageReceive.
 */
public abstract class BasePushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        onMessageReceive(intent);
    }

    protected abstract void onMessageReceive(Intent intent);
}
