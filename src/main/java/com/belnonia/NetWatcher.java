package com.belnonia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.utils.Utils;

/**
 * Fired by the half-hourly alarm that Utils.startBackgroundService sets: starts a sync when there
 * is a network, and sets the next alarm.
 */
public class NetWatcher extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Utils.start_sync(context, "NetWatcher");
        Utils.startBackgroundService(context);
    }
}
