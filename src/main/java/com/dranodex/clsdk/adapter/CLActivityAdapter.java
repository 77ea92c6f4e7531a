/*
 * Base class for plug-ins that want the game Activity's lifecycle and result callbacks. Every
 * method is an empty hook, so a subclass overrides only the ones it uses. CLSingleJoint.newAdapter
 * creates subclasses by reflection through a public constructor taking one Activity and registers
 * them with CLSingleSdk.addActivityAdapter.
 */
package com.dranodex.clsdk.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Receives the game Activity's callbacks that CLSingleSdk fans out; each does nothing by default.
 */
public abstract class CLActivityAdapter {

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onBackPressed(Activity activity) {
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public void onPause(Activity activity) {
    }

    public void onRequestPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onRestart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onSaveInstanceState(Activity activity, Bundle outState) {
    }

    public void onStart(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
    }
}
