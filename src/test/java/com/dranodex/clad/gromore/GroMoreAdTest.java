/*
 * Robolectric tests of the GroMore rewarded-video plugin. One test drives CLSingleAd from a game
 * activity through a show before any load, a valid and an invalid reward and a failed load, then
 * checks the "Game" log tag in call order. The other test builds GroMoreAd directly and checks
 * three things: the method names it accepts, the orientation the screen_orientation param puts
 * into the ad slot, and the receiver a WeChat app id registers. Both tests share PluginHandler's
 * params and TTAdNative's static sLastAdSlot. The stub loader posts its answers to the main
 * looper, so each load is followed by idling that looper.
 */
package com.dranodex.clad.gromore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.dranodex.clsdk.PluginHandler;
import com.dranodex.clsdk.bean.Advertise;
import com.dranodex.clsdk.plugin.CLSingleAd;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class GroMoreAdTest {

    /**
     * Sets only the ad space id. That id is a key in PluginHandler's params, which hold the code
     * id the loader gets, so a space with no param entry loads with no code id.
     */
    static Advertise advertise(String adSpaceId) {
        Advertise advertise = new Advertise();
        advertise.setAdSpaceId(adSpaceId);
        return advertise;
    }

    @Test
    public void gameLoadsAndShowsARewardedVideo() {
        PluginHandler.getInstance().getParams().put("reward_space", "code-123");
        Activity game = Robolectric.buildActivity(AppActivity.class).setup().get();
        CLSingleAd ad = CLSingleAd.getInstance();
        ad.showVideoAd(game, advertise("reward_space"));
        // Showing before any load only toasts. The expected log below starts at onAdLoaded, so
        // nothing is logged for this show.
        assertEquals("请先加载广告", ShadowToast.getTextOfLatestToast());

        ad.loadVideoAd(game, advertise("reward_space"));
        // The stub loader answers through a post to the main looper, so the load has finished only
        // after this idle.
        shadowOf(Looper.getMainLooper()).idle();
        ad.showVideoAd(game, advertise("reward_space"));
        // With the reward marked invalid, the next show logs onAdShow but no onAdReward, as the
        // expected list shows.
        TTRewardVideoAd.sRewardValid = false;
        ad.loadVideoAd(game, advertise("reward_space"));
        shadowOf(Looper.getMainLooper()).idle();
        ad.showVideoAd(game, advertise("reward_space"));
        // sRewardValid is static, so it is set back before the test ends. no_such_space has no
        // param entry, and its load ends in onAdLoadFail.
        TTRewardVideoAd.sRewardValid = true;
        ad.loadVideoAd(game, advertise("no_such_space"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("onAdLoaded reward_space", "onAdShow reward_space", "onAdReward reward_space",
                "onAdLoaded reward_space", "onAdShow reward_space", "onAdLoadFail no_such_space"),
                ShadowLog.getLogsForTag("Game").stream().map(log -> log.msg).collect(Collectors.toList()));
        // The stub mediation manager always answers 0 and never calls the listener.
        assertEquals(0, ad.showOpenOrInstallAppDialog(game, type -> { }));
    }

    @Test
    public void supportsItsMethodsLoadsInTheSetOrientationAndRegistersWeChat() {
        Activity game = Robolectric.buildActivity(Activity.class).create().get();
        GroMoreAd portrait = new GroMoreAd(game);
        for (String method : new String[]{"load_video_ad", "show_video_ad", "show_open_or_install_app_dialog"}) {
            assertTrue(portrait.isSupportMethod(method));
        }
        // Method names match case-sensitively, and null gives false rather than throwing.
        assertFalse(portrait.isSupportMethod("LOAD_VIDEO_AD"));
        assertFalse(portrait.isSupportMethod(null));
        portrait.loadVideoAd(game, advertise("reward_space"));
        // With no screen_orientation param the slot gets orientation 1. Once landscape is set, a
        // newly built GroMoreAd asks for 2.
        assertEquals(1, TTAdNative.sLastAdSlot.getOrientation());

        PluginHandler.getInstance().getParams().put("screen_orientation", "landscape");
        PluginHandler.getInstance().getParams().put("GroMore_WX_AppId", "wx-app");
        new GroMoreAd(game).loadVideoAd(game, advertise("reward_space"));
        assertEquals(2, TTAdNative.sLastAdSlot.getOrientation());
        // Setting GroMore_WX_AppId leads to a receiver for the WeChat refresh action being
        // registered on the application.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream().anyMatch(
                receiver -> receiver.intentFilter.hasAction("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP")));
    }
}
