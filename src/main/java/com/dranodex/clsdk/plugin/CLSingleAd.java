/*
 * Holds the one ad adapter created in init and routes the game's ad calls to it through
 * adapterFor, which checks isSupportMethod with a fixed method name. A call made before init, with
 * no cl_ad_plugin setting, or not supported by the adapter is logged and dropped, and the dialog
 * call then returns 0.
 */
package com.dranodex.clsdk.plugin;

import android.app.Activity;

import com.dranodex.clsdk.adapter.CLAdAdapter;
import com.dranodex.clsdk.bean.Advertise;
import com.dranodex.clsdk.listener.CLAppDialogClickListener;
import com.dranodex.clsdk.utils.LogUtil;

/**
 * Hands the game's ad calls to the ad adapter named by cl_ad_plugin.
 */
public class CLSingleAd {

    private CLAdAdapter mAdAdapter;

    private CLSingleAd() {
    }

    private static class SingletonClassInstance {
        private static final CLSingleAd sInstance = new CLSingleAd();
    }

    public static CLSingleAd getInstance() {
        return SingletonClassInstance.sInstance;
    }

    public void init(Activity activity) {
        // newAdapter also registers the adapter with CLSingleSdk, so it receives lifecycle calls
        // as well. The named class must extend CLAdAdapter, or this cast throws out of init after
        // registration. Each call to init creates a fresh instance.
        mAdAdapter = (CLAdAdapter) CLSingleJoint.newAdapter(activity, "cl_ad_plugin");
    }

    private CLAdAdapter adapterFor(String methodName) {
        if (mAdAdapter != null && mAdAdapter.isSupportMethod(methodName)) {
            return mAdAdapter;
        }
        LogUtil.e("no ad adapter supports " + methodName);
        return null;
    }

    public void loadVideoAd(Activity activity, Advertise advertise) {
        CLAdAdapter adapter = adapterFor("load_video_ad");
        if (adapter != null) {
            adapter.loadVideoAd(activity, advertise);
        }
    }

    public void showVideoAd(Activity activity, Advertise advertise) {
        CLAdAdapter adapter = adapterFor("show_video_ad");
        if (adapter != null) {
            adapter.showVideoAd(activity, advertise);
        }
    }

    /**
     * Returns the adapter's result, or 0 when no adapter supports the dialog.
     */
    public int showOpenOrInstallAppDialog(Activity activity, CLAppDialogClickListener listener) {
        CLAdAdapter adapter = adapterFor("show_open_or_install_app_dialog");
        return adapter == null ? 0 : adapter.showOpenOrInstallAppDialog(activity, listener);
    }
}
