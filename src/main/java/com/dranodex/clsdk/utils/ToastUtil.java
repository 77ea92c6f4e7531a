/*
 * Shows a toast centered on screen for the long or short duration, or at the default position with
 * defL. Toast.makeText needs a thread with a Looper, so call these from the main thread.
 */
package com.dranodex.clsdk.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public final class ToastUtil {

    private static void center(String msg, Context context, int duration) {
        Toast toast = Toast.makeText(context, msg, duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void centerL(String msg, Context context) {
        center(msg, context, Toast.LENGTH_LONG);
    }

    public static void centerS(String msg, Context context) {
        center(msg, context, Toast.LENGTH_SHORT);
    }

    public static void defL(String msg, Context context) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
}
