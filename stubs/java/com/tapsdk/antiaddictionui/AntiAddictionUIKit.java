// Stand-in for the TapTap anti-addiction UI SDK (a sign-in service, not to be had here). startup
// always answers 500 (play allowed) on the main thread; the callback is kept in sCallback so that a
// test can send other codes, such as 1030 or 9002.
package com.tapsdk.antiaddictionui;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.tapsdk.antiaddiction.Config;

public final class AntiAddictionUIKit {

    public static AntiAddictionUICallback sCallback;

    public static void init(Activity activity, Config config, AntiAddictionUICallback callback) {
        sCallback = callback;
    }

    /**
     * Ignores userId and isTapUser, which the real kit uses to check that player before answering.
     */
    public static void startup(Activity activity, String userId, boolean isTapUser) {
        final AntiAddictionUICallback callback = sCallback;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCallback(500, null);
            }
        });
    }
}
