package com.belsalix.gameclientlib3;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.belsalix.app.HitMice.MainActivity;
import com.belsalix.gameclientlib3.activity.PermissionDescription;
import com.belsalix.xsdk.CrashWrapper;

import io.flutter.plugin.common.MethodCall;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void firstRunShowsPermissionScreenThenInitsUi() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(PermissionDescription.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("permission/description", started.intent.getStringExtra("route"));
        assertFalse(new File(main.getFilesDir(), "openPermission.txt").exists());

        ActivityController<PermissionDescription> screen =
                Robolectric.buildActivity(PermissionDescription.class, started.intent).setup();
        Launch.Result result = new Launch.Result();
        assertTrue(screen.get().getFlutterEngine().getDartExecutor()
                .invokeMethod("per_des_helper", new MethodCall("clickOK", null), result));
        screen.get().onRequestPermissionsResult(100, new String[0], new int[0]);
        assertTrue(screen.get().isFinishing());

        shadowOf(main).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertTrue(new File(main.getFilesDir(), "openPermission.txt").exists());
        assertSame(main, AppBaseActivity.appBase);
        assertEquals(0, CrashWrapper.getResultCode());
    }

    @Test
    public void laterRunGoesStraightToUiAndReadsScheme() throws Exception {
        new File(org.robolectric.RuntimeEnvironment.getApplication().getFilesDir(), "first.txt").createNewFile();
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("hitmice://room/7"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, view).setup().get();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertSame(main, AppBaseActivity.appBase);
        assertEquals("hitmice://room/7", AppHelper.getSchemeInfo());

        main.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("hitmice://room/8")));
        assertEquals("hitmice://room/8", AppHelper.getSchemeInfo());
    }
}
