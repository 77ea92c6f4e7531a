// Stand-in for the GroMore ad SDK's entry point (an ad service, not to be had here): init succeeds
// when an app id is given; the ad manager creates TTAdNative; the open-or-install dialog has no app
// to offer and returns 0.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.mediation.MediationAppDialogClickListener;

public final class TTAdSdk {

    private static boolean sInitSuccess;

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    public static void init(Context context, TTAdConfig config, InitCallback callback) {
        sInitSuccess = !TextUtils.isEmpty(config.getAppId());
        if (sInitSuccess) {
            callback.success();
        } else {
            callback.fail(4000, "app id is empty");
        }
    }

    public static boolean isInitSuccess() {
        return sInitSuccess;
    }

    public static TTAdManager getAdManager() {
        return new TTAdManager();
    }

    public static MediationManager getMediationManager() {
        return new MediationManager();
    }

    public static final class TTAdManager {
        public TTAdNative createAdNative(Context context) {
            return new TTAdNative();
        }
    }

    public static final class MediationManager {
        /**
         * This stub always returns 0 without a dialog or listener call; the real manager can show
         * one.
         */
        public int showOpenOrInstallAppDialog(MediationAppDialogClickListener listener) {
            return 0;
        }
    }
}
