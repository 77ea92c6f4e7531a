// Stand-in for the GroMore ad SDK's dialog click listener (an ad service, not to be had here).
package com.bytedance.sdk.openadsdk.mediation;

public interface MediationAppDialogClickListener {

    void onButtonClick(int type);
}
