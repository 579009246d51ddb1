/*
 * Runs the account screens under Robolectric against TestBackend's HTTP server: SMS login with its
 * input checks, the force-login and corp-choice branches, the token check on resume, logout,
 * account deletion and the notification switch. Each test starts from TestBackend.freshApp, ends
 * with endTest, and drives screens through the click, press and type helpers. Server answers are
 * waited for with TestBackend.await, awaitStarted or settle. signIn and http talk to the server
 * directly over HttpURLConnection, so a test can create a session the app did not make, or check
 * the server's state afterwards.
 */
package ai.cyvato.dh_live;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.OkGo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import ai.cyvato.dh_live.ui.activity.MainActivity;
import ai.cyvato.dh_live.ui.activity.common.SplashActivity;
import ai.cyvato.dh_live.ui.activity.login.LoginActivity;
import ai.cyvato.dh_live.ui.activity.setting.DelTel2Activity;
import ai.cyvato.dh_live.ui.activity.setting.DelTelActivity;
import ai.cyvato.dh_live.ui.activity.setting.PermissionSettingActivity;
import ai.cyvato.dh_live.ui.activity.setting.SettingActivity;
import ai.cyvato.dh_live.utils.Constant;
import app.analytics.AppUtils;
import app.cache.ClickThrottle;
import app.display.UserInfo;
import app.live.dialog.ChoiceDialog;
import app.live.dialog.CorpSelectDialog;
import app.live.dialog.ProgressDialog2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** SMS login, token check, logout, account deletion, notification setting, title bars. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * The toast expected whenever the phone's corps lack the capability of the chosen login tab,
     * as in the no-corp and advance-only cases below.
     */
    private static final String NO_PERMISSION = "登录账户无权限，请联系销售人员。";

    @Before
    public void setUp() {
        // the agreement was accepted on an earlier start, so the app's http stack is set up
        TestBackend.freshApp();
    }

    @After
    public void tearDown() {
        TestBackend.endTest();
    }

    /**
     * Advance tab, code request, then login for a phone with one corp: the saved UserInfo must
     * carry that corp's fields and a non-empty token.
     */
    @Test
    public void smsLoginWithOneCorpSavesTheUserAndOpensMain() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login.findViewById(R.id.tv_type_advance));
        assertEquals(Constant.LoginTypes.ADVANCE, login.getLoginType());
        type(login, R.id.et_phone, "13800000001");
        TextView getCode = login.findViewById(R.id.tv_get_code);
        click(getCode);
        // The 59-second label is the countdown's first step, so seeing it shows the code request
        // came back and the timer started.
        TestBackend.await(() -> getCode.getText().toString().equals("59秒后重新获取"));
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());

        // The code the server issued for this number, read back from TestBackend, so the login
        // passes the server's code check.
        type(login, R.id.et_code, TestBackend.get().smsCode("13800000001"));
        ((CheckBox) login.findViewById(R.id.cb_tips)).setChecked(true);
        click(login.findViewById(R.id.tv_login));
        Intent next = awaitStarted(login);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The progress dialog raised during login is still the latest dialog when the next screen
        // starts.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog2);
        assertTrue(login.isFinishing());
        UserInfo user = AppUtils.getUserInfo();
        assertEquals("1001", user.userId);
        assertEquals("13800000001", user.phone);
        assertEquals("林夕餐饮", user.corpName);
        assertEquals(Constant.LoginTypes.ADVANCE, user.loginType);
        assertTrue(user.deposit);
        assertFalse(user.token.isEmpty());
    }

    /**
     * Each click shows only the first failing check, which pins their order: empty phone, empty
     * code, agreement box, phone format, code format, then the server's corp check.
     */
    @Test
    public void loginInputChecksForceLoginAndCorpBranches() throws IOException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View submit = login.findViewById(R.id.tv_login);
        click(submit);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        // Ten digits: passes the emptiness check, and its format is rejected only once the
        // agreement box is ticked.
        type(login, R.id.et_phone, "1380000000");
        click(submit);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        // Five digits, rejected by the code-format check once the phone has eleven digits.
        type(login, R.id.et_code, "12345");
        click(submit);
        assertEquals("请先阅读并同意用户协议和隐私政策", ShadowToast.getTextOfLatestToast());
        ((CheckBox) login.findViewById(R.id.cb_tips)).setChecked(true);
        click(submit);
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_phone, "13800000000");
        click(submit);
        assertEquals("验证码格式不正确", ShadowToast.getTextOfLatestToast());

        // no corp
        type(login, R.id.et_code, "123456");
        click(submit);
        TestBackend.await(() -> NO_PERMISSION.equals(ShadowToast.getTextOfLatestToast()));
        // one corp without the chosen tab's capability (advance only, local life chosen)
        ShadowToast.reset();
        type(login, R.id.et_phone, "13800000003");
        click(submit);
        TestBackend.await(() -> NO_PERMISSION.equals(ShadowToast.getTextOfLatestToast()));

        // three corps, already signed in elsewhere (which also sent the code): force-login dialog;
        // cancel only closes it
        signIn("13800000002", 2001);
        // Drops only the local session; the server still holds the one for user 2001, which is
        // what brings up the force-login dialog.
        AppUtils.clearLoginInfo();
        type(login, R.id.et_phone, "13800000002");
        // signIn already requested a code for this number, so the same issued code is used here.
        type(login, R.id.et_code, TestBackend.get().smsCode("13800000002"));
        click(submit);
        // The dialog does not exist until the server's first answer, hence the null check.
        TestBackend.await(() -> login.getForceLoginDialog() != null && login.getForceLoginDialog().isShowing());
        click(login.getForceLoginDialog().findViewById(R.id.tv_left));
        assertFalse(login.getForceLoginDialog().isShowing());
        // The second submit shows the same dialog instance again, so no null check is needed from
        // here on.
        click(submit);
        TestBackend.await(() -> login.getForceLoginDialog().isShowing());
        click(login.getForceLoginDialog().findViewById(R.id.tv_right));
        // a corp without local life: refused; then the local-life corp: signed in
        chooseCorp(0);
        assertEquals(NO_PERMISSION, ShadowToast.getTextOfLatestToast());
        click(submit);
        TestBackend.await(() -> login.getForceLoginDialog().isShowing());
        click(login.getForceLoginDialog().findViewById(R.id.tv_right));
        chooseCorp(1);
        assertEquals(MainActivity.class.getName(), awaitStarted(login).getComponent().getClassName());
        // Row 1 signs in as user 2002, another user of the same phone; 2001 was the session signed
        // in elsewhere.
        assertEquals("2002", AppUtils.getUserInfo().userId);
    }

    /**
     * The settings screen checks the saved token; a server-side expiry must bring the re-login
     * dialog, clear the token and return to login.
     */
    @Test
    public void expiredTokenAsksToSignInAgain() throws IOException {
        String token = signIn("13800000002", 2002);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advancing the main looper's clock by three seconds lets the splash's delayed step run;
        // with a saved token it opens the main screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // the token travels in the "token" header: the server finds it valid, no dialog
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity setting = controller.get();
        // Waits for the token check to return; a still-null dialog then means the server accepted
        // the token.
        settle();
        assertNull(setting.tokenDialog);

        TestBackend.get().expireToken(token);
        // Pausing and resuming makes the screen run the check again, now against the expired
        // token.
        controller.pause().resume();
        TestBackend.await(() -> setting.tokenDialog != null && setting.tokenDialog.isShowing());
        TextView content = setting.tokenDialog.findViewById(R.id.tv_content);
        assertEquals("登录已过期，请重新登录", content.getText().toString());
        click(setting.tokenDialog.findViewById(R.id.tv_right));
        Intent next = shadowOf(setting).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(AppUtils.getUserInfo().token.isEmpty());
        // the login screen closes the screens left under it
        Robolectric.buildActivity(LoginActivity.class, next).setup();
        assertTrue(setting.isFinishing());
    }

    /**
     * Cancel must leave the session untouched; confirm must clear it locally and on the server.
     */
    @Test
    public void logoutFromSettingsAfterConfirming() throws IOException {
        String token = signIn("13800000002", 2002);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(setting.findViewById(R.id.tv_logout));
        ChoiceDialog dialog = setting.getLogoutConfirmDialog();
        assertTrue(dialog.isShowing());
        assertEquals("取消", ((TextView) dialog.findViewById(R.id.tv_left)).getText().toString());
        click(dialog.findViewById(R.id.tv_left));
        settle();
        assertFalse(dialog.isShowing());
        // No screen was started and the token is unchanged, so cancel had no side effect.
        assertNull(shadowOf(setting).getNextStartedActivity());
        assertEquals(token, AppUtils.getUserInfo().token);

        click(setting.findViewById(R.id.tv_logout));
        // The same dialog object serves the second logout tap.
        click(dialog.findViewById(R.id.tv_right));
        assertEquals(LoginActivity.class.getName(), awaitStarted(setting).getComponent().getClassName());
        assertTrue(AppUtils.getUserInfo().token.isEmpty());
        assertTrue(setting.isFinishing());
        // checkToken answers 0 in data for the logged-out token, showing the logout reached the
        // server.
        assertEquals(0, post("user/checkToken", token).getIntValue("data"));
    }

    /**
     * Settings, then two deletion screens, then login: a wrong code must keep the user on the
     * screen, and the right one must delete the account on the server.
     */
    @Test
    public void accountDeletionWithTheSmsCode() throws IOException {
        signIn("13800000004", 4001);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(setting.findViewById(R.id.rl_del_account));
        DelTelActivity delTel = Robolectric.buildActivity(DelTelActivity.class, shadowOf(setting).getNextStartedActivity()).setup().get();
        click(delTel.findViewById(R.id.tv_start));
        DelTel2Activity delTel2 = Robolectric.buildActivity(DelTel2Activity.class, shadowOf(delTel).getNextStartedActivity()).setup().get();
        // The number is masked keeping the first three and last four digits: 13800000004 shows as
        // 138****0004.
        assertEquals("138****0004", ((TextView) delTel2.findViewById(R.id.tv_tel)).getText().toString());

        TextView send = delTel2.findViewById(R.id.tv_send_code);
        click(send);
        TestBackend.await(() -> send.getText().toString().equals("59秒后重新发送"));
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        String code = TestBackend.get().smsCode("13800000004");

        // Picks a six-digit code sure to differ from the issued one: 111111 if the issued code is
        // 000000, otherwise 000000.
        type(delTel2, R.id.et_code, code.equals("000000") ? "111111" : "000000");
        click(delTel2.findViewById(R.id.tv_start));
        TestBackend.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(delTel2).getNextStartedActivity());

        type(delTel2, R.id.et_code, code);
        click(delTel2.findViewById(R.id.tv_start));
        assertEquals(LoginActivity.class.getName(), awaitStarted(delTel2).getComponent().getClassName());
        assertEquals("账号已注销", ShadowToast.getTextOfLatestToast());
        assertTrue(delTel2.isFinishing());
        assertTrue(AppUtils.getUserInfo().token.isEmpty());
        // An empty liveUsers list for the number shows the account is gone on the server too.
        assertTrue(get("user/liveUsers?mobile=13800000004").getJSONArray("data").isEmpty());

        // back on the title bars: the deletion screens' own back icon, the settings' back button
        for (Activity screen : new Activity[]{delTel2, delTel}) {
            // On the deletion screens the back icon is the first child of general_title_start.
            click(((ViewGroup) screen.findViewById(R.id.general_title_start)).getChildAt(0));
            assertTrue(screen.isFinishing());
        }
        click(setting.findViewById(R.id.layout_general_title_back));
        assertTrue(setting.isFinishing());
    }

    /**
     * The switch keeps the choice per user under userId + "_msgNotify". With system notifications
     * off it shows off while the stored choice stays as it was.
     */
    @Test
    public void notificationSwitchKeepsTheUsersChoice() throws IOException {
        signIn("13800000002", 2002);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(setting.findViewById(R.id.rl_limit_setting));
        ActivityController<PermissionSettingActivity> controller =
                Robolectric.buildActivity(PermissionSettingActivity.class, shadowOf(setting).getNextStartedActivity()).setup();
        PermissionSettingActivity page = controller.get();
        CompoundButton sw = page.findViewById(R.id.switch_message);
        String key = "2002_msgNotify";
        assertTrue(sw.isChecked());

        press(sw);
        // Each getBoolean default is the opposite of the expected value, here and two lines below,
        // so the assertion passes only if the key was written.
        assertFalse(LiveApp.getDeviceSharedPreferences().getBoolean(key, true));
        press(sw);
        assertTrue(LiveApp.getDeviceSharedPreferences().getBoolean(key, false));
        assertNull(shadowOf(page).getNextStartedActivity());

        // system notifications off: the switch shows off, the user's choice is kept
        NotificationManager nm = (NotificationManager) page.getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(nm).setNotificationsEnabled(false);
        controller.pause().resume();
        assertFalse(sw.isChecked());
        assertTrue(LiveApp.getDeviceSharedPreferences().getBoolean(key, false));
        // turning it on opens the system's notification settings
        press(sw);
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(page).getNextStartedActivity().getAction());

        click(page.findViewById(R.id.layout_general_title_back));
        assertTrue(page.isFinishing());
    }

    // ---------------------------------------------------------------- helpers

    /** Waits until no http call is open and their answers were handled. */
    private static void settle() {
        // Both running and queued calls on OkGo's OkHttp dispatcher are counted, since a call
        // still waiting in the queue is not running yet.
        okhttp3.Dispatcher calls = OkGo.getInstance().getOkHttpClient().dispatcher();
        TestBackend.await(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
        // Idling the main looper then runs whatever the finished calls posted to it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(View view) {
        // Zeroes the shared last-click time so each tap counts as if no click came before it,
        // however soon after the previous one it is made.
        ClickThrottle.lastClickTime = 0;
        // performClick returns true only if a click listener ran, so a tap on a view without one
        // fails here.
        assertTrue(view.performClick());
        // Runs the work the click posted to the main looper before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap by the user: the view is pressed while it handles the click. */
    private static void press(View view) {
        view.setPressed(true);
        click(view);
        view.setPressed(false);
    }

    /**
     * Sets the text directly: TextWatchers still fire, but no key events are sent.
     */
    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static Intent awaitStarted(Activity activity) {
        // peek leaves the intent in place; getNextStartedActivity then takes it and removes it.
        TestBackend.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Waits for the corp chooser and taps its row. */
    private static void chooseCorp(int row) {
        TestBackend.await(() -> ShadowDialog.getLatestDialog() instanceof CorpSelectDialog
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.rv_corp);
        // The phone used here has three corps, so the chooser must list three rows.
        assertEquals(3, list.getAdapter().getItemCount());
        // Without a measure and layout pass the list creates no item views, and
        // findViewHolderForAdapterPosition returns null. 1080 wide and up to 1920 tall fits all
        // three rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        click(list.findViewHolderForAdapterPosition(row).itemView);
        // Choosing a row closes the chooser.
        assertFalse(dialog.isShowing());
    }

    /** Signs in on the server directly (as an earlier session of the app) and saves that user. */
    private static String signIn(String phone, int userId) throws IOException {
        get("user/loginCode?phone=" + phone);
        // The user/login body: the phone, the code requested just above, and the userId that picks
        // which of the phone's users signs in.
        JSONObject body = new JSONObject();
        body.put("phone", phone);
        body.put("smsCode", TestBackend.get().smsCode(phone));
        body.put("userId", userId);
        // The token sits at object.token in the answer.
        String token = http("POST", "user/login", null, body.toJSONString()).getJSONObject("object").getString("token");
        // Only token, userId and phone are saved; the rest of UserInfo keeps its defaults.
        UserInfo user = new UserInfo();
        user.token = token;
        user.userId = String.valueOf(userId);
        user.phone = phone;
        AppUtils.saveUserInfo(user);
        return token;
    }

    private static JSONObject get(String path) throws IOException {
        return http("GET", path, null, null);
    }

    private static JSONObject post(String path, String token) throws IOException {
        return http("POST", path, token, "");
    }

    private static JSONObject http(String method, String path, String token, String body) throws IOException {
        // Paths are appended to TestBackend's base URL as given, so they carry no leading slash.
        HttpURLConnection c = (HttpURLConnection) new URL(TestBackend.get().baseUrl() + path).openConnection();
        c.setRequestMethod(method);
        // The server reads the session from a header named token, not from the body.
        if (token != null) c.setRequestProperty("token", token);
        // A null body sends nothing. post passes an empty string, which still sends a JSON content
        // type with zero bytes.
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try {
            // getInputStream throws IOException on an error status, so a refused request fails the
            // test instead of being parsed.
            return JSON.parseObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        } finally {
            // Disconnects whether reading succeeded or threw.
            c.disconnect();
        }
    }
}
