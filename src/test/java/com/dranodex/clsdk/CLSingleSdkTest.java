/*
 * Robolectric tests of the CLSingleSdk singleton. They cover four areas: application proxies named
 * in manifest meta-data getting each application callback in order, the argument checks in init,
 * activity callbacks forwarded to a joint adapter given by class name, and the TapTap real-name
 * flow that covers the game with an overlay dialog. The proxies and the adapter are built by the
 * SDK itself, so they report into the static calls list. Each test clears that list right before
 * the steps it checks. The singleton and PluginHandler's params carry state between steps, which
 * is why the last test resets the TapTap client id.
 */
package com.dranodex.clsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;

import com.dranodex.clad.gromore.GroMoreApplication;
import com.dranodex.clsdk.adapter.CLActivityAdapter;
import com.dranodex.clsdk.adapter.CLAppAdapter;
import com.dranodex.clsdk.dialog.TransparentDialog;
import com.dranodex.clsdk.listener.CLInitListener;
import com.dranodex.clsdk.utils.PreferencesUtil;
import com.tapsdk.antiaddictionui.AntiAddictionUIKit;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CLSingleSdkTest {

    /**
     * Static because the SDK builds the proxy and adapter objects itself, and they can reach only
     * shared state.
     */
    static final List<String> calls = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();

    public static class GameProxy extends CLAppAdapter {
        @Override
        public void onProxyAttachBaseContext(Context base) {
            calls.add(getClass().getSimpleName() + " attach");
        }

        @Override
        public void onProxyCreate() {
            calls.add(getClass().getSimpleName() + " create");
        }

        @Override
        public void onProxyConfigurationChanged(Configuration newConfig) {
            calls.add(getClass().getSimpleName() + " configuration");
        }

        @Override
        public void onProxyTerminate() {
            calls.add(getClass().getSimpleName() + " terminate");
        }
    }

    /**
     * An empty subclass, so the two proxies can be told apart in calls.
     */
    public static class PluginProxy extends GameProxy {
    }

    public static class JointAdapter extends CLActivityAdapter {
        /**
         * Holds the last instance built, because the SDK creates the adapter from its class name
         * and the test needs that very object.
         */
        static JointAdapter created;

        public JointAdapter(Activity activity) {
            created = this;
        }

        @Override
        public void onResume(Activity activity) {
            calls.add("resume");
        }

        @Override
        public void onRequestPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
            calls.add("permission " + requestCode);
        }
    }

    @Test
    public void proxiesNamedInTheManifestGetTheApplicationCallbacksInOrder() throws Exception {
        // The field is private, so it is read by reflection. Before any meta-data is edited, only
        // a GroMoreApplication is registered.
        Field field = CLSingleSdk.class.getDeclaredField("mAppListenerList");
        field.setAccessible(true);
        List<?> started = (List<?>) field.get(CLSingleSdk.getInstance());
        assertEquals(1, started.size());
        assertTrue(started.get(0) instanceof GroMoreApplication);

        // Edits the meta-data in the shadow package manager so that the next attach reads these
        // proxy names.
        Bundle metaData = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        metaData.putString("cl_single_game_proxy_name", ".CLSingleSdkTest$GameProxy");
        // A comma-separated list: the unknown class is skipped and the other proxy still loads. A
        // leading dot is resolved against the app package.
        metaData.putString("cl_single_plugin_proxy_name", "no.such.Proxy,.CLSingleSdkTest$PluginProxy");
        CLSingleSdk sdk = CLSingleSdk.getInstance();
        sdk.onAppAttachBaseContext(app, app);
        // Calls made during the first attach are dropped, so the expected list covers exactly one
        // round of callbacks.
        calls.clear();
        sdk.onAppAttachBaseContext(app, app);
        sdk.onAppCreate(app);
        sdk.onAppConfigurationChanged(app, new Configuration());
        sdk.onAppTerminate();
        // In every callback the game proxy runs before the plugin proxy.
        assertEquals(Arrays.asList("GameProxy attach", "PluginProxy attach", "GameProxy create", "PluginProxy create",
                "GameProxy configuration", "PluginProxy configuration", "GameProxy terminate", "PluginProxy terminate"), calls);
    }

    @Test
    public void initRefusesNoActivityAFinishingOneAndNoListener() {
        CLSingleSdk sdk = CLSingleSdk.getInstance();
        AppActivity game = Robolectric.buildActivity(AppActivity.class).setup().get();
        CLInitListener listener = sdk.getInitListener();
        Activity other = Robolectric.buildActivity(Activity.class).create().get();
        // Each bad argument throws a RuntimeException whose message names the problem.
        assertEquals("activity is null", assertThrows(RuntimeException.class, () -> sdk.init(null, listener)).getMessage());
        assertEquals("CLInitListener is null", assertThrows(RuntimeException.class, () -> sdk.init(other, null)).getMessage());
        game.finish();
        assertEquals("activity is finishing", assertThrows(RuntimeException.class, () -> sdk.init(game, listener)).getMessage());
        // The failed calls leave the listener that was already set unchanged.
        assertSame(listener, sdk.getInitListener());
    }

    @Test
    public void activityCallbacksReachTheJointAdapterOnce() {
        PluginHandler.getInstance().getParams().put("cl_joint_plugin", JointAdapter.class.getName());
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        // Setup has already resumed the activity, so its calls are cleared first.
        calls.clear();
        // Adding the adapter the SDK already registered must not double the callbacks: the
        // expected list holds a single resume.
        CLSingleSdk.getInstance().addActivityAdapter(JointAdapter.created);
        controller.pause().resume();
        // The permission result is forwarded with its request code, and the activity logs that it
        // has finished.
        controller.get().onRequestPermissionsResult(1138, new String[0], new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Arrays.asList("resume", "permission 1138"), calls);
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.equals("main activity request permissions finish")));
    }

    @Test
    public void tapTapRealNameCoversTheGameUntilPlayIsAllowed() {
        PluginHandler.getInstance().getParams().put("taptap_client_id", "tap-client");
        // Marks privacy consent as given, so launch() starts the game at once, as asserted next.
        PreferencesUtil.putBoolean(app, "P_F_PRI", "khsp", true);
        assertTrue(LaunchFlowTest.gameStarted(LaunchFlowTest.launch()));
        ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class).create();
        // While real-name status is pending, a showing TransparentDialog covers the game.
        Dialog overlay = ShadowDialog.getLatestDialog();
        assertTrue(overlay instanceof TransparentDialog && overlay.isShowing());
        String userId = PreferencesUtil.getString(app, "P_F_PRI", "kui", "");
        // A user id of 36 characters is stored under kui.
        assertEquals(36, userId.length());

        // Idling lets the anti-addiction callback run. It hides the overlay and sets khrp in
        // P_F_PER.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(overlay.isShowing());
        assertTrue(PreferencesUtil.getBoolean(app, "P_F_PER", "khrp", false));

        PreferencesUtil.putBoolean(app, "P_F_PER", "khrp", false);
        // Callback code 1030 leaves khrp false, while 9002 sets it true again. The stored user id
        // stays the same.
        AntiAddictionUIKit.sCallback.onCallback(1030, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PreferencesUtil.getBoolean(app, "P_F_PER", "khrp", false));
        AntiAddictionUIKit.sCallback.onCallback(9002, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PreferencesUtil.getBoolean(app, "P_F_PER", "khrp", false));
        assertEquals(userId, PreferencesUtil.getString(app, "P_F_PRI", "kui", ""));
        game.recreate();
        // After recreate, the latest dialog's context wraps the new activity, so the overlay is
        // rebuilt on it.
        assertSame(game.get(), ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
        // Clears the client id on the singleton so that later tests do not enter the TapTap flow.
        CLSingleSdk.getInstance().setTapClientId(null);
    }
}
