/*
 * Tests ACTION_UTILITY local broadcasts, which PluginReceiver routes by their command, category
 * and operate extras. It checks the ReadPhoneState permission request and the answer its callback
 * reports, the photo crop flow, the camera flow with its permission step, a network query, and the
 * toasts shown when category or operate is missing. Every test starts from a fresh Launch.laterRun
 * Activity.
 */
package com.talvilin.plugin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belsalix.app.HitMice.MainActivity;
import com.belsalix.gameclientlib3.Launch;
import com.talvilin.plugin.common.LocalBroadcastAction;
import com.talvilin.plugin.common.callback.BroadcastCallBack;
import com.talvilin.plugin.receiver.PluginReceiver;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PluginReceiverTest {
    /**
     * Set again before each test by launch(), so no test sees another test's Activity.
     */
    private MainActivity main;

    @Before
    public void launch() throws Exception {
        main = Launch.laterRun();
    }

    /**
     * A null argument leaves its extra out entirely, so the receiver sees a missing key rather
     * than an empty value. sendBroadcastSync dispatches on the calling thread, so the effects can
     * be asserted right away.
     */
    private void send(String command, String category, String operate, String parameter) {
        Intent intent = new Intent(LocalBroadcastAction.ACTION_UTILITY.name()).putExtra("command", command);
        if (category != null) intent.putExtra("category", category);
        if (operate != null) intent.putExtra("operate", operate);
        if (parameter != null) intent.putExtra("parameter", parameter);
        LocalBroadcastManager.getInstance(main).sendBroadcastSync(intent);
    }

    @Test
    public void utilityCommandsReachTheirManagers() throws Exception {
        // The ReadPhoneState request uses request code 2001.
        send("requestPermission", "ReadPhoneState", "execute", null);
        assertEquals(2001, shadowOf(main).getLastRequestedPermission().requestCode);

        File picture = new File(main.getCacheDir(), "face.jpeg");
        // The picture is created empty only so that the path exists.
        picture.createNewFile();
        send("photo", "ClipPhoto", "photoClip", "{\"filePath\":\"" + picture.getPath() + "\"}");
        ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(2, crop.requestCode);
        assertEquals("content", crop.intent.getData().getScheme());
        // The crop intent must use a content URI with exactly the read and write grant flags;
        // getFlags is compared with no other bits set.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION, crop.intent.getFlags());

        // No assertion follows; this only checks that the network query goes through without
        // throwing.
        send("network", "NetWorkManager", "getNetworkState", null);
    }

    @Test
    public void phoneStateAnswerReachesTheReceiversCallBack() {
        send("requestPermission", "ReadPhoneState", "execute", null);
        // The phone-state request is denied first, and answerPermissions returns the code it
        // answered.
        assertEquals(2001, Launch.answerPermissions(main, PackageManager.PERMISSION_DENIED));

        List<String> answers = new ArrayList<>();
        Intent intent = new Intent(LocalBroadcastAction.ACTION_UTILITY.name()).putExtra("command", "requestPermission")
                .putExtra("category", "ReadPhoneState").putExtra("operate", "execute");
        // A receiver built directly with its own callback captures the answers. They must come in
        // this order: an empty string, then {"result":0} after the grant at code 2001.
        new PluginReceiver(new BroadcastCallBack() {
            @Override public void onExecuteFinished(String data) { answers.add(data); }
        }).onReceive(main, intent);
        assertEquals(2001, Launch.answerPermissions(main, PackageManager.PERMISSION_GRANTED));
        assertEquals(Arrays.asList("", "{\"result\":0}"), answers);
    }

    @Test
    public void utilityCameraSavesThePictureThenCropsIt() throws Exception {
        // Only storage is granted at the start, so the camera command first asks for permissions
        // through ACTION_REQUEST_PERMISSIONS.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        send("photo", "OpenPhoto", "openDefaultCamera", "{\"pictureName\":\"shot\",\"pictureRotate\":0}");
        ShadowActivity.IntentForResult ask = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, ask.intent.getAction());
        // The reply arrives through the same name and result extras that the Android permission
        // request uses: storage granted and camera denied.
        shadowOf(main).receiveResult(ask.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[] {
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] {
                        PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED}));
        // Because the camera was denied, no capture or crop activity is started.
        assertNull(shadowOf(main).getNextStartedActivityForResult());

        // Once the camera is already granted, the retry goes straight to ACTION_IMAGE_CAPTURE.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        send("photo", "OpenPhoto", "openDefaultCamera", "{\"pictureName\":\"shot\",\"pictureRotate\":0}");
        ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes a 4x2 PNG to the output URI, acting as the picture the camera would take.
        try (OutputStream picture = main.getContentResolver().openOutputStream(output)) {
            Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, picture);
        }
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);

        // The first insert into the resolver names the file from pictureName plus ".jpeg".
        ContentValues saved = shadowOf(main.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals("shot.jpeg", saved.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        // After the picture is saved, crop is started on the saved file.
        ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertTrue(crop.intent.getData().getPath().endsWith("/shot.jpeg"));
    }

    @Test
    public void missingCategoryOrOperateIsToldToThePlayer() {
        send("photo", null, "photoClip", null);
        // A missing category or operate is reported in a toast, and the command stops there.
        assertEquals("命令参数category为null", ShadowToast.getTextOfLatestToast());
        send("photo", "ClipPhoto", null, null);
        assertEquals("命令参数operate为null", ShadowToast.getTextOfLatestToast());
        send("requestPermission", "ReadPhoneState", null, null);
        assertEquals(3, ShadowToast.shownToastCount());
        // The last request still has code 200, not ReadPhoneState's 2001, so no phone-state
        // request was sent. 200 is the code answered for the launch-time location request in
        // LaunchTest.
        assertEquals(200, shadowOf(main).getLastRequestedPermission().requestCode);
    }
}
