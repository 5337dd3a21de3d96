/*
 * Robolectric tests for the per_des_helper method channel of the permission description screen.
 * The call helper invokes a method through the screen's Dart executor, runs the main looper until
 * it is idle, and returns a Launch.Result holding the answer. The tests check the name and URL
 * answers, unknown methods and closing, then the permission request made by clickOK and the
 * request code that finishes the screen, and finally the webview overlay and its two buttons.
 */
package com.belsalix.flutter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.belsalix.gameclientlib3.Launch;
import com.belsalix.gameclientlib3.activity.PermissionDescription;

import io.flutter.plugin.common.MethodCall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PerDesHelpTest {
    /**
     * JUnit makes a new instance for each test, so each test gets a freshly set-up screen and no
     * state carries over.
     */
    private final PermissionDescription screen = Robolectric.buildActivity(PermissionDescription.class).setup().get();

    private Launch.Result call(String method, Object arguments) {
        Launch.Result result = new Launch.Result();
        assertTrue(screen.getFlutterEngine().getDartExecutor()
                .invokeMethod("per_des_helper", new MethodCall(method, arguments), result));
        // Idling the main looper lets an answer posted as a task arrive before the result is read.
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    @Test
    public void answersNamesAndUnknownMethods() {
        assertEquals("HitMice", call("getAppName", null).value);
        assertEquals("http://127.0.0.1/privacy.html", call("getAppPrivacyUrl", null).value);
        // An unhandled method name sets notImplemented and leaves value null.
        assertTrue(call("dance", null).notImplemented);
        assertFalse(screen.isFinishing());
        call("closeFlutter", null);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void clickOkAsksThreePermissionsAndCode100Finishes() {
        call("clickOK", null);
        assertEquals(100, shadowOf(screen).getLastRequestedPermission().requestCode);
        assertEquals(3, shadowOf(screen).getLastRequestedPermission().requestedPermissions.length);
        // A result under any other request code, here 7, must leave the screen open.
        screen.onRequestPermissionsResult(7, new String[0], new int[0]);
        assertFalse(screen.isFinishing());
        screen.onRequestPermissionsResult(100, new String[0], new int[0]);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void webviewOverlayIsRemovedByEitherButton() {
        ViewGroup decor = (ViewGroup) screen.getWindow().getDecorView();
        int before = decor.getChildCount();
        // Opening adds exactly one child to the decor view and loads the given URL into its web
        // view.
        call("openWebview", "http://127.0.0.1/privacy.html");
        assertEquals(before + 1, decor.getChildCount());
        assertEquals("http://127.0.0.1/privacy.html",
                shadowOf((android.webkit.WebView) decor.findViewById(R.id.webView)).getLastLoadedUrl());
        decor.findViewById(R.id.buttonYes).performClick();
        assertEquals(before, decor.getChildCount());
        // The overlay is opened a second time to show that the cancel button removes it just as
        // the confirm button does.
        call("openWebview", "http://127.0.0.1/privacy.html");
        decor.findViewById(R.id.buttonCancel).performClick();
        assertEquals(before, decor.getChildCount());
    }
}
