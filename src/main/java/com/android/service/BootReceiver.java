/*
 * Receives a broadcast and does nothing with it, since onReceive is empty.
 */
package com.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }


}
