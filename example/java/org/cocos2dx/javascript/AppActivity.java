// The game's part (example host): the activity SplashActivity starts. It calls CLSingleSdk.init and
// forwards every Activity callback that CLSingleSdk takes.
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.dranodex.clsdk.CLSingleSdk;
import com.dranodex.clsdk.bean.Advertise;
import com.dranodex.clsdk.listener.CLInitListener;

public class AppActivity extends Activity {

    /**
     * Calls CLSingleSdk.init before forwarding onCreate, so the SDK has been given this activity
     * and the listener before any lifecycle call reaches it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // For each of the six ad events, the listener only logs the ad space id under the tag
        // "Game".
        CLSingleSdk.getInstance().init(this, new CLInitListener() {
            @Override
            public void onAdLoaded(Advertise advertise) {
                Log.i("Game", "onAdLoaded " + advertise.getAdSpaceId());
            }

            @Override
            public void onAdLoadFail(Advertise advertise) {
                Log.i("Game", "onAdLoadFail " + advertise.getAdSpaceId());
            }

            @Override
            public void onAdShow(Advertise advertise) {
                Log.i("Game", "onAdShow " + advertise.getAdSpaceId());
            }

            @Override
            public void onAdShowFail(Advertise advertise) {
                Log.i("Game", "onAdShowFail " + advertise.getAdSpaceId());
            }

            @Override
            public void onAdClick(Advertise advertise) {
                Log.i("Game", "onAdClick " + advertise.getAdSpaceId());
            }

            @Override
            public void onAdReward(Advertise advertise) {
                Log.i("Game", "onAdReward " + advertise.getAdSpaceId());
            }
        });
        CLSingleSdk.getInstance().onCreate(this, savedInstanceState);
    }

    /**
     * Every forward in this class calls super first and the SDK second, so the SDK sees each step
     * after Android's own handling of it.
     */
    @Override
    protected void onStart() {
        super.onStart();
        CLSingleSdk.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        CLSingleSdk.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CLSingleSdk.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        CLSingleSdk.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        CLSingleSdk.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CLSingleSdk.getInstance().onDestroy(this);
    }

    /**
     * getIntent() still returns the old intent here, because nothing calls setIntent; the SDK gets
     * the new intent only through this argument.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        CLSingleSdk.getInstance().onNewIntent(this, intent);
    }

    /**
     * Every result is forwarded unchanged, including results for requests the game started itself,
     * with the requestCode the starter used.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CLSingleSdk.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * The SDK method's name is singular, unlike Activity's. The arrays are passed as Android gave
     * them, with grantResults matched to permissions by index.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        CLSingleSdk.getInstance().onRequestPermissionResult(this, requestCode, permissions, grantResults);
    }

    /**
     * super saves view state into outState first, and the SDK then writes into the same Bundle.
     * That Bundle comes back as savedInstanceState in onCreate after the activity is recreated.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        CLSingleSdk.getInstance().onSaveInstanceState(this, outState);
    }

    /**
     * This only fires for changes the manifest lists in configChanges; any other change recreates
     * the activity instead.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        CLSingleSdk.getInstance().onConfigurationChanged(this, newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        CLSingleSdk.getInstance().onWindowFocusChanged(this, hasFocus);
    }

    /**
     * By default super finishes the activity, and only after that is the SDK told about the back
     * press.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        CLSingleSdk.getInstance().onBackPressed(this);
    }
}
