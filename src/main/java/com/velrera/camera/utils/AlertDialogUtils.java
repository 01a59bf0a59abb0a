/*
 * Both overloads end in the text version, and the resource one first resolves its two ids through
 * the given context.
 */
package com.velrera.camera.utils;

import android.content.Context;
import android.support.v7.app.AlertDialog;

/**
 * Shows a message in a dialog with one button that dismisses it.
 */
public class AlertDialogUtils {

    public static void sendAlert(Context context, String message, String button) {
        // With a null listener the button only dismisses the dialog, and show() builds and
        // displays it at once.
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(button, null)
                .show();
    }

    public static void sendAlert(Context context, int messageRes, int buttonRes) {
        sendAlert(context, context.getString(messageRes), context.getString(buttonRes));
    }
}
