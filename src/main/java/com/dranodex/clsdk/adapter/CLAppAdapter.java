/*
 * All four proxy hooks have empty bodies, so an instance used directly ignores the Application's
 * attach, create, configuration and terminate callbacks.
 */
package com.dranodex.clsdk.adapter;

import android.content.Context;
import android.content.res.Configuration;

import com.dranodex.clsdk.base.AppProxyListener;

/**
 * Application proxy that does nothing by default; plug-ins override what they need.
 */
public class CLAppAdapter implements AppProxyListener {

    @Override
    public void onProxyAttachBaseContext(Context base) {
    }

    @Override
    public void onProxyCreate() {
    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onProxyTerminate() {
    }
}
