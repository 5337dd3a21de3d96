/*
 * Robolectric tests for the APK download flow and the avatar upload flow, with external storage
 * marked mounted before each later-run launch. engineGot checks the engine-tagged log for an exact
 * native-call line. The download test serves 5000 bytes from a local HttpServer and polls until
 * the installer intent appears. The avatar tests go through the choice dialog, the album or camera
 * intent, the crop intent and the saved PNG, and drive each step by handing results back to the
 * activity.
 */
package com.belsalix.gameclientlib3;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import com.belsalix.app.HitMice.MainActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DownloadAndAvatarTest {
    private MainActivity main;

    @Before
    public void launch() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        main = Launch.laterRun();
    }

    private static boolean engineGot(String line) {
        // Compares whole messages, so a line such as nativeUploadFace(path) must match exactly.
        return ShadowLog.getLogsForTag("engine").stream().anyMatch(l -> l.msg.equals(line));
    }

    @Test
    public void apkDownloadGoesToTheInstallerThroughTheFileProvider() throws Exception {
        byte[] apk = new byte[5000];
        Arrays.fill(apk, (byte) 7);
        // Port 0 lets the system pick a free port, which is read back to build the URL below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/hitmice.apk", exchange -> {
            // Sending the exact length sets the response's Content-Length, so the client knows
            // where the 5000-byte body ends.
            exchange.sendResponseHeaders(200, apk.length);
            exchange.getResponseBody().write(apk);
            exchange.close();
        });
        server.start();
        try {
            assertTrue(AppHelper.statrDownloadApk(
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/hitmice.apk"));
            Intent install = null;
            // The download completes asynchronously, so the loop sleeps 50 ms and idles the looper
            // up to 200 times, about ten seconds, until an activity is started.
            for (int i = 0; i < 200 && install == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                install = shadowOf(main).getNextStartedActivity();
            }
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The data URI must use the app's FileProvider authority and carry the read grant, and
            // the saved bytes must match the bytes served.
            assertEquals("com.belsalix.app.HitMice.fileprovider", install.getData().getAuthority());
            assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            File saved = new File(Environment.getExternalStorageDirectory(), "K7GameDownload/com.belsalix.app.HitMice.apk");
            assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
            assertTrue(engineGot("nativeAppUpdateLog(2)"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void albumChoiceCropsAndUploadsTheFace() throws Exception {
        // uploadFace returns the empty string at once and shows a dialog in which item 0 leads to
        // the album and item 1 to the camera.
        assertEquals("", AppHelper.uploadFace());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(0);
        ShadowActivity.IntentForResult album = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, album.intent.getAction());
        assertEquals(0, album.requestCode);

        // A picked image returned with RESULT_OK must start a crop intent on that same image under
        // request code 2.
        shadowOf(main).receiveResult(album.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/1")));
        ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals("content://media/external/images/1", crop.intent.getDataString());
        assertEquals(2, crop.requestCode);

        Bitmap face = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        // The bitmap in the crop result's data extra must be written as photoZoom.png at the
        // storage root, and its path passed to the engine.
        shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", face));
        String path = Environment.getExternalStorageDirectory() + "/photoZoom.png";
        assertTrue(new File(path).length() > 0);
        assertTrue(engineGot("nativeUploadFace(" + path + ")"));

        // Putting a directory where the file was makes the next save fail; nothing is asserted
        // after it, so the test only requires that handling the result does not throw.
        new File(path).delete();
        new File(path).mkdir();
        shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", face));
    }

    @Test
    public void cameraChoiceCropsOnlyWhenAPictureWasTaken() {
        AppHelper.uploadFace();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(1, camera.requestCode);

        // A cancelled camera result must start no crop, while RESULT_OK crops temp.png from
        // external storage.
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);
        Uri temp = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.png"));
        assertEquals(temp, shadowOf(main).getNextStartedActivityForResult().intent.getData());
    }
}
