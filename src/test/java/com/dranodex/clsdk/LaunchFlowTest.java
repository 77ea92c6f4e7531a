/*
 * Robolectric tests of the launch through SplashActivity. The flow has four stages: a 2-second
 * splash fade, a privacy guide dialog whose links open detail pages, a reject or agree choice that
 * is remembered, and the handling of permission results that leads to AppActivity. The static
 * helpers launch, gameStarted and view are reused by the other SDK tests to run a launch to its
 * end and to find dialog views by resource name. ShadowDialog and ShadowAlertDialog keep the
 * latest dialog, and assertions read it after each step.
 */
package com.dranodex.clsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranodex.clsdk.dialog.PrivacyDetailDialog;
import com.dranodex.clsdk.dialog.PrivacyGuideDialog;
import com.dranodex.clsdk.utils.ResourceUtil;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LaunchFlowTest {

    static SplashActivity launch() {
        // Idles 3 s of main-looper time, more than the 2000 ms fade, so the guide or the game
        // start that follows has already happened.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return splash;
    }

    static boolean gameStarted(SplashActivity splash) {
        // peek does not consume the intent, so gameStarted can be asked again later.
        Intent next = shadowOf(splash).peekNextStartedActivity();
        // Both must hold: the splash is finishing and the next intent targets AppActivity. The
        // null check covers a launch that started nothing.
        return splash.isFinishing() && next != null
                && next.getComponent().getClassName().equals(AppActivity.class.getName());
    }

    static <T extends android.view.View> T view(Dialog dialog, String id) {
        // Ids are looked up by resource name in the dialog's own context.
        return dialog.findViewById(ResourceUtil.getId(dialog.getContext(), id));
    }

    @Test
    public void splashFadesIntoGuideWhoseLinksOpenTheirPages() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).create();
        ImageView image = controller.get().findViewById(ResourceUtil.getId(controller.get(), "cl_single_splash_img"));
        assertEquals(2000, image.getAnimation().getDuration());
        // No dialog exists after create alone; the guide comes only once the activity runs and the
        // fade is over.
        assertNull(ShadowDialog.getLatestDialog());
        controller.start().resume().visible();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide instanceof PrivacyGuideDialog && guide.isShowing());

        TextView content = view(guide, "cl_single_tv_content");
        // The content holds two clickable links, and the second one opens the privacy policy page.
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        links[1].onClick(content);
        Dialog page = ShadowDialog.getLatestDialog();
        assertTrue(page instanceof PrivacyDetailDialog);
        assertEquals("隐私政策", ((TextView) view(page, "cl_single_tv_title")).getText().toString());
        // The page loads a bundled asset file into its WebView.
        assertEquals("file:///android_asset/cl_single_biling_privacy_policy.html",
                shadowOf((WebView) view(page, "cl_single_wv_content")).getLastLoadedUrl());
        // Back closes only the detail page and leaves the guide showing under it.
        view(page, "cl_single_btn_back").performClick();
        assertFalse(page.isShowing());
        assertTrue(guide.isShowing());
    }

    @Test
    public void consentIsNeededOnceThenTheGameStarts() {
        SplashActivity splash = launch();
        Dialog guide = ShadowDialog.getLatestDialog();
        view(guide, "cl_single_btn_reject").performClick();
        assertEquals("需同意才能进入游戏", ShadowToast.getTextOfLatestToast());
        // Rejecting only toasts: the guide stays and the splash keeps running.
        assertTrue(guide.isShowing() && !splash.isFinishing());

        view(guide, "cl_single_btn_agree").performClick();
        assertFalse(guide.isShowing());
        assertTrue(gameStarted(splash));

        // Resetting the dialog shadow makes the null check prove that the second launch shows no
        // guide, because consent was stored.
        ShadowDialog.reset();
        SplashActivity next = launch();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(gameStarted(next));
    }

    @Test
    public void deniedBasePermissionsAskAgainAndFallbackResultStartsTheGame() {
        SplashActivity splash = launch();
        view(ShadowDialog.getLatestDialog(), "cl_single_btn_agree").performClick();
        // The game intent started by agreeing is cleared, so only intents started by the
        // permission results count below.
        shadowOf(splash).clearNextStartedActivities();

        // A denial under 1137 shows the base-permission rationale and starts nothing.
        splash.onRequestPermissionsResult(1137, new String[0], new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("这些是游戏的基础权限，拒绝将无法游戏，请同意后继续", shadowOf(rationale).getMessage().toString());
        assertNull(shadowOf(splash).peekNextStartedActivity());

        // A denial under 1138 still starts the game.
        splash.onRequestPermissionsResult(1138, new String[0], new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(gameStarted(splash));
    }
}
