/*
 * Six ad events, each carrying the Advertise it concerns; AppActivity's implementation only logs
 * the ad space id.
 */
package com.dranodex.clsdk.listener;

import com.dranodex.clsdk.bean.Advertise;

/**
 * The game's listener for ad events, given to CLSingleSdk.init.
 */
public interface CLInitListener {

    void onAdLoaded(Advertise advertise);

    void onAdLoadFail(Advertise advertise);

    void onAdShow(Advertise advertise);

    void onAdShowFail(Advertise advertise);

    void onAdClick(Advertise advertise);

    void onAdReward(Advertise advertise);
}
