/*
 * Given through CLSingleAd to the ad adapter's open-or-install dialog to report a button click.
 */
package com.dranodex.clsdk.listener;

public interface CLAppDialogClickListener {

    void onButtonClick(int type);
}
