/*
 * Declares the SHOW_ACTION action string; onReceive has an empty body, so a delivered broadcast
 * does nothing here.
 */
package com.velrera.camera.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ShowActionsReceiver extends BroadcastReceiver {

    public static final String SHOW_ACTION = "com.velrera.camera.SHOW_ACTION";

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
