/*
 * One Robolectric test checking that the game activity's lifecycle, an ad show and the time spent
 * all reach the SDK server as forms with event and value fields. Configuring com.dranodex as
 * instrumented makes the SDK classes read Robolectric's clock, which the test moves forward by 90
 * s before leaving the activity. Reports arrive from background work in no fixed order, so the
 * test waits for seven forms and compares them as a set.
 */
package com.dranodex.clsdk.plugin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import com.dranodex.clsdk.PluginHandler;
import com.dranodex.clsdk.TestServer;
import com.dranodex.clsdk.bean.Advertise;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashSet;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.dranodex")
public class CLSingleDataTest {

    @Test
    public void launchAdShowAndExitReachTheSdkServer() throws Exception {
        // Try-with-resources stops the server even when an assertion fails.
        try (TestServer server = new TestServer()) {
            PluginHandler.getInstance().getParams().put("reward_space", "code-9");
            Advertise advertise = new Advertise();
            advertise.setAdSpaceId("reward_space");
            ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class).create();
            long entered = SystemClock.uptimeMillis();
            game.start().resume();
            CLSingleAd.getInstance().loadVideoAd(game.get(), advertise);
            shadowOf(Looper.getMainLooper()).idle();
            CLSingleAd.getInstance().showVideoAd(game.get(), advertise);
            // Moving the clock 90000 ms past entry is what produces "duration 90000".
            SystemClock.setCurrentTimeMillis(entered + 90000);
            game.pause().stop().destroy();

            TestServer.await(() -> server.received.size() == 7);
            // Forms without a value field show as the event name followed by a space.
            assertEquals(new HashSet<>(Arrays.asList("init ", "resume ", "ad_show code-9", "pause ", "stop ",
                    "duration 90000", "exit ")), server.received.stream()
                    .map(form -> form.get("event") + " " + form.getOrDefault("value", "")).collect(Collectors.toSet()));
        }
    }
}
