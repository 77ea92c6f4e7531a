// Stand-in for the TapTap anti-addiction UI SDK's callback (a sign-in service, not to be had here).
package com.tapsdk.antiaddictionui;

import java.util.Map;

public interface AntiAddictionUICallback {

    void onCallback(int code, Map<String, Object> extras);
}
