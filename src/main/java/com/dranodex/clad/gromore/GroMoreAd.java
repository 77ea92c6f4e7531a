/*
 * Adapts the GroMore ad SDK to the host SDK's ad adapter interface. It covers rewarded video
 * loading and showing, plus the open-or-install app dialog. The constructor reads app ids and
 * flags from PluginHandler parameters, starts the ad SDK, creates the ad loader and, when a WeChat
 * app id is configured, registers with WeChat. loadVideoAd stores the loaded ad in a field that
 * showVideoAd uses up, so a load must come before each show. Load, show, click, failure and reward
 * events go to the listener from CLSingleSdk.getInitListener, and show and click are also sent to
 * CLSingleData.
 */
package com.dranodex.clad.gromore;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.mediation.MediationAppDialogClickListener;
import com.dranodex.clsdk.CLSingleSdk;
import com.dranodex.clsdk.PluginHandler;
import com.dranodex.clsdk.adapter.CLAdAdapter;
import com.dranodex.clsdk.bean.Advertise;
import com.dranodex.clsdk.bean.Statistics;
import com.dranodex.clsdk.listener.CLAppDialogClickListener;
import com.dranodex.clsdk.plugin.CLSingleData;
import com.dranodex.clsdk.utils.LogUtil;
import com.dranodex.clsdk.utils.ToastUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class GroMoreAd extends CLAdAdapter {

    /**
     * Method names this adapter answers to in isSupportMethod; the match is exact and
     * case-sensitive.
     */
    private String[] supportMethodArr = new String[]{"load_video_ad", "show_video_ad", "show_open_or_install_app_dialog"};
    /**
     * Raw screen_orientation parameter; loadVideoAd only compares it against "portrait".
     */
    private String mScreenOrientation;
    private TTAdNative  mTTAdNative;
    /**
     * The one ad ready to show: set when a load succeeds, replaced by any later load, and cleared
     * by showVideoAd after one show.
     */
    private TTRewardVideoAd mTTRewardVideoAd;
    private Activity mLV_Activity;
    private Advertise mLV_Advertise;

    public GroMoreAd(Activity activity) {
        // The application comes from CLSingleSdk, which stores it in onAppCreate, so this adapter
        // must be built after that call or the SDK is initialised with null.
        Application application = CLSingleSdk.getInstance().getApplication();
        String appId = PluginHandler.getInstance().getParams().get("GroMore_AppId");
        String appName = PluginHandler.getInstance().getParams().get("GroMore_AppName");
        // cl_ad_debug, when set, overrides the global debug flag
        String adDebug = PluginHandler.getInstance().getParams().get("cl_ad_debug");
        boolean debug = PluginHandler.sIsDebug;
        // Any non-empty value other than "true" (ignoring case) parses to false, so "yes" turns
        // debug off even when sIsDebug is true.
        if (!TextUtils.isEmpty(adDebug)) {
            debug = Boolean.parseBoolean(adDebug);
            LogUtil.i("debug=cl_ad_debug=" + debug);
        } else {
            LogUtil.i("debug=is_debug=" + debug);
        }
        TTAdConfig config = new TTAdConfig.Builder()
                .appId(appId)
                .appName(appName)
                .useTextureView(true)
                .supportMultiProcess(true)
                .debug(debug)
                .useMediation(true)
                .build();
        // Initialisation results arrive through the callback and are only logged; the ad loader
        // below is created as soon as this call returns.
        TTAdSdk.init(application, config, new TTAdSdk.InitCallback() {
            @Override
            public void success() {
                LogUtil.i("GroMore init success: " + TTAdSdk.isInitSuccess());
            }

            @Override
            public void fail(int code, String msg) {
                LogUtil.e("GroMore init fail, code=" + code + ", msg=" + msg);
            }
        });
        // The loader is tied to the activity given to the constructor, and every loadVideoAd call
        // reuses it.
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity);
        mScreenOrientation = PluginHandler.getInstance().getParams().get("screen_orientation");

        String wxAppId = PluginHandler.getInstance().getParams().get("GroMore_WX_AppId");
        // WeChat registration happens only when GroMore_WX_AppId is non-empty; the receiver
        // registers the same id again each time the refresh broadcast arrives.
        if (!TextUtils.isEmpty(wxAppId)) {
            LogUtil.i("wx appId no empty, opensdk register");
            final IWXAPI iwxapi = WXAPIFactory.createWXAPI(activity, wxAppId, true);
            iwxapi.registerApp(wxAppId);
            activity.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    iwxapi.registerApp(wxAppId);
                }
            }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        }

    }

    @Override
    public boolean isSupportMethod(String methodName) {
        boolean isSupport = false;
        for (String supportMethod : supportMethodArr) {
            if (supportMethod.equals(methodName)) {
                isSupport = true;
                break;
            }
        }
        return isSupport;
    }

    @Override
    public void loadVideoAd(final Activity activity, final Advertise advertise) {
        final String adSpaceId = advertise.getAdSpaceId();
        // The ad space id is a key into the plugin parameters, and the value stored there is the
        // GroMore code id; a missing key passes a null code id into the slot.
        final String codeId = PluginHandler.getInstance().getParams().get(adSpaceId);

        LogUtil.i("gromore load video, adSpaceId=" + adSpaceId + ", codeId=" + codeId);

        // Requests one ad per load; "portrait" gives orientation 1, and any other value, including
        // an unset parameter, gives 2.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setAdCount(1)
                .setOrientation("portrait".equals(mScreenOrientation) ? 1 : 2)
                .build();

        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                LogUtil.e("gromore ad 加载视频广告出错，code=" + code + ", message=" + message);
                // A load error becomes onAdLoadFail on the host listener, and mTTRewardVideoAd
                // keeps whatever ad it held before.
                CLSingleSdk.getInstance().getInitListener().onAdLoadFail(advertise);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                LogUtil.i("gromore ad 视频广告素材加载完毕，type=" + ad.getRewardVideoAdType());
                // Storing the ad here makes it showable before onRewardVideoCached has reported it
                // loaded to the host.
                mTTRewardVideoAd = ad;
                mTTRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        LogUtil.i("gromore ad 视频广告正在播放");
                        Statistics statistics = new Statistics();
                        // Statistics carry the GroMore code id, not the host's ad space id.
                        statistics.setAdSpaceId(codeId);
                        CLSingleData.getInstance().onAdShow(activity, statistics);
                        CLSingleSdk.getInstance().getInitListener().onAdShow(advertise);
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        LogUtil.i("gromore ad 视频广告 bar click");
                        Statistics statistics = new Statistics();
                        statistics.setAdSpaceId(codeId);
                        CLSingleData.getInstance().onAdClick(activity, statistics);
                        CLSingleSdk.getInstance().getInitListener().onAdClick(advertise);
                    }

                    @Override
                    public void onAdClose() {
                        LogUtil.i("gromore ad 视频广告关闭");
                    }

                    @Override
                    public void onVideoComplete() {
                        LogUtil.i("gromore ad 视频广告播放完成");
                    }

                    @Override
                    public void onVideoError() {
                        LogUtil.e("gromore ad 视频广告播放出错");
                        // A playback error is reported as onAdShowFail; showVideoAd has already
                        // cleared the ad, so a new load is needed before retrying.
                        CLSingleSdk.getInstance().getInitListener().onAdShowFail(advertise);
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                    }

                    // onAdReward is forwarded only when isRewardValid is true.
                    @Override
                    public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                        String logString = "isRewardValid:" + isRewardValid + " rewardType:" + rewardType + " extraInfo:" + extraInfo.toString();
                        LogUtil.i("gromore ad 给用户发放奖励，logString=" + logString);
                        if (isRewardValid) {
                            CLSingleSdk.getInstance().getInitListener().onAdReward(advertise);
                        }
                    }

                    @Override
                    public void onSkippedVideo() {
                        LogUtil.i("gromore ad skip video");
                    }
                });
            }

            @Override
            public void onRewardVideoCached() {

            }

            // The host's onAdLoaded fires from this cached callback rather than from
            // onRewardVideoAdLoad, and the no-argument variant above does nothing.
            @Override
            public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
                LogUtil.i("gromore ad 加载视频广告成功");
                CLSingleSdk.getInstance().getInitListener().onAdLoaded(advertise);
            }
        });
    }

    /**
     * Shows the most recently loaded ad once. When none has loaded since the last show, only a toast
     * appears and no listener callback fires.
     */
    @Override
    public void showVideoAd(final Activity activity, final Advertise advertise) {
        if (mTTRewardVideoAd != null) {
            mTTRewardVideoAd.showRewardVideoAd(activity);
            mTTRewardVideoAd = null;
        } else {
            ToastUtil.defL("请先加载广告", activity);
        }
    }

    @Override
    public int showOpenOrInstallAppDialog(Activity activity, final CLAppDialogClickListener listener) {
        // The wrapper checks for null, so with a null CLAppDialogClickListener button clicks are
        // simply dropped.
        int result = TTAdSdk.getMediationManager().showOpenOrInstallAppDialog(new MediationAppDialogClickListener() {
            @Override
            public void onButtonClick(int type) {
                if (listener != null) {
                    listener.onButtonClick(type);
                }
            }
        });
        LogUtil.i("showOpenOrInstallAppDialog result:" + result);
        // A result of 0 is logged as an error but still returned unchanged to the caller.
        if (result == 0) {
            LogUtil.e("没有可以安装或激活的应用");
        }
        return result;
    }

}
