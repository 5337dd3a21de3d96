/*
 * Robolectric tests of how MainActivity starts up. On a first run, with no first.txt in the files
 * directory, it starts PermissionDescription for a result and only sets up the UI once that screen
 * returns. On a later run it goes straight to the UI, asks for fine location and stores the launch
 * intent's URI. Location values reach AppHelper only after the permission is granted. A fix is
 * taken from the last known location and then from exactly one update.
 */
package com.belsalix.gameclientlib3;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;

import com.belsalix.app.HitMice.MainActivity;
import com.belsalix.gameclientlib3.activity.PermissionDescription;
import com.belsalix.xsdk.CrashWrapper;

import io.flutter.plugin.common.MethodCall;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void firstRunShowsPermissionScreenThenInitsUi() {
        // setup() runs create, start and resume, so every launch step has already happened before
        // the first assertion.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // This pops the one activity started for a result; on a first run it must be the
        // permission screen.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(PermissionDescription.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("permission/description", started.intent.getStringExtra("route"));
        // The marker file must not exist yet, because it is only written after the permission
        // screen reports back (checked again further down).
        assertFalse(new File(main.getFilesDir(), "openPermission.txt").exists());

        // The screen is built from the exact intent MainActivity sent, so it receives the "route"
        // extra asserted above.
        ActivityController<PermissionDescription> screen =
                Robolectric.buildActivity(PermissionDescription.class, started.intent).setup();
        Launch.Result result = new Launch.Result();
        // The call returns true only if a handler is registered on "per_des_helper" in this
        // screen's engine; result collects whatever reply the handler gives.
        assertTrue(screen.get().getFlutterEngine().getDartExecutor()
                .invokeMethod("per_des_helper", new MethodCall("clickOK", null), result));
        // Request code 100 with empty name and result arrays imitates a dialog that grants
        // nothing, yet the screen is still expected to finish.
        screen.get().onRequestPermissionsResult(100, new String[0], new int[0]);
        assertTrue(screen.get().isFinishing());

        // The result is RESULT_CANCELED with no data, and MainActivity still goes on to write the
        // marker, set appBase and leave the crash result code at 0.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertTrue(new File(main.getFilesDir(), "openPermission.txt").exists());
        assertSame(main, AppBaseActivity.appBase);
        assertEquals(0, CrashWrapper.getResultCode());
    }

    @Test
    public void laterRunGoesStraightToUiAndReadsScheme() throws Exception {
        // Creating first.txt before the Activity is built marks the app as launched before, so the
        // permission screen is skipped.
        new File(RuntimeEnvironment.getApplication().getFilesDir(), "first.txt").createNewFile();
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("hitmice://room/7"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, view).setup().get();
        // Robolectric records requestPermissions as a started ACTION_REQUEST_PERMISSIONS intent;
        // its first requested name must be fine location.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
                shadowOf(main).getNextStartedActivity().getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)[0]);
        // No second activity was started, which means PermissionDescription was not shown.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertSame(main, AppBaseActivity.appBase);
        // The whole URI string of the launch intent is stored, host and path included.
        assertEquals("hitmice://room/7", AppHelper.getSchemeInfo());
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("hitmice://join?room=42")).addCategory(Intent.CATEGORY_BROWSABLE);
        // This checks the manifest: a browsable hitmice link with a different host and a query
        // still resolves to MainActivity.
        assertEquals(MainActivity.class.getName(), main.getPackageManager().resolveActivity(link, 0).activityInfo.name);

        // A link that arrives while the app is running replaces the stored URI.
        main.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("hitmice://room/8")));
        assertEquals("hitmice://room/8", AppHelper.getSchemeInfo());
    }

    @Test
    public void locationFollowsTheAnswerToTheAppsRequestAndTheFirstUpdate() throws Exception {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // A last known location is set before launch. The first check below shows it is ignored
        // until permission is granted.
        shadowOf(lm).simulateLocation(location(31.25, 121.5));
        Launch.laterRun();
        assertEquals(0f, AppHelper.getLatitude(), 0f);

        MainActivity main = Launch.laterRunAsking();
        // answerPermissions returns the request code it answered, 200 here. Granting makes the app
        // read the last known location right away; floats are compared with a 1e-4 tolerance.
        assertEquals(200, Launch.answerPermissions(main, PackageManager.PERMISSION_GRANTED));
        assertEquals(31.25f, AppHelper.getLatitude(), 1e-4f);
        assertEquals(121.5f, AppHelper.getLongitude(), 1e-4f);

        shadowOf(lm).simulateLocation(location(39.9, 116.4));
        shadowOf(Looper.getMainLooper()).idle();
        // The first update after the grant is applied once the main looper has run its queued
        // work.
        assertEquals(39.9f, AppHelper.getLatitude(), 1e-4f);
        shadowOf(lm).simulateLocation(location(22.5, 114.0));
        shadowOf(Looper.getMainLooper()).idle();
        // The next update is ignored and latitude stays at 39.9, so only one update is taken.
        assertEquals(39.9f, AppHelper.getLatitude(), 1e-4f);
    }

    /**
     * Builds a GPS Location with the given coordinates and a current timestamp.
     */
    private static Location location(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        return l;
    }
}
