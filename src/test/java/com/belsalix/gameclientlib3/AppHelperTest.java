/*
 * Robolectric tests for AppHelper's static helpers for clipboard, channels, receivers, device ids,
 * installed packages, screenshots and emulator checks, each run on a later-run MainActivity from
 * Launch. Before each test the three channel caches are set to null, because they are static and a
 * value cached by an earlier test would hide the lookup under test. Robolectric shadows provide
 * the package manager, telephony, build fields, toasts and permissions that each test changes.
 * Results that arrive on the main looper are read only after the looper is idled.
 */
package com.belsalix.gameclientlib3;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.content.ComponentName;

import com.belsalix.app.HitMice.MainActivity;
import com.belsalix.module.util.deviceinfo;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AppHelperTest {
    private MainActivity main;

    @Before
    public void launch() throws Exception {
        AppHelper.sAppChannel = null;
        AppHelper.sAppUmengChannel = null;
        AppHelper.sAppSpm = null;
        main = Launch.laterRun();
    }

    @Test
    public void clipboardCopyAndRead() {
        // An empty clipboard reads as the empty string, not null.
        assertEquals("", AppHelper.getStringFromClipboard());
        assertTrue(AppHelper.copyToClipboard("room 42"));
        assertEquals("room 42", AppHelper.getStringFromClipboard());
    }

    @Test
    public void channelsComeFromManifestMetaData() {
        // With no channel entries in the APK, both channels come from the manifest meta-data and
        // the SPM falls back to empty.
        assertEquals("vivo", AppHelper.getAppChannel());
        assertEquals("vivo", AppHelper.getUmengChannel());
        assertEquals("", AppHelper.getAppSpm());
    }

    @Test
    public void metaInfEntryComesFirstAndEmptyEntriesAreSkipped() throws Exception {
        // The zip holds three META-INF entries: a channel of two lines, an SPM of one line and a
        // third entry with no content.
        File apk = new File(main.getCacheDir(), "base.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("META-INF/appchannel"));
            zip.write("huawei\nsecond line".getBytes());
            zip.putNextEntry(new ZipEntry("META-INF/AppSpm"));
            zip.write("spm-7".getBytes());
            zip.putNextEntry(new ZipEntry("META-INF/AppUmengChannel"));
        }
        // Pointing sourceDir at this zip makes the helpers read META-INF entries from it instead
        // of from the installed APK.
        main.getApplicationInfo().sourceDir = apk.getPath();
        // Only the first line of an entry counts, so the two-line entry yields its first line.
        assertEquals("huawei", AppHelper.getAppChannel());
        assertEquals("spm-7", AppHelper.getAppSpm());
        // The empty entry is skipped, so this value falls back to the manifest meta-data.
        assertEquals("vivo", AppHelper.getUmengChannel());
        // An empty entry name yields the empty string.
        assertEquals("", AppHelper.getMetaInfo(""));
    }

    @Test
    public void channelDefaultsToReleaseAndIsCached() {
        // With the meta-data key removed, the channel defaults to release while the raw meta-data
        // lookup gives the empty string.
        shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName())
                .applicationInfo.metaData.remove("APP_CHANNEL");
        assertEquals("release", AppHelper.getAppChannel());
        assertEquals("", AppHelper.getMetaValue("APP_CHANNEL"));
        // Once the static cache holds a value, it is returned as it stands.
        AppHelper.sAppChannel = "cached";
        assertEquals("cached", AppHelper.getAppChannel());
    }

    @Test
    public void batteryAndConnectionReceivers() {
        // A level of 30 on a scale of 200 is 15 percent after BatteryReceiver's integer division.
        main.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 30).putExtra(BatteryManager.EXTRA_SCALE, 200));
        // Broadcasts are delivered on the main looper, so the looper must be idled before the
        // level is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(15, AppHelper.getBatteryLevel());

        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, ConnectionChangeReceiver treats the broadcast as a disconnect
        // and shows its toast.
        shadowOf(cm).setActiveNetworkInfo(null);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("网络连接已断开", ShadowToast.getTextOfLatestToast());
        // The connectivity broadcast must leave the stored battery level unchanged.
        assertEquals(15, AppHelper.getBatteryLevel());
    }

    @Test
    public void deviceValuesAndNativeIds() {
        TelephonyManager tm = (TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setReadPhoneStatePermission(false);
        // Without phone-state permission, telephony_network is 0; with the permission but no
        // device id, uuid is empty.
        assertEquals("0", deviceinfo.getDeviceInfo(main).get("telephony_network"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(tm).setReadPhoneStatePermission(true);
        assertEquals("", deviceinfo.getDeviceInfo(main).get("uuid"));
        // After the device id and the model are set, uuid, the device name and the display model
        // must all echo them.
        shadowOf(tm).setDeviceId("861234567890123");
        ShadowBuild.setModel("K7 Phone");

        HashMap<String, String> info = deviceinfo.getDeviceInfo(main);
        assertEquals(AppHelper.getUtdid(), info.get("utdid"));
        assertFalse(info.get("utdid").isEmpty());
        assertEquals("861234567890123", info.get("uuid"));
        assertEquals("K7 Phone", AppHelper.getDeviceName());
        assertEquals("K7 Phone", info.get("device_display_model"));
        assertEquals("3", info.get("os_type"));
        // device_sign and the v3 id are both 16 lowercase hex characters, yet they must differ
        // from each other, and the v3 id must also differ from the v2 id.
        assertTrue(info.get("device_sign").matches("[0-9a-f]{16}"));
        String v3 = deviceinfo.getInstance().getDeviceIDv3(main);
        assertTrue(v3.matches("[0-9a-f]{16}"));
        assertNotEquals(info.get("device_sign"), v3);
        assertNotEquals(v3, deviceinfo.getInstance().getDeviceIDv2(main));
        String mac = AppHelper.getMacAddress2();
        // The MAC may be null; otherwise it must be uppercase hex pairs joined by colons.
        assertTrue(mac == null || mac.matches("([0-9A-F]{2}:)*[0-9A-F]{2}"));
    }

    @Test
    public void installedAppIsLaunchedAndQqGroupIntent() {
        // Before the package is installed the check is false; after the package and its main
        // launcher activity are added, it returns true and starts that activity.
        assertFalse(AppHelper.isInstallApp("com.tencent.mobileqq"));
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        ComponentName launcher = new ComponentName(qq.packageName, qq.packageName + ".Main");
        shadowOf(main.getPackageManager()).installPackage(qq);
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        assertTrue(AppHelper.isInstallApp("com.tencent.mobileqq"));
        assertEquals(launcher, shadowOf(main).getNextStartedActivity().getComponent());

        assertTrue(AppHelper.joinQQGroup("abc"));
        // The group key sits percent-encoded at the end of the data, so abc appears as %26k%3Dabc.
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().endsWith("%26k%3Dabc"));
        // With activity checking on, no activity resolves the join intent, so the call reports
        // false.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertFalse(AppHelper.joinQQGroup("abc"));
    }

    @Test
    public void captureScreenAsksStorageThenCopiesIntoK7screen() throws Exception {
        File shot = new File(main.getCacheDir(), "shot.png");
        Files.write(shot.toPath(), new byte[] {1, 2, 3});
        // Without storage permission the call still returns true but asks for permission under
        // code 202; a denial then shows a toast.
        assertTrue(AppHelper.captureScreen(shot.getPath(), "k7.png"));
        assertEquals(202, shadowOf(main).getLastRequestedPermission().requestCode);
        main.onRequestPermissionsResult(202, new String[0], new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("没有授予读取/储存权限", ShadowToast.getTextOfLatestToast());

        // After the permission is granted, the file is copied into K7screen under the given name
        // and the source file is deleted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppHelper.captureScreen(shot.getPath(), "k7.png");
        File saved = new File(Environment.getExternalStorageDirectory(), "K7screen/k7.png");
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(saved.toPath()));
        assertFalse(shot.exists());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("截图成功保存到相册", ShadowToast.getTextOfLatestToast());
        // The previous copy deleted the source, so this third call fails and shows the failure
        // toast.
        AppHelper.captureScreen(shot.getPath(), "k7.png");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("截图失败,请重新尝试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void safeOffsetWithoutCutoutIsZero() {
        // With no display cutout, both offsets are zero.
        assertEquals("ver=1&x=0&y=0", AppHelper.getSafeOffset());
    }

    @Test
    public void emulatorCheckThroughSystemProperties() {
        // An emulator-style fingerprint alone is enough to give true.
        ShadowBuild.setFingerprint("generic/sdk/generic:15/test-keys");
        assertTrue(AppHelper.readSysProperty());

        // Even with device-like build values and an operator name the result stays true; it turns
        // false only after an activity resolves the dial intent.
        ShadowBuild.setFingerprint("k7/phone/phone:15/release-keys");
        ShadowBuild.setModel("K7 Phone");
        ReflectionHelpers.setStaticField(android.os.Build.class, "SERIAL", "unknown");
        ShadowBuild.setManufacturer("K7");
        ShadowBuild.setBrand("k7");
        ShadowBuild.setDevice("phone");
        ShadowBuild.setProduct("phone");
        TelephonyManager tm = (TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setNetworkOperatorName("CMCC");
        assertTrue(AppHelper.readSysProperty());

        ActivityInfo dialer = new ActivityInfo();
        dialer.packageName = "com.k7.dialer";
        dialer.name = "Dial";
        android.content.pm.ResolveInfo resolve = new android.content.pm.ResolveInfo();
        resolve.activityInfo = dialer;
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_DIAL, android.net.Uri.parse("tel:123456")), resolve);
        assertFalse(AppHelper.readSysProperty());
    }
}
