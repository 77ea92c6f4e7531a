/*
 * CLSingleAd asks isSupportMethod about load_video_ad, show_video_ad or
 * show_open_or_install_app_dialog, and calls the matching method only when it returns true. The
 * dialog's int is handed back to the game unchanged.
 */
package com.dranodex.clsdk.adapter;

import android.app.Activity;

import com.dranodex.clsdk.bean.Advertise;
import com.dranodex.clsdk.listener.CLAppDialogClickListener;

/**
 * An ad plug-in; CLSingleAd hands it the game's calls whose method name it supports.
 */
public abstract class CLAdAdapter extends CLActivityAdapter {

    public abstract boolean isSupportMethod(String methodName);

    public abstract void loadVideoAd(Activity activity, Advertise advertise);

    public abstract void showVideoAd(Activity activity, Advertise advertise);

    public abstract int showOpenOrInstallAppDialog(Activity activity, CLAppDialogClickListener listener);
}
