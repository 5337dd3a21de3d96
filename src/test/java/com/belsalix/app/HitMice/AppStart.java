/*
 * The app's start under Robolectric (`mvn -B test -Dtest=AppStart`): does the host's part only.
 * It builds MainActivity, answers the first-run permission description screen as the host would,
 * hands its result back, then starts the app a second time, and prints what happened.
 */
package com.belsalix.app.HitMice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.belsalix.gameclientlib3.activity.PermissionDescription;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() {
        // Sends Robolectric's log output to stdout, so the printed trace includes the app's own
        // log lines.
        ShadowLog.stream = System.out;
        System.out.println("== first run");
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = first.get();
        // The first run must start an activity for result; its intent is reused below to build the
        // description screen and later to hand back the result.
        Intent screen = shadowOf(main).getNextStartedActivityForResult().intent;
        System.out.println("started " + screen.getComponent().getClassName() + " route=" + screen.getStringExtra("route"));

        ActivityController<PermissionDescription> description =
                Robolectric.buildActivity(PermissionDescription.class, screen).setup();
        // Calls clickOK on the per_des_helper channel the way the Flutter side would; the answer
        // is not needed, so the Result discards it.
        description.get().getFlutterEngine().getDartExecutor()
                .invokeMethod("per_des_helper", new MethodCall("clickOK", null), new MethodChannel.Result() {
                    @Override public void success(Object result) { }
                    @Override public void error(String code, String message, Object details) { }
                    @Override public void notImplemented() { }
                });
        // Replies under request code 100 with empty arrays; the line after prints whether that
        // reply makes the screen finish.
        description.get().onRequestPermissionsResult(100, new String[0], new int[0]);
        System.out.println("permission screen finishing=" + description.get().isFinishing());
        // Returns RESULT_OK to MainActivity under the original intent; the next line then prints
        // whether the marker file now exists in the files directory.
        shadowOf(main).receiveResult(screen, Activity.RESULT_OK, null);
        System.out.println("openPermission.txt=" + new File(main.getFilesDir(), "openPermission.txt").exists());
        // Tears down the first activity and drops its queued starts before the second launch.
        first.pause().stop().destroy();
        shadowOf(main).clearNextStartedActivities();

        System.out.println("== second run");
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Prints the next started activity, or null if none was started, which shows whether the
        // second start opens the description screen again.
        System.out.println("started " + shadowOf(again).getNextStartedActivity());
    }
}
