/*
 * Gives code that holds only the current Cocos2dxActivity context a set of static helpers for
 * reading app, channel and device details and for forwarding game requests. Most helpers cast that
 * context to AppBaseActivity and delegate to it, and the login, agreement and web helpers delegate
 * to the shared KMSManager instance. The channel and spm getters resolve a value once and cache it
 * in static fields. They look first for a file inside the APK's META-INF folder, then for manifest
 * meta-data, then use a fixed default.
 */
package com.belsalix.gameclientlib3;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.belsalix.gameclientlib3.execute.Execute;
import com.belsalix.gameclientlib3.manager.KMSManager;
import com.ta.utdid2.device.UTDevice;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppHelper {
    private static final String TAG = "AppHelper";
    /**
     * Caches for getUmengChannel, getAppChannel and getAppSpm; null means not yet resolved, and
     * this class never resets them, so a value is fixed for the rest of the process once read.
     */
    protected static String sAppUmengChannel = null;
    protected static String sAppChannel = null;
    protected static String sAppSpm = null;

    /**
     * Reads a manifest meta-data entry and returns it as text, so an integer value 42 comes back
     * as "42"; returns "" when the key is absent, when the app has no meta-data bundle, or when
     * the package lookup fails.
     */
    public static String getMetaValue(String key) {
        Context context = Cocos2dxActivity.getContext();
        String targetVal = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Object metaValue = appInfo.metaData == null ? null : appInfo.metaData.get(key);
            if (metaValue != null) {
                targetVal = metaValue.toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return targetVal;
    }

    /**
     * Opens the installed APK as a zip and returns the first line of the entry META-INF/<key>. The
     * name is compared case-insensitively, so key "appchannel" matches "META-INF/AppChannel".
     * Entries whose size is 0 or unknown (-1) are skipped, and "" is returned for an empty key, no
     * match or an IOException.
     */
    public static String getMetaInfo(String key) {
        String value = "";
        if (key == null || key.equals("")) {
            return value;
        }
        Context context = Cocos2dxActivity.getContext();
        String sourceDir = context.getApplicationInfo().sourceDir;
        String META_INF = "META-INF/" + key;
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                String entryName = entry.getName();
                if (entryName.equalsIgnoreCase(META_INF) && entry.getSize() > 0) {
                    BufferedReader bufReader = new BufferedReader(new InputStreamReader(zipFile.getInputStream(entry)));
                    value = bufReader.readLine();
                    // The reader is closed before breaking out, while the zip itself is closed in
                    // the finally block on every path.
                    bufReader.close();
                    break;
                }
            }
        } catch (IOException ioException) {
            ioException.printStackTrace();
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return value;
    }

    /**
     * Lookup order: META-INF/AppUmengChannel, then meta-data APP_UMENG_CHANNEL, then "release". If
     * neither source exists, the first call stores "release" and every later call returns it
     * without touching the APK.
     */
    public static String getUmengChannel() {
        if (null != sAppUmengChannel) {
            return sAppUmengChannel;
        }

        sAppUmengChannel = getMetaInfo("AppUmengChannel");
        // The null check covers readLine returning null as well as the "" that getMetaInfo returns
        // on failure.
        if (null == sAppUmengChannel || sAppUmengChannel.equals("")) {
            sAppUmengChannel = getMetaValue("APP_UMENG_CHANNEL");
        }

        if (null == sAppUmengChannel || sAppUmengChannel.equals("")) {
            sAppUmengChannel = "release";
        }

        Log.i(TAG, "AppUmengChannel: " + sAppUmengChannel);
        return sAppUmengChannel;
    }

    /**
     * Same three-step lookup as getUmengChannel, using META-INF/AppChannel and meta-data
     * APP_CHANNEL, with "release" as the default.
     */
    public static String getAppChannel() {
        if (null != sAppChannel) {
            return sAppChannel;
        }

        sAppChannel = getMetaInfo("AppChannel");
        if (null == sAppChannel || sAppChannel.equals("")) {
            sAppChannel = getMetaValue("APP_CHANNEL");
        }

        if (null == sAppChannel || sAppChannel.equals("")) {
            sAppChannel = "release";
        }

        Log.i(TAG, "AppChannel: " + sAppChannel);
        return sAppChannel;
    }

    public static int getBatteryLevel() {
        // Each helper that casts Cocos2dxActivity.getContext() needs that context to be an
        // AppBaseActivity, otherwise the cast throws ClassCastException.
        return ((AppBaseActivity) Cocos2dxActivity.getContext()).getBatteryLevel();
    }

    public static String getSchemeInfo() {
        return ((AppBaseActivity) Cocos2dxActivity.getContext()).getUrlSchemeInfo();
    }

    public static boolean isInstallApp(String packageName) {
        Context context = Cocos2dxActivity.getContext();
        return ((AppBaseActivity) context).isAppInstall(context, packageName);
    }

    public static boolean copyToClipboard(String str) {
        Context context = Cocos2dxActivity.getContext();
        return ((AppBaseActivity) context).copyToClipboard(context, str);
    }

    public static String getStringFromClipboard() {
        Context context = Cocos2dxActivity.getContext();
        return ((AppBaseActivity) context).getStringFromClipboard(context);
    }

    public static String getUtdid() {
        return UTDevice.getUtdid(Cocos2dxActivity.getContext());
    }

    public static String getDeviceName() {
        return Build.MODEL;
    }

    /**
     * Builds a colon-separated hex hardware address. With the flag true, only the interface named
     * wlan0 is considered and lowercase hex is used; with it false, the first interface in
     * enumeration order that has a hardware address is used, in uppercase. Any exception yields
     * null.
     */
    private static String getNewMac(boolean removeColon) {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (removeColon && !nif.getName().equalsIgnoreCase("wlan0")) continue;
                byte[] macBytes = nif.getHardwareAddress();
                // An interface without a hardware address, such as loopback, is skipped.
                if (macBytes == null) {
                    continue;
                }

                StringBuilder resMac = new StringBuilder();
                for (byte b : macBytes) {
                    if (removeColon)
                        resMac.append(String.format("%02x:", b));
                    else
                        resMac.append(String.format("%02X:", b));
                }

                // Drops the trailing colon: bytes {0x0A, (byte) 0xFF} give "0A:FF" with the flag
                // false and "0a:ff" with it true, because %02X prints a negative byte as its
                // unsigned value.
                if (resMac.length() > 0) {
                    resMac.deleteCharAt(resMac.length() - 1);
                }
                return resMac.toString();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public static String getMacAddress2() {
        return getNewMac(false);
    }

    public static boolean checkPermission(Context context, String permission){
        PackageManager localPackageManager = context.getPackageManager();
        return localPackageManager.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Unlike the channel getters, the fallback here is "". Because "" is non-null once cached, the
     * second call returns it at once without rereading META-INF/AppSpm or APP_SPM.
     */
    public static String getAppSpm() {
        if (null != sAppSpm) {
            return sAppSpm;
        }

        sAppSpm = getMetaInfo("AppSpm");
        if (null == sAppSpm || sAppSpm.equals("")) {
            sAppSpm = getMetaValue("APP_SPM");
        }

        if (null == sAppSpm || sAppSpm.equals("")) {
            sAppSpm = "";
        }

        Log.i(TAG, "AppSpm: " + sAppSpm);
        return sAppSpm;
    }

    public static float getLatitude() {
        // The activity's double value is narrowed to float, which keeps about seven significant
        // digits.
        return (float) ((AppBaseActivity) Cocos2dxActivity.getContext()).getLatitude();
    }

    public static float getLongitude() {
        return (float) ((AppBaseActivity) Cocos2dxActivity.getContext()).getLongitude();
    }

    /**
     * Returns true no matter what StartDownloadApk does with the URL.
     */
    public static boolean statrDownloadApk(String downloadUrl) {
        Context context = Cocos2dxActivity.getContext();
        ((AppBaseActivity) context).StartDownloadApk(context, downloadUrl);
        return true;
    }

    /**
     * Shows the activity's static alert and always returns "".
     */
    public static String uploadFace() {
        AppBaseActivity.showAlert();
        return "";
    }

    public static boolean readSysProperty() {
        Context context = Cocos2dxActivity.getContext();
        return ((AppBaseActivity) context).readSysProperty(context);
    }

    public static boolean joinQQGroup(String key) {
        return ((AppBaseActivity) Cocos2dxActivity.getContext()).joinQQGroup(key);
    }

    public static boolean captureScreen(String headFolder, String fileName) {
        Context context = Cocos2dxActivity.getContext();
        return ((AppBaseActivity) context).captureScreen(context, headFolder, fileName);
    }

    public static String getSafeOffset() {
        return ((AppBaseActivity) Cocos2dxActivity.getContext()).getSafeOffset();
    }

    public static void showLogin(boolean banner, int x, int y) {
        KMSManager.Companion.getInstance().showLogin(banner, x, y);
    }

    public static void refreshOAuthToken(final String loginToken) {
        KMSManager.Companion.getInstance().refreshOAuthToken(loginToken);
    }

    public static String getV3DeviceId() {
        return KMSManager.Companion.getInstance().getDeviceId();
    }

    public static void tryOpenRealNameView() {
        KMSManager.Companion.getInstance().tryOpenRealNameView();
    }

    public static void tryOpenUserAgreement() {
        KMSManager.Companion.getInstance().tryOpenUserAgreement();
    }

    public static void tryOpenPrivacyPolicy() {
        KMSManager.Companion.getInstance().tryOpenPrivacyPolicy();
    }

    public static void tryOpenAgreement() {
        KMSManager.Companion.getInstance().tryOpenAgreement();
    }

    /**
     * Creates a new Execute for every call, so this helper keeps no state between events.
     */
    public static void execute(int eventId, int param1, int param2) {
        new Execute().execute(eventId,param1,param2);
    }

    /**
     * Uses a marker file in the app's files directory. The first call creates openPermission.txt
     * and returns false, and every later call, including after a restart, returns true. If
     * creating the file fails, each call keeps returning false.
     */
    public static boolean isOpenPermissionDescription(){
        String path = Cocos2dxActivity.getContext().getFilesDir()
                + "/openPermission.txt";
        File f = new File(path);
        //判断包名的file目录下有没有这个文件，有了就返回true
        if(f.exists()) {
            return true;
        }
        //如果没有这个文件就创建这个文件并返回false
        else{
            try {
                f.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }
    public static void showWebScene(String url){
        KMSManager.Companion.getInstance().showWebScene(url);
    }
    public static void openWebLink(String url){
        KMSManager.Companion.getInstance().openWebLink(url);
    }
}
