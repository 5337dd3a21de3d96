/*
 * Gathers device identity and hardware details, and passes the chosen id to native methods in
 * native-lib to get derived ids and a signature. The id-based methods prefer the UTDevice utdid
 * and fall back to the telephony device id. They pass a type code along so the native side knows
 * which source was used. getDeviceInfo gathers everything into one string map, calling the
 * instance methods through the lazily created singleton and the rest as statics.
 */
package com.belsalix.module.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.ta.utdid2.device.UTDevice;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class deviceinfo {

    /**
     * Type codes passed to the native methods to name the source of the id.
     */
    public static int type_utdid = 0;
    public static int type_uuid = 1;

    static {
        // Runs once, when the class is initialized. Every native method below depends on this
        // load, and a missing library throws UnsatisfiedLinkError here.
        System.loadLibrary("native-lib");
    }

    private static deviceinfo mInstance = null;
    /**
     * Created on the first call with no locking. The class has no instance fields, so any instance
     * behaves the same as another.
     */
    public static deviceinfo getInstance(){
        if (mInstance == null)
            mInstance = new deviceinfo();

        return mInstance;
    }

    /**
     * Returns the raw utdid when it is non-empty, otherwise the telephony id, and null when both
     * are empty.
     */
    public String getOriginalDeviceID(Context context){
        // 原始数据
        String id = getUtdid(context);
        if (!id.isEmpty()){
            return id;
        }
        id = getUUId(context);
        if (!id.isEmpty()){
            return id;
        }
        return null;

    }

    /**
     * Chooses the source the same way as getOriginalDeviceID, but sends the chosen id to native
     * code with its type code. For example, an empty utdid and a present telephony id pass
     * type_uuid (1) with that id.
     */
    public String getDeviceIDv3(Context context){
        // 首先要依序判断各个子数据存在性
        String id = getUtdid(context);
        if (!id.isEmpty()){
            return getV3DeviceIDFromJNI(type_utdid, id);
        }
        id = getUUId(context);
        if (!id.isEmpty()){
            return getV3DeviceIDFromJNI(type_uuid, id);
        }
        return null;
    }

    /**
     * The signature counterpart of getDeviceIDv3, using the same source order and type codes.
     */
    public String getDeviceSign(Context context){
        String id = getUtdid(context);
        if (!id.isEmpty()){
            return getDeviceSignFromJNI(type_utdid, id);
        }
        id = getUUId(context);
        if (!id.isEmpty()){
            return getDeviceSignFromJNI(type_uuid, id);
        }

        return null;
    }

    /**
     * Unlike the other id methods, this passes both sources to native code every time, even when
     * either one is empty.
     */
    public String getDeviceIDv2(Context context){
        String uuid = getUUId(context);
        String utdid = getUtdid(context);
        return getV2DeviceIDFromJNI(uuid, utdid);
    }


    /**
     * 获取设备的utdid
     */

    public String getUtdid(Context context) {
        return UTDevice.getUtdid(context);
    }


    /**
     * 获取设备唯一标识（TelephonyManager的DeviceId）
     */
    public String getUUId(Context context) {
        // From API 23 the id is read only when READ_PHONE_STATE is granted at runtime. Otherwise,
        // and on any exception, a null context, a missing service or a device without an id, the
        // result is an empty string.
        String deviceId = "";
        try {
            if (context != null) {
                TelephonyManager telMgr = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);

                if (telMgr != null) {
                    deviceId = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && PackageManager.PERMISSION_GRANTED !=
                            context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                            ? "" : telMgr.getDeviceId();
                }
            }
        } catch (Exception e) {

        }
        return deviceId == null ? "" : deviceId;
    }


    /**
     * 获取设备名
     */

    public static String getDeviceName(){
        return Build.DEVICE;
    }

    /**
     * 获取设备品牌
     */
    public static String getDeviceBrand(){
        return Build.BRAND;
    }

    /**
     * 获取设备主板名
     */
    public static String getDeviceModel(){
        return Build.BOARD;
    }

    /**
     * 获取设备型号
     */
    public static String getDeviceDisplayModel(){
        return Build.MODEL;
    }

    /**
     * 获取设备制造商
     */
    public static String getDeviceManufacturer(){
        return Build.MANUFACTURER;
    }


    /**
     *  获取CPU架构
     */
    public static String getCPUAbi(){
        // Appends a comma after each ABI, including the last one. For example,
        // {"arm64-v8a","armeabi-v7a"} gives "arm64-v8a,armeabi-v7a,". Below API 21 the two legacy
        // fields are used in place of the list.
        String[] abis = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            abis = Build.SUPPORTED_ABIS;
        }else {
            abis = new String[] {Build.CPU_ABI, Build.CPU_ABI2};
        }
        StringBuilder sb = new StringBuilder();
        for (String abi : abis) {
            sb.append(abi).append(',');
        }
        return sb.toString();
    }

    /**
     *  获取移动终端屏幕尺寸
     */
    public static String getDisplayInfo(Context context){

        // Returns raw pixel counts as "<width>x<height>", for example "1080x2340", or null when
        // there is no context.
        int width = 0;
        int height = 0;
        if (context != null) {

            width = context.getResources().getDisplayMetrics().widthPixels;
            height = context.getResources().getDisplayMetrics().heightPixels;
            return width + "x" + height;
        }
        return null;
    }

    /**
     * 获取当前系统语言
     */
    public static String getSystemLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * 获取系统版本号
     */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }


    /**
     * 获取系统类型
     */
    public static String getOSName(){
        return "Android";
    }

    /**
     * A fixed code that getDeviceInfo reports under os_type.
     */
    public static int getOSType(){
        return 3;
    }

    /**
     * 获取系统版本号
     */
    public static String getOSVersion(){
        return String.valueOf(Build.VERSION.RELEASE);
    }

    /**
     * 获取系统的具体版本API
     */
    public static String getOSAPIVersion(){
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    /**
     * 获取mac地址
     */


    public static String getMacAddress(){
        // Considers only an interface named wlan0 and formats its address in uppercase hex. No
        // wlan0 interface, or an exception, gives the fixed fallback string; a wlan0 without a
        // hardware address gives null instead.
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;

                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return null;
                }

                StringBuilder mac = new StringBuilder();
                for (byte b : macBytes) {
                    mac.append(String.format("%02X:",b));
                }

                if (mac.length() > 0) {
                    mac.deleteCharAt(mac.length() - 1);
                }
                return mac.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "02:00:00:00:00:00";
    }

    /**
     * Maps TelephonyManager network-type constants onto this code's own numbering. Any unlisted
     * type, and the unknown type, maps to 0, as does a type that can't be read because
     * READ_PHONE_STATE is not granted from API 30. The context must provide a telephony service,
     * since the manager is used without a null check.
     */
    public static int getNetworkType(Context context){
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        switch (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && PackageManager.PERMISSION_GRANTED !=
                context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                ? TelephonyManager.NETWORK_TYPE_UNKNOWN : telephonyManager.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_UNKNOWN: return 0;
            case TelephonyManager.NETWORK_TYPE_GPRS: return 2;
            case TelephonyManager.NETWORK_TYPE_EDGE: return 3;
            case TelephonyManager.NETWORK_TYPE_UMTS: return 8;
            case TelephonyManager.NETWORK_TYPE_CDMA: return 5;
            case TelephonyManager.NETWORK_TYPE_EVDO_0: return 6;
            case TelephonyManager.NETWORK_TYPE_EVDO_A: return 7;
            case TelephonyManager.NETWORK_TYPE_1xRTT: return 4;
            case TelephonyManager.NETWORK_TYPE_HSDPA: return 10;
            case TelephonyManager.NETWORK_TYPE_HSUPA: return 11;
            case TelephonyManager.NETWORK_TYPE_HSPA: return 13;
            case TelephonyManager.NETWORK_TYPE_IDEN: return 14;
            case TelephonyManager.NETWORK_TYPE_EVDO_B: return 15;
            case TelephonyManager.NETWORK_TYPE_LTE: return 17;
            case TelephonyManager.NETWORK_TYPE_EHRPD: return 16;
            case TelephonyManager.NETWORK_TYPE_HSPAP: return 12;
            case TelephonyManager.NETWORK_TYPE_GSM: return 1;
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA: return 9;
            default: return 0;
        }
    }

    // is wifi?
    public static boolean getWifiConnectivity(){

        // Reports true without checking any network state.
        return true;
    }

    /**
     * 获取SIM卡运营商名称
     */
    public static String getSimOperator(Context context) {
        // Like getNetworkType, this needs a telephony service from the context.
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager.getSimOperatorName();
    }


    /**
     * Builds a new map on every call. getUtdid runs twice, once directly and once inside
     * getDeviceSign, and the device_sign, display_info and mac_address values may be null. Numeric
     * values are stored as text through String.valueOf.
     */
    public static HashMap<String, String> getDeviceInfo(Context context){
        HashMap<String, String> deviceData = new HashMap<>();
        deviceData.put("utdid", getInstance().getUtdid(context));
        deviceData.put("uuid", getInstance().getUUId(context));
        deviceData.put("device_sign", getInstance().getDeviceSign(context));
        deviceData.put("device_name", deviceinfo.getDeviceName());
        deviceData.put("device_brand", deviceinfo.getDeviceBrand());
        deviceData.put("device_model", deviceinfo.getDeviceModel());
        deviceData.put("device_display_model", deviceinfo.getDeviceDisplayModel());
        deviceData.put("cpu_abi",deviceinfo.getCPUAbi());
        deviceData.put("display_info", deviceinfo.getDisplayInfo(context));
        deviceData.put("os_name", deviceinfo.getOSName());
        deviceData.put("os_version", deviceinfo.getOSVersion());
        deviceData.put("os_api", deviceinfo.getOSAPIVersion());
        deviceData.put("mac_address", deviceinfo.getMacAddress());
        deviceData.put("telephony_network", String.valueOf(deviceinfo.getNetworkType(context)));
        deviceData.put("telephony_operator", deviceinfo.getSimOperator(context));
        deviceData.put("connectivity_wifi", String.valueOf(deviceinfo.getWifiConnectivity()));
        deviceData.put("os_type", String.valueOf(deviceinfo.getOSType()));
        return deviceData;
    }

    /**
     * Implemented in native-lib. The type argument is type_utdid or type_uuid, matching the source
     * of id.
     */
    public native String getDeviceSignFromJNI(int type, String id);

    public native String getV2DeviceIDFromJNI(String uuid, String utdid);

    public native String getV3DeviceIDFromJNI(int type, String id);
}
