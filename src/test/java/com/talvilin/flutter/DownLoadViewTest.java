/*
 * Tests DownLoadView, which a JSON command sent through FlutterPluginWrapper opens in its own
 * Flutter engine. It checks the engine's initial route and lifecycle state, the replies of the
 * "download_helper" channel, and the install intent built through the app's FileProvider. It also
 * checks that empty, unknown or malformed commands do not break the view, that a second initView
 * replaces the engine and unregisters the old handler, and that destroy unregisters the current
 * one.
 */
package com.talvilin.flutter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.belsalix.app.HitMice.MainActivity;
import com.belsalix.gameclientlib3.Launch;
import com.talvilin.flutter.manager.ViewManager;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownLoadViewTest {
    /**
     * Asserts that a handler is registered on "download_helper" for the engine and returns the
     * Result that holds its reply.
     */
    private static Launch.Result call(FlutterEngine engine, String method, Object arguments) {
        Launch.Result result = new Launch.Result();
        assertTrue(engine.getDartExecutor().invokeMethod("download_helper", new MethodCall(method, arguments), result));
        return result;
    }

    @Test
    public void jsonCommandOpensTheDownloadView() throws Exception {
        MainActivity main = Launch.laterRun();
        // The parameter carries the URL as a JSON string inside the command JSON; getUrl below
        // must return it unchanged.
        FlutterPluginWrapper.Companion.getInstance().executeCommand("{\"command\":\"show\",\"category\":\"DownLoadView\","
                + "\"operate\":\"initView\",\"parameter\":\"{\\\"url\\\":\\\"http://127.0.0.1/hitmice.apk\\\"}\"}");
        FlutterEngine engine = ViewManager.Companion.getInstance().getViewByName("DownLoadView").getFlutterEngine();
        assertEquals("update/download", engine.getNavigationChannel().getInitialRoute());
        assertEquals("resumed", engine.getLifecycleChannel().getState());

        assertEquals("http://127.0.0.1/hitmice.apk", call(engine, "getUrl", null).value);
        // Speed is written with two decimals and a KB or MB unit, for example "12.50KB/s".
        assertTrue(((String) call(engine, "getNetSpeed", null).value).matches("\\d+\\.\\d\\d(KB|MB)/s"));
        // "pause" is not handled on this channel, so the reply is notImplemented.
        assertTrue(call(engine, "pause", null).notImplemented);

        File apk = new File(main.getCacheDir(), "Download/hitmice.apk");
        // The method name is spelled as the handler expects it. The install intent carries the APK
        // MIME type and a content URI from the app's FileProvider authority.
        call(engine, "inastallApp", apk.getPath());
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.belsalix.app.HitMice.fileprovider", install.getData().getAuthority());

        // An empty command returns an empty string and shows a toast instead of throwing.
        assertEquals("", FlutterPluginWrapper.Companion.getInstance().executeCommand(""));
        assertEquals("命令为空或者不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void repeatedShowReplacesTheEngineAndOperatesWithoutParameters() throws Exception {
        Launch.laterRun();
        FlutterPluginWrapper wrapper = FlutterPluginWrapper.Companion.getInstance();
        String show = "{\"command\":\"show\",\"category\":\"DownLoadView\",\"operate\":";
        String init = show + "\"initView\",\"parameter\":\"{\\\"url\\\":\\\"http://127.0.0.1/a.apk\\\"}\"}";
        wrapper.executeCommand(init);
        FlutterEngine first = ViewManager.Companion.getInstance().getViewByName("DownLoadView").getFlutterEngine();
        // An unknown operate and a parameter that is not JSON must not throw or replace the view;
        // the checks below still see the first engine.
        wrapper.executeCommand(show + "\"noSuchOperate\"}");
        wrapper.executeCommand(show + "\"initView\",\"parameter\":\"not json\"}");

        // onPause sets the engine to "inactive", and a "show" operate with no parameter brings it
        // back to "resumed".
        wrapper.onPause();
        assertEquals("inactive", first.getLifecycleChannel().getState());
        wrapper.executeCommand(show + "\"show\"}");
        assertEquals("resumed", first.getLifecycleChannel().getState());

        // A repeated initView builds a new engine, and the old engine's handler is gone, so
        // invokeMethod on it returns false.
        wrapper.executeCommand(init);
        FlutterEngine second = ViewManager.Companion.getInstance().getViewByName("DownLoadView").getFlutterEngine();
        assertNotSame(first, second);
        assertFalse(first.getDartExecutor().invokeMethod("download_helper", new MethodCall("getUrl", null), new Launch.Result()));
        assertEquals("http://127.0.0.1/a.apk", call(second, "getUrl", null).value);

        // onDestroy unregisters the current engine's handler too.
        wrapper.onDestroy();
        assertFalse(second.getDartExecutor().invokeMethod("download_helper", new MethodCall("getUrl", null), new Launch.Result()));
    }
}
