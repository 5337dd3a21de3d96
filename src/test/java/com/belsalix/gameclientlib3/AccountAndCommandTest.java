/*
 * Robolectric tests that drive AppHelper's account, agreement, web and phone-state commands on a
 * later-run MainActivity and read from the log what reached Lua. The lua helper finds the newest
 * Lua-tagged log line for a function id and parses its string argument as JSON, so each assertion
 * sees the latest answer to that id. Login and token-refresh answers are read from id 11 and
 * real-name answers from id 12. The phone-state command answers the id passed as the last argument
 * of execute.
 */
package com.belsalix.gameclientlib3;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.belsalix.app.HitMice.MainActivity;
import com.kaiqitech.kms.auth.AuthService;

import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AccountAndCommandTest {
    private MainActivity main;

    @Before
    public void launch() throws Exception {
        // Launch.laterRun returns an activity past its first run, with its location request
        // already refused and no started activities left in the queue.
        main = Launch.laterRun();
    }

    /** The last string Lua function {@code id} got, or null. */
    private static JSONObject lua(int id) throws Exception {
        String prefix = "callLuaFunctionWithString(" + id + ", ";
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Lua");
        for (int i = logs.size() - 1; i >= 0; i--) {
            String msg = logs.get(i).msg;
            // For a line such as callLuaFunctionWithString(11, {...}), this takes the text between
            // the prefix and the final closing parenthesis.
            if (msg.startsWith(prefix)) return new JSONObject(msg.substring(prefix.length(), msg.length() - 1));
        }
        return null;
    }

    @Test
    public void loginRefreshAndRealNameReachLua() throws Exception {
        // The ids 11 and 12 passed here are the Lua functions that the later login and real-name
        // answers are read from.
        AppHelper.showLogin(true, 11, 12);
        JSONObject login = lua(11);
        assertEquals(0, login.getInt("login_status"));
        assertTrue(login.getBoolean("auto_login"));
        String user = login.getString("user_id");

        // A refresh by user id and a refresh by the latest token must both succeed, and each must
        // issue a token that differs from the one before.
        AppHelper.refreshOAuthToken(user);
        JSONObject refreshed = lua(11);
        assertEquals(0, refreshed.getInt("login_status"));
        assertNotEquals(login.getString("token"), refreshed.getString("token"));
        AppHelper.refreshOAuthToken(refreshed.getString("token"));
        assertEquals(0, lua(11).getInt("login_status"));
        assertNotEquals(refreshed.getString("token"), lua(11).getString("token"));

        // A value that is neither the user id nor the current token fails with login_status 1 and
        // code 401.
        AppHelper.refreshOAuthToken("someone-else");
        assertEquals(1, lua(11).getInt("login_status"));
        assertEquals(401, lua(11).getInt("code"));

        AppHelper.tryOpenRealNameView();
        assertTrue(lua(12).getBoolean("isSuccess"));
        assertEquals(user, lua(12).getString("user_id"));
        // The v3 device id must match the auth service's own device id and must not be empty.
        assertEquals(AuthService.getInstance().getDeviceId(), AppHelper.getV3DeviceId());
        assertFalse(AppHelper.getV3DeviceId().isEmpty());
    }

    @Test
    public void agreementsAndWebPages() throws Exception {
        // The auth service is marked as not initialised, and tryOpenAgreement runs on its own
        // thread so the test can still call init if the call blocks.
        ReflectionHelpers.setField(AuthService.getInstance(), "mInitSuccess", false);
        Thread caller = new Thread(AppHelper::tryOpenAgreement);
        caller.start();
        caller.join(2000);
        // isAlive is read before init runs, so the assertion below needs tryOpenAgreement to
        // return within two seconds while the service is uninitialised; its log entry is checked
        // after the looper runs 200 ms.
        boolean waiting = caller.isAlive();
        AuthService.getInstance().init(main);
        assertFalse(waiting);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        List<ShadowLog.LogItem> opened = ShadowLog.getLogsForTag("AuthService");
        assertEquals("tryOpenAgreement", opened.get(opened.size() - 1).msg);

        AppHelper.tryOpenUserAgreement();
        AppHelper.tryOpenPrivacyPolicy();
        List<ShadowLog.LogItem> auth = ShadowLog.getLogsForTag("AuthService");
        assertEquals("tryOpenPrivacyPolicy", auth.get(auth.size() - 1).msg);
        // The last two AuthService log entries must appear in call order: user agreement first,
        // then privacy policy.
        assertEquals("tryOpenUserAgreement", auth.get(auth.size() - 2).msg);

        AppHelper.showWebScene("http://127.0.0.1/notice.html");
        // Both web calls must start an ACTION_VIEW intent that carries the URL as its data.
        Intent scene = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, scene.getAction());
        assertEquals("http://127.0.0.1/notice.html", scene.getDataString());
        AppHelper.openWebLink("http://127.0.0.1/link.html");
        assertEquals("http://127.0.0.1/link.html", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void readPhoneStateCommandAnswersLuaOnce() throws Exception {
        // The command asks for the phone-state permission under code 2001, and a grant then
        // answers Lua id 21 with result 0.
        AppHelper.execute(0, 0, 21);
        assertEquals(2001, shadowOf(main).getLastRequestedPermission().requestCode);
        assertEquals("android.permission.READ_PHONE_STATE",
                shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        main.onRequestPermissionsResult(2001, new String[0], new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(0, lua(21).getInt("result"));

        AppHelper.execute(0, 0, 22);
        // A denial answers the pending id 22 with result 1 and a message.
        main.onRequestPermissionsResult(2001, new String[0], new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(1, lua(22).getInt("result"));
        assertEquals("拒绝获取手机信息权限", lua(22).getString("msg"));

        // A third permission answer with no command pending, and then a call to execute with 9 as
        // its second argument, must each add no Lua log line.
        int before = ShadowLog.getLogsForTag("Lua").size();
        main.onRequestPermissionsResult(2001, new String[0], new int[] {PackageManager.PERMISSION_GRANTED});
        AppHelper.execute(0, 9, 23);
        assertEquals(before, ShadowLog.getLogsForTag("Lua").size());
    }
}
