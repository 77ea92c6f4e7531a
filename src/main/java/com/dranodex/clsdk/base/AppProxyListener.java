/*
 * Four hooks that mirror Application's attachBaseContext, onCreate, onConfigurationChanged and
 * onTerminate; CLAppAdapter implements all four as empty methods.
 */
package com.dranodex.clsdk.base;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Receives the host Application's callbacks through CLSingleSdk.
 */
public interface AppProxyListener {

    void onProxyAttachBaseContext(Context base);

    void onProxyCreate();

    void onProxyConfigurationChanged(Configuration newConfig);

    void onProxyTerminate();
}
