/*
 * Tests crash reporting and lifecycle wiring after launch. A local HTTP server receives whatever
 * the Sentry SDK sends to the DSN placed in the app's manifest metadata, and the assertions check
 * which tags, user fields, breadcrumbs and events reach it. An empty DSN must leave the error
 * result code set while still providing a CrashAdapter. The last test registers a PluginWrapper
 * listener and checks the order of the callbacks it receives, together with the lifecycle state
 * and attachment of the DownLoadView Flutter engine.
 */
package com.belsalix.xsdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.belsalix.app.HitMice.MainActivity;
import com.belsalix.gameclientlib3.Launch;
import com.belsalix.xsdk.sentry.CrashAdapter;
import com.sun.net.httpserver.HttpServer;
import com.talvilin.flutter.FlutterPluginWrapper;
import com.talvilin.flutter.manager.ViewManager;

import io.flutter.embedding.engine.FlutterEngine;
import io.sentry.Sentry;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.zip.GZIPInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CrashAndLifecycleTest {
    /**
     * Robolectric's mutable package info for the app's package is the metadata that launch code
     * reads, so a value put here must be set before Launch.laterRun.
     */
    private static Bundle metaData() {
        return shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.belsalix.app.HitMice").applicationInfo.metaData;
    }

    @Test
    public void crashReportsReachSentryWithoutDebugEvents() throws Exception {
        StringBuffer received = new StringBuffer();
        // Port 0 lets the OS choose a free port, which the DSN below reads back; backlog 0 means
        // the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            InputStream body = exchange.getRequestBody();
            // When the client marks the body as gzip it is unwrapped, so the assertions can search
            // plain JSON text.
            if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) body = new GZIPInputStream(body);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            body.transferTo(out);
            // StringBuffer is synchronized, which matters because the handler runs on the server's
            // thread, not the test thread.
            received.append(out.toString("UTF-8"));
            // A length of -1 sends a 200 response with no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            // The DSN has the form key@host:port/project and points the SDK at this local server.
            metaData().putString("SentryDSN", "http://public@127.0.0.1:" + server.getAddress().getPort() + "/1");
            Launch.laterRun();
            assertEquals(0, CrashWrapper.getResultCode());
            CrashAdapter crash = (CrashAdapter) CrashWrapper.getAdapter();

            Hashtable<String, String> user = new Hashtable<>();
            user.put("id", "7");
            user.put("vip", "gold");
            crash.setUserInfo(user);
            Hashtable<String, String> tags = new Hashtable<>();
            tags.put("map", "forest");
            // The empty-valued tag is expected to be dropped from the payload (checked by the
            // "blank" assertion).
            tags.put("blank", "");
            crash.setTags(tags);
            crash.addBreadcrumb("hammer swung", "ui", "warn");
            HashMap<String, Object> extra = new HashMap<>();
            extra.put("round", 3);
            // An event at "debug" level must never reach the server, while the same call at
            // "error" level must.
            crash.sendEvent("debug-only event", "debug", extra);
            crash.sendEvent("mouse escaped", "error", extra);
            // flush waits up to 5 seconds so that the events arrive before the server is stopped.
            Sentry.flush(5000);
        } finally {
            // The server is stopped in finally so its port is released even if launch or an
            // adapter call throws.
            server.stop(0);
        }
        String sent = received.toString();
        // The payload is passed as the failure message so a failing run prints everything that was
        // received.
        assertTrue(sent, sent.contains("mouse escaped"));
        assertTrue(sent.contains("\"map\":\"forest\""));
        assertFalse(sent.contains("\"blank\""));
        assertTrue(sent.contains("hammer swung"));
        assertTrue(sent.contains("\"vip\":\"gold\""));
        assertFalse(sent.contains("debug-only event"));
    }

    @Test
    public void emptyDsnKeepsTheErrorPath() throws Exception {
        metaData().putString("SentryDSN", "");
        Launch.laterRun();
        // With an empty DSN, initialization reports result code 1, but the adapter is still a
        // CrashAdapter rather than missing.
        assertEquals(1, CrashWrapper.getResultCode());
        assertTrue(CrashWrapper.getAdapter() instanceof CrashAdapter);
    }

    @Test
    public void lifecycleFansOutToEveryWrapper() throws Exception {
        // The Activity from laterRun is finished; the lifecycle below is driven on a second
        // MainActivity built by the controller.
        Launch.laterRun().finish();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        StringBuilder calls = new StringBuilder();
        // The listener is added after setup(), so no create or start entry appears. Each callback
        // appends its name, and results also append their request code.
        PluginWrapper.addListener(new PluginListener() {
            @Override public void onDestroy() { calls.append("destroy "); }
            @Override public void onPause() { calls.append("pause "); }
            @Override public void onResume() { calls.append("resume "); }
            @Override public void onRestart() { calls.append("restart "); }
            @Override public void onStop() { calls.append("stop "); }
            @Override public void onActivityResult(int requestCode, int resultCode, Intent data) { calls.append("result" + requestCode + " "); }
            @Override public void onNewIntent(Intent intent) { calls.append("intent "); }
        });
        // The "parameter" value is itself a JSON string, which is why its quotes are escaped
        // twice.
        FlutterPluginWrapper.Companion.getInstance().executeCommand(
                "{\"command\":\"show\",\"category\":\"DownLoadView\",\"operate\":\"initView\",\"parameter\":\"{\\\"url\\\":\\\"u\\\"}\"}");
        FlutterEngine engine = ViewManager.Companion.getInstance().getViewByName("DownLoadView").getFlutterEngine();

        // In the engine's lifecycle channel, a pause maps to "inactive", a stop to "paused", and
        // restart plus resume to "resumed".
        controller.pause();
        assertEquals("inactive", engine.getLifecycleChannel().getState());
        controller.stop();
        assertEquals("paused", engine.getLifecycleChannel().getState());
        controller.restart().resume();
        assertEquals("resumed", engine.getLifecycleChannel().getState());
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("hitmice://room/9")));
        main.startActivityForResult(new Intent("com.belsalix.PICK"), 77);
        // Delivering the result for request code 77 must reach the listener as "result77".
        shadowOf(main).receiveResult(new Intent("com.belsalix.PICK"), 0, null);
        assertTrue(engine.getActivityControlSurface().isAttached());
        controller.pause().stop().destroy();
        // The expected order includes restart before resume and one intent entry, followed by the
        // second pause, stop and destroy.
        assertEquals("pause stop restart resume intent result77 pause stop destroy ", calls.toString());
        // Destroying the Activity must detach it from the engine's activity control surface.
        assertFalse(engine.getActivityControlSurface().isAttached());
    }
}
