// The game's part (example host): its Application forwards every callback to CLSingleSdk.
package org.cocos2dx.javascript;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.dranodex.clsdk.CLSingleSdk;

public class GameApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        // Forwards after super, so the Application already has its base context when the SDK
        // receives both it and base.
        super.attachBaseContext(base);
        CLSingleSdk.getInstance().onAppAttachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        CLSingleSdk.getInstance().onAppCreate(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        CLSingleSdk.getInstance().onAppConfigurationChanged(this, newConfig);
    }

    @Override
    public void onTerminate() {
        // Android calls onTerminate only in emulated processes and never on a real device, so
        // onAppTerminate can't serve as a shutdown hook there.
        super.onTerminate();
        CLSingleSdk.getInstance().onAppTerminate();
    }
}
