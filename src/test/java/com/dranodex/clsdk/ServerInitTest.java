/*
 * Robolectric tests of how the server's init answer steers the launch. The answer sets flags for
 * real name, anti-addiction, holidays and server-side ID checks, and the tests follow the
 * real-name dialog, the underage and exit dialogs, and the error toasts. Every test gets a fresh
 * TestServer and a stored privacy consent. tearDown stops the server and the SDK's time loop, then
 * restores the default time zone, which setHour changes for the whole JVM. Network work runs off
 * the main thread, so checks wait through TestServer.await rather than idling once.
 */
package com.dranodex.clsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.widget.EditText;

import com.dranodex.clsdk.dialog.RealNameVerifyDialog;
import com.dranodex.clsdk.utils.PreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class ServerInitTest {

    /**
     * Fixed ID card strings; the tests expect the SDK to treat ADULT as an adult and MINOR as a
     * minor.
     */
    private static final String ADULT = "110105199003070017";
    private static final String MINOR = "110105201503070013";
    private static final String UNDERAGE = "根据防沉迷规定，未成年人仅可在周五、周六、周日和法定节假日的20时至21时进行游戏";
    private final Application app = RuntimeEnvironment.getApplication();
    private final TimeZone timeZone = TimeZone.getDefault();
    private TestServer server;

    @Before
    public void setUp() throws Exception {
        server = new TestServer();
        PreferencesUtil.putBoolean(app, "P_F_PRI", "khsp", true);
    }

    @After
    public void tearDown() {
        server.close();
        CLSingleSdk.getInstance().stopLoopToGetTime();
        TimeZone.setDefault(timeZone);
    }

    private void answerInit(int realName, int antiAddiction, int holiday, int realNameUseApi) {
        // Builds a success body (code 0) whose data holds the four integer flags in the given
        // order.
        server.answers.put("/api/index/init", "{\"code\":0,\"msg\":\"ok\",\"data\":{\"real_name\":" + realName
                + ",\"anti_addiction\":" + antiAddiction + ",\"holiday\":" + holiday
                + ",\"real_name_use_api\":" + realNameUseApi + "}}");
    }

    private static Dialog awaitRealNameDialog() throws InterruptedException {
        // The dialog appears only after the init request returns, so the wait also has to check
        // that it is showing.
        TestServer.await(() -> ShadowDialog.getLatestDialog() instanceof RealNameVerifyDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static void click(Dialog dialog, String id) {
        LaunchFlowTest.view(dialog, id).performClick();
    }

    private static void confirm(Dialog dialog, String name, String idCard) {
        LaunchFlowTest.<EditText>view(dialog, "cl_single_et_name").setText(name);
        LaunchFlowTest.<EditText>view(dialog, "cl_single_et_id_card").setText(idCard);
        click(dialog, "cl_single_btn_confirm");
    }

    private static void awaitAntiAddiction(SplashActivity splash, String message) throws InterruptedException {
        TestServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        // the underage dialog stops the launch; the exit dialog comes while the game runs
        assertEquals(!UNDERAGE.equals(message), LaunchFlowTest.gameStarted(splash));
        // Cleared so that the next wait cannot match this alert again.
        ShadowAlertDialog.reset();
    }

    private static void setHour(int hour) {
        // local time becomes half past the hour, far from its ends
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // Worked example: at 13:10 UTC with hour 20, minutes = 1200 + 30 - 780 - 10 = 440, so the
        // zone is UTC+7:20 and local time is 20:30.
        int minutes = hour * 60 + 30 - utc.get(Calendar.HOUR_OF_DAY) * 60 - utc.get(Calendar.MINUTE);
        TimeZone.setDefault(new SimpleTimeZone(minutes * 60000, "Test"));
    }

    @Test
    public void adultPassesTheServerRealNameCheckAndIsNotAskedAgain() throws Exception {
        answerInit(1, 1, 0, 1);
        // An error code with a message on the real-name check should toast that message and keep
        // the dialog open.
        server.answers.put("/api/index/real_name", "{\"code\":1,\"msg\":\"身份证号有误\",\"data\":{}}");
        SplashActivity splash = LaunchFlowTest.launch();
        Dialog dialog = awaitRealNameDialog();
        // The first request carries the app's package name.
        assertEquals("com.dranodex.clsdk", server.received.get(0).get("package_name"));

        // An empty ID card is refused locally with a toast, before any request is made.
        confirm(dialog, "张三", "");
        assertEquals("请输入姓名和身份证号", ShadowToast.getTextOfLatestToast());
        confirm(dialog, "张三", ADULT);
        TestServer.await(() -> "身份证号有误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());

        server.answers.put("/api/index/real_name", "{\"code\":0,\"msg\":\"ok\",\"data\":{}}");
        // Confirms again with the fields still filled; the server now accepts.
        click(dialog, "cl_single_btn_confirm");
        TestServer.await(() -> LaunchFlowTest.gameStarted(splash));
        Map<String, String> check = server.received.get(server.received.size() - 1);
        assertEquals("/api/index/real_name " + ADULT, check.get("path") + " " + check.get("id_card"));
        // Success stores three things: khrn, the ID card under kic, and kia.
        assertTrue(PreferencesUtil.getBoolean(app, "P_F_PRI", "khrn", false));
        assertEquals(ADULT, PreferencesUtil.getString(app, "P_F_PRI", "kic", ""));
        assertTrue(PreferencesUtil.getBoolean(app, "P_F_PRI", "kia", false));

        int asked = server.received.size();
        assertTrue(LaunchFlowTest.gameStarted(LaunchFlowTest.launch()));
        // The second launch sends no request at all, so the stored result is reused.
        assertEquals(asked, server.received.size());
    }

    @Test
    public void refusalAndMinorsIdCardShowTheUnderageDialog() throws Exception {
        answerInit(1, 1, 0, 0);
        SplashActivity splash = LaunchFlowTest.launch();
        // With real_name_use_api 0, refusing, and likewise entering a minor's ID card, both end at
        // the underage dialog and leave kia false.
        click(awaitRealNameDialog(), "cl_single_btn_refuse");
        awaitAntiAddiction(splash, UNDERAGE);

        SplashActivity again = LaunchFlowTest.launch();
        confirm(awaitRealNameDialog(), "李四", MINOR);
        awaitAntiAddiction(again, UNDERAGE);
        assertFalse(PreferencesUtil.getBoolean(app, "P_F_PRI", "kia", false));
    }

    @Test
    public void errorCodeOrBrokenBodyShowsAToastAndTheDefaultsApply() throws Exception {
        server.answers.put("/api/index/init", "{\"code\":2,\"msg\":\"维护中\"}");
        LaunchFlowTest.launch();
        // An error code toasts msg and code, yet the real-name dialog still appears. The same
        // happens when the body is not JSON.
        awaitRealNameDialog().dismiss();
        assertEquals("抱歉，出错了！\nmsg=维护中\ncode=2", ShadowToast.getTextOfLatestToast());

        server.answers.put("/api/index/init", "<html>");
        LaunchFlowTest.launch();
        awaitRealNameDialog();
        assertEquals("JSON解析异常\nresult=<html>", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutRealNameOnlyAKnownMinorIsChecked() throws Exception {
        answerInit(0, 1, 0, 0);
        SplashActivity splash = LaunchFlowTest.launch();
        TestServer.await(() -> LaunchFlowTest.gameStarted(splash));

        PreferencesUtil.putBoolean(app, "P_F_PRI", "khrn", true);
        PreferencesUtil.putString(app, "P_F_PRI", "kic", MINOR);
        // With real_name 0 the game starts, but a stored minor's ID card is still checked. Turning
        // anti_addiction off as well lets the game start again.
        awaitAntiAddiction(LaunchFlowTest.launch(), UNDERAGE);

        answerInit(0, 0, 0, 0);
        SplashActivity free = LaunchFlowTest.launch();
        TestServer.await(() -> LaunchFlowTest.gameStarted(free));
    }

    @Test
    public void minorPlaysOnAHolidayAt20AndIsSentOffOnceTheHourIsOver() throws Exception {
        setHour(20);
        answerInit(1, 1, 1, 0);
        PreferencesUtil.putBoolean(app, "P_F_PRI", "khrn", true);
        PreferencesUtil.putString(app, "P_F_PRI", "kic", MINOR);
        SplashActivity splash = LaunchFlowTest.launch();
        TestServer.await(() -> LaunchFlowTest.gameStarted(splash));

        setHour(21);
        // Waits in real time for the SDK's time loop, which tearDown stops, to see the new hour.
        Thread.sleep(5000);
        awaitAntiAddiction(splash, "已超出未成年人可游戏的时段，游戏即将退出");
    }
}
