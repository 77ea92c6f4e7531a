/*
 * Uses the platform's translucent full-screen theme and turns off back-press and outside-touch
 * cancelling, so only an explicit dismiss() removes it.
 */
package com.dranodex.clsdk.dialog;

import android.app.Activity;
import android.app.Dialog;

/**
 * A full-screen transparent layer that keeps the game from being touched until it is dismissed.
 */
public final class TransparentDialog extends Dialog {

    public TransparentDialog(Activity activity) {
        super(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
