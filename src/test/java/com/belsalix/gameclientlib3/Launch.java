package com.belsalix.gameclientlib3;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.belsalix.app.HitMice.MainActivity;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * Test helpers: a later-run launch of MainActivity, the host's answer to a permission request,
 * and a Result that records Dart's answer.
 */
public final class Launch {
    /**
     * A later-run launch, on a fresh local broadcast bus and FileProvider roots (their statics
     * outlive each test's app); the app's location request is left unanswered.
     */
    public static MainActivity laterRunAsking() throws IOException {
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        new File(RuntimeEnvironment.getApplication().getFilesDir(), "first.txt").createNewFile();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** A later-run launch whose location request the player refused. */
    public static MainActivity laterRun() throws IOException {
        MainActivity main = laterRunAsking();
        answerPermissions(main, PackageManager.PERMISSION_DENIED);
        shadowOf(main).clearNextStartedActivities();
        return main;
    }

    /** Answers the permission request the activity started next, as the host's dialog does; returns its code. */
    public static int answerPermissions(Activity activity, int grant) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        String[] names = request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[names.length];
        Arrays.fill(results, grant);
        if (grant == PackageManager.PERMISSION_GRANTED) {
            shadowOf(activity.getApplication()).grantPermissions(names);
        }
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        return request.requestCode;
    }

    public static final class Result implements MethodChannel.Result {
        public Object value;
        public boolean notImplemented;

        @Override public void success(Object result) { value = result; }

        @Override public void error(String code, String message, Object details) { value = code; }

        @Override public void notImplemented() { notImplemented = true; }
    }
}
