/*
 * Process-wide singleton that passes application and activity lifecycle events to plugin code and
 * runs startup. onAppAttachBaseContext loads proxy classes named in manifest metadata and loads
 * the parameter config, and the other app-level methods forward to those proxies. init checks the
 * activity and listener, creates the permission manager, starts the optional TapTap real-name
 * gate, then starts the joint, data and ad plugins. Activity lifecycle calls go to adapters added
 * through addActivityAdapter. A Timer posts to a Handler every five seconds to check the hour.
 */
package com.dranodex.clsdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.multidex.MultiDex;

import com.dranodex.clsdk.adapter.CLActivityAdapter;
import com.dranodex.clsdk.base.AppProxyListener;
import com.dranodex.clsdk.dialog.AntiAddictionDialog;
import com.dranodex.clsdk.dialog.TransparentDialog;
import com.dranodex.clsdk.listener.CLInitListener;
import com.dranodex.clsdk.permission.PermissionManager;
import com.dranodex.clsdk.plugin.CLSingleAd;
import com.dranodex.clsdk.plugin.CLSingleData;
import com.dranodex.clsdk.plugin.CLSingleJoint;
import com.dranodex.clsdk.utils.LogUtil;
import com.dranodex.clsdk.utils.ManifestUtil;
import com.dranodex.clsdk.utils.PreferencesUtil;
import com.dranodex.clsdk.utils.TimeUtil;
import com.tapsdk.antiaddiction.Config;
import com.tapsdk.antiaddictionui.AntiAddictionUICallback;
import com.tapsdk.antiaddictionui.AntiAddictionUIKit;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class CLSingleSdk {

    private CLInitListener mInitListener;
    private Activity mCurrActivity;
    private Timer mTimer;
    private TimerTask mTimerTask;
    private PermissionManager mPermissionHandler;
    private TransparentDialog mTransparentFullscreenDialog;
    /**
     * True from a successful schedule in startLoopToGetTime until stopLoopToGetTime; it stops the
     * same TimerTask being scheduled twice, which Timer rejects with IllegalStateException.
     */
    private boolean isRunning;
    /**
     * Set by init; onDestroy reports the time elapsed since then as app duration.
     */
    private long mEnterStamp;
    private Application mApplication;
    private static final int WHAT_GET_TIME = 1;
    private String mTapClientId;
    private String mHykbGameId;
    private String m4399GameKey;

    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WHAT_GET_TIME:
                    // outside the 20 o'clock hour, force the player to exit
                    if (TimeUtil.getHour() != 20) {
                        // While the hour stays outside 20, showDialog is called again on every
                        // five-second tick, using the mCurrActivity last set by init or
                        // startLoopToGetTime.
                        AntiAddictionDialog.showDialog(mCurrActivity, new AntiAddictionDialog.ClickCallback() {
                            @Override
                            public void onClick() {
                                mCurrActivity.finish();
                                System.exit(0);
                            }
                        }, AntiAddictionDialog.DialogStyle.EXIT);
                    }
                    break;
            }
        }
    };
    /**
     * Filled by onAppAttachBaseContext; each app-level callback reaches these proxies in insertion
     * order.
     */
    private List<AppProxyListener> mAppListenerList = new ArrayList<>();
    /**
     * Adapters get activity callbacks in registration order; addActivityAdapter skips an adapter
     * already present by equals.
     */
    private List<CLActivityAdapter> mActivityAdapterList = new ArrayList<>();

    private CLSingleSdk() {
    }

    /**
     * Holder idiom: class initialisation creates the instance lazily and thread-safely on the
     * first getInstance call.
     */
    private static class SingletonClassInstance {
        private static final CLSingleSdk sInstance = new CLSingleSdk();
    }

    public static CLSingleSdk getInstance() {
        return SingletonClassInstance.sInstance;
    }

    /**
     * Throws a RuntimeException for a null or finishing activity or a null listener before any
     * field changes; only on success are the activity and listener stored for the Handler, the
     * real-name flow and getInitListener.
     */
    private void checkActivityAndListener(Activity activity, CLInitListener initListener) {
        if (activity == null) {
            LogUtil.e("activity is null");
            throw new RuntimeException("activity is null");
        }
        if (activity.isFinishing()) {
            LogUtil.e("activity is finishing");
            throw new RuntimeException("activity is finishing");
        }
        if (initListener == null) {
            LogUtil.e("CLInitListener is null");
            throw new RuntimeException("CLInitListener is null");
        }
        mCurrActivity = activity;
        mInitListener = initListener;
    }

    private void checkTapRealName(final Activity activity) {
        // The real-name gate runs only when setTapClientId supplied a non-empty id before init;
        // otherwise nothing in this class calls mPermissionHandler.start.
        if (!TextUtils.isEmpty(mTapClientId)) {
            AntiAddictionUIKit.init(activity, new Config.Builder()
                    .withClientId(mTapClientId)
                    .showSwitchAccount(false)
                    .build(), new AntiAddictionUICallback() {
                @Override
                public void onCallback(int state, Map<String, Object> msg) {
                    LogUtil.i("TapTap callback code: " + state);
                    // State 500 removes the layer and starts permission requests, 9002 restarts
                    // the real-name flow, and 1030 or any other state only logs, so the layer
                    // stays shown.
                    if (state == 500) {
                        LogUtil.i("玩家登录后判断当前玩家可以进行游戏");
                        hideTransparentLayer();
                        mPermissionHandler.start();
                    } else if (state == 1030) {
                        LogUtil.i("未成年玩家当前无法进行游戏");
                    } else if (state == 9002) {
                        LogUtil.i("实名过程中点击了关闭实名窗");
                        startupTapRealName();
                    } else {
                        LogUtil.i("other code");
                    }
                }
            });
            // The layer is shown before startup and stays until state 500 arrives or onDestroy
            // hides it.
            showTransparentLayer(activity);
            startupTapRealName();
        }
    }

    private void hideTransparentLayer() {
        // The null check lets onDestroy call this when no layer was shown; clearing the field
        // makes the next showTransparentLayer build a new dialog.
        if (mTransparentFullscreenDialog != null) {
            mTransparentFullscreenDialog.dismiss();
            mTransparentFullscreenDialog = null;
        }
    }

    /**
     * A leading dot is expanded with the package name, e.g. ".Foo" becomes "com.dranodex.clsdk.Foo".
     * The class needs a public no-arg constructor and must implement AppProxyListener. Any failure
     * returns null.
     */
    private AppProxyListener newAppListener(String name) {
        AppProxyListener proxyApp = null;
        if (name.startsWith(".")) {
            name = "com.dranodex.clsdk" + name;
        }
        try {
            Class clazz = Class.forName(name);
            proxyApp = (AppProxyListener) clazz.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return proxyApp;
    }

    private void showTransparentLayer(Activity activity) {
        // The dialog is reused until it is hidden, so each activity that shows it gets its own.
        if (mTransparentFullscreenDialog == null) {
            mTransparentFullscreenDialog = new TransparentDialog(activity);
        }
        mTransparentFullscreenDialog.show();
    }

    private void startupTapRealName() {
        String idCard;
        // When PrivacyPrefs has no id, a random UUID is generated, written to preferences file
        // P_F_PRI under key kui, and passed to startup; otherwise the stored id is passed.
        if (TextUtils.isEmpty(SplashActivity.PrivacyPrefs.getIdCard(mCurrActivity))) {
            idCard = UUID.randomUUID().toString();
            PreferencesUtil.putString(mCurrActivity, "P_F_PRI", "kui", idCard);
        } else {
            idCard = SplashActivity.PrivacyPrefs.getIdCard(mCurrActivity);
        }
        AntiAddictionUIKit.startup(mCurrActivity, idCard, false);
    }

    public void addActivityAdapter(CLActivityAdapter activityAdapter) {
        if (!mActivityAdapterList.contains(activityAdapter)) {
            mActivityAdapterList.add(activityAdapter);
        }
    }

    public Application getApplication() {
        return mApplication;
    }

    public String getHykbGameId() {
        return mHykbGameId;
    }

    public CLInitListener getInitListener() {
        return mInitListener;
    }

    public String getM4399GameKey() {
        return m4399GameKey;
    }

    /**
     * Never returns null: a missing or empty cl_sub_pkg_id gives an empty string after an error
     * log.
     */
    public String getSubPackageId() {
        String subId = PluginHandler.getInstance().getParams().get("cl_sub_pkg_id");
        if (TextUtils.isEmpty(subId)) {
            LogUtil.e("doesn't found cl_sub_pkg_id in cl_single_params_config.properties");
            subId = "";
        } else {
            LogUtil.i("the cl_sub_pkg_id is : " + subId);
        }
        return subId;
    }

    public String getTapClientId() {
        return mTapClientId;
    }

    /**
     * Must run before onRequestPermissionResult, which uses the mPermissionHandler created here;
     * the listener is stored before the ad plugin starts, so adapters can report to it.
     */
    public void init(Activity activity, CLInitListener initListener) {
        // 检查
        checkActivityAndListener(activity, initListener);
        mEnterStamp = System.currentTimeMillis();
        mPermissionHandler = PermissionManager.create(activity, new PermissionManager.OnAllFinishCallback() {
            @Override
            public void onAllFinish() {
                LogUtil.i("main activity request permissions finish");
            }
        });
        // TapTap
        checkTapRealName(activity);
        // SDK init
        CLSingleJoint.getInstance().init(activity);
        CLSingleData.getInstance().initOnActivity(activity);
        CLSingleAd.getInstance().init(activity);
    }

    /**
     * Forwarded unchanged to each registered adapter in order; the other pure pass-through
     * activity callbacks below follow the same pattern.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (CLActivityAdapter activityAdapter : mActivityAdapterList) {
            activityAdapter.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void onAppAttachBaseContext(Application application, Context base) {
        // MultiDex is installed first, before any proxy class is loaded by name.
        MultiDex.install(application);
        // Clearing makes a repeated attach rebuild the list rather than append duplicates.
        mAppListenerList.clear();
        String proxyAppGame = ManifestUtil.getString(base, "cl_single_game_proxy_name", null);
        LogUtil.i("the game app proxy is : " + proxyAppGame);
        String proxyApp = ManifestUtil.getString(base, "cl_single_plugin_proxy_name", null);
        LogUtil.i("the plugin app proxy is : " + proxyApp);
        // The game proxy goes ahead of the plugin proxies, so it gets each app callback first; a
        // name that fails to load is left out.
        if (!TextUtils.isEmpty(proxyAppGame) && newAppListener(proxyAppGame) != null) {
            mAppListenerList.add(newAppListener(proxyAppGame));
        }
        if (!TextUtils.isEmpty(proxyApp)) {
            // Names are split on commas without trimming, so an entry " .Foo" gets no package
            // prefix and fails to load.
            for (String s : proxyApp.split(",")) {
                if (newAppListener(s) != null) {
                    mAppListenerList.add(newAppListener(s));
                }
            }
        }
        // 统一处理配置文件
        PluginHandler.getInstance().initConfig(base);
        // Proxies get onProxyAttachBaseContext only after PluginHandler has loaded the parameter
        // config.
        for (AppProxyListener proxyListener : mAppListenerList) {
            proxyListener.onProxyAttachBaseContext(base);
        }
    }

    public void onAppConfigurationChanged(Application application, Configuration newConfig) {
        for (AppProxyListener proxyListener : mAppListenerList) {
            proxyListener.onProxyConfigurationChanged(newConfig);
        }
    }

    public void onAppCreate(Application application) {
        // getApplication returns null until this runs; GroMoreAd's constructor passes this value
        // to TTAdSdk.init.
        mApplication = application;
        CLSingleData.getInstance().initOnApp(application);
        for (AppProxyListener proxyListener : mAppListenerList) {
            proxyListener.onProxyCreate();
        }
    }

    public void onAppTerminate() {
        for (AppProxyListener proxyListener : mAppListenerList) {
            proxyListener.onProxyTerminate();
        }
    }

    public void onBackPressed(Activity activity) {
        for (CLActivityAdapter activityAdapter : mActivityAdapterList) {
            activityAdapter.onBackPressed(activity);
        }
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        for (CLActivityAdapter activityAdapter : mActivityAdapterList) {
            activityAdapter.onConfigurationChanged(activity, newConfig);
        }
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        for (CLActivityAdapter activityAdapter : mActivityAdapterList) {
            activityAdapter.onCreate(activity, savedInstanceState);
        }
    }

    public void onDestroy(Activity activity) {
        // Teardown runs layer, timer, then duration; e.g. init at 1,000,000 ms and destroy at
        // 1,600,000 ms reports 600,000 ms, before onExit and the adapters.
        hideTransparentLayer();
        stopLoopToGetTime();
        CLSingleData.getInstance().appDuration(activity, System.currentTimeMillis() - mEnterStamp);
        CLSingleData.getInstance().onExit(activity);
        for (CLActivityAdapter activityAdapter : mActivityAdapterList) {
            activityAdapter.onDestroy(activity);
        }
    }

    public void onNewIntent(Activity activity, Intent intent) {
        for (CLActivityAdapter activityAdapter : mActivityAdapterList) {
            activityAdapter.onNewIntent(activity, intent);
        }
    }

    public void onPause(Activity activity) {
        // CLSingleData sees pause, resume and stop before the adapters do.
        CLSingleData.getInstance().onPause(activity);
        for (CLActivityAdapter activityAdapter : mActivityAdapterList) {
            activityAdapter.onPause(activity);
        }
    }

    public void onRequestPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // The permission manager handles the result first; it is created only in init, so this
        // must not be called before init.
        mPermissionHandler.handlePermissionResult(activity, requestCode, grantResults);
        for (CLActivityAdapter activityAdapter : mActivityAdapterList) {
            activityAdapter.onRequestPermissionResult(activity, requestCode, permissions, grantResults);
        }
    }

    public void onRestart(Activity activity) {
        for (CLActivityAdapter activityAdapter : mActivityAdapterList) {
            activityAdapter.onRestart(activity);
        }
    }

    public void onResume(Activity activity) {
        CLSingleData.getInstance().onResume(activity);
        for (CLActivityAdapter activityAdapter : mActivityAdapterList) {
            activityAdapter.onResume(activity);
        }
    }

    public void onSaveInstanceState(Activity activity, Bundle outState) {
        for (CLActivityAdapter activityAdapter : mActivityAdapterList) {
            activityAdapter.onSaveInstanceState(activity, outState);
        }
    }

    public void onStart(Activity activity) {
        for (CLActivityAdapter activityAdapter : mActivityAdapterList) {
            activityAdapter.onStart(activity);
        }
    }

    public void onStop(Activity activity) {
        CLSingleData.getInstance().onStop(activity);
        for (CLActivityAdapter activityAdapter : mActivityAdapterList) {
            activityAdapter.onStop(activity);
        }
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        for (CLActivityAdapter activityAdapter : mActivityAdapterList) {
            activityAdapter.onWindowFocusChanged(activity, hasFocus);
        }
    }

    public void setHykbGameId(String mHykbGameId) {
        this.mHykbGameId = mHykbGameId;
    }

    public void setM4399GameKey(String m4399GameKey) {
        this.m4399GameKey = m4399GameKey;
    }

    public void setTapClientId(String tapClientId) {
        this.mTapClientId = tapClientId;
    }

    /**
     * Records the activity the exit dialog will use and creates the Timer and task lazily; the
     * first tick fires after 5,000 ms, then every 5,000 ms.
     */
    public void startLoopToGetTime(Activity activity) {
        mCurrActivity = activity;
        if (mTimer == null) {
            mTimer = new Timer();
        }
        if (mTimerTask == null) {
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    mHandler.sendEmptyMessage(WHAT_GET_TIME);
                }
            };
        }
        // A repeat call while running only updates mCurrActivity.
        if (!isRunning) {
            isRunning = true;
            mTimer.schedule(mTimerTask, 5000, 5 * 1000);
            LogUtil.i("start loop to get time");
        }
    }

    /**
     * A cancelled Timer or TimerTask cannot be scheduled again, so both are dropped and
     * startLoopToGetTime makes new ones; pending tick messages are removed so no dialog appears
     * after stopping.
     */
    public void stopLoopToGetTime() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        mHandler.removeMessages(WHAT_GET_TIME);
        isRunning = false;
        LogUtil.i("stop loop to get time");
    }
}
