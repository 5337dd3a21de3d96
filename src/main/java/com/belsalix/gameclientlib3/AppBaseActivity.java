/*
 * Hosts a Cocos2d-x game: it brings up plugins, native modules and broadcast receivers, and offers
 * helper methods that native code calls for clipboard, location, screenshots, cutout offsets, APK
 * self-update and avatar photos. On the first launch, onCreate shows a permission description
 * screen and runs initUI only after it returns; on later launches it runs initUI straight away.
 * initUI sets the static appBase, which showAlert, startPhotoZoom and the toasts depend on, and it
 * ends by asking for location permission, which leads to initLocation. Each lifecycle, intent,
 * activity-result and permission callback is also passed on to the plugin and core wrappers.
 */
package com.belsalix.gameclientlib3;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.belsalix.gameclientlib3.activity.PermissionDescription;
import com.belsalix.gameclientlib3.manager.KMSManager;
import com.belsalix.gameclientlib3.manager.PluginManager;
import com.belsalix.xsdk.PluginWrapper;
import com.kaiqitech.kms.core.CoreWrapper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.talvilin.flutter.FlutterPluginWrapper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

@SuppressLint("NewApi")
public class AppBaseActivity extends Cocos2dxActivity{
    /**
     * Static handle to the running activity, set in initUI; it stays null until initUI has run, so
     * static helpers must not be used before then.
     */
    public static AppBaseActivity appBase;
    /**
     * Codes 0 to 3 are activity-result codes, and onActivityResult matches them after first
     * passing every result on to the wrappers.
     */
    private static final int REQUEST_CODE_GETIMAGE_BYSDCARD = 0;
    private static final int REQUEST_CODE_GETIMAGE_BYCAMERA = 1;
    private static final int REQUEST_CODE_PHOTO_ZOOM = 2;
    private static final int REQUEST_CODE_INITUI = 3;
    private static int mLuaFuncId;
    public static final String IMAGE_UNSPECIFIED = "image/*";
    private String mPhotoPath = "";
    private String mImageName = "";

    /**
     * Codes 200 to 203 are permission-request codes, matched in onRequestPermissionsResult before
     * the result is passed on to the plugin wrapper.
     */
    private static final int REQUEST_CODE_LOCATION = 200;
    private static final int REQUEST_CODE_PHONE_STATE = 201;
    private static final int REQUEST_WRITE_EXTERNAL_STORAGE = 202;
    private static final int REQUEST_INSTALL_PACKAGES = 203;

    private static final int SDK_ALIPAY_FLAG = 1;
    /**
     * Set to true while the update thread runs, so that onDestroy can report an update that was
     * cut off, together with mUpdateUrl.
     */
    private boolean mIsAppUpdating = false;
    private String mUpdateUrl = "";

    BatteryReceiver mBatteryReceiver;
    ConnectionChangeReceiver mConChangeReceiver;
    private OrientationEventListener mOrientationListener;

    Location mLocation = null;
    LocationListener mLocationListener = null;
    String mUrlSchemeInfo;


    /**
     * Reads the level held by the battery receiver, which only exists after initUI has registered
     * it.
     */
    public int getBatteryLevel(){
        return mBatteryReceiver.getLevel();
    }

    /**
     * Holds the launch or new-intent URI as a string, or an empty string when the activity was not
     * opened by a VIEW intent with data.
     */
    public String getUrlSchemeInfo(){
        return mUrlSchemeInfo;
    }

    String mClipString;
    /**
     * Posts the copy to the UI thread of the given context, which must be an Activity for the cast
     * to work, and returns true at once, before the copy has run.
     */
    public boolean copyToClipboard(Context context, String clipString){
        mClipString = clipString;
        Runnable r = new Runnable() {
            @Override
            public void run() {
                ClipboardManager clipboard =(ClipboardManager) AppBaseActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData myClip = ClipData.newPlainText("text", clipString);
                clipboard.setPrimaryClip(myClip);
            }

        };
        ((Activity)context).runOnUiThread(r);

        return true;
    }

    /**
     * Only the first clip item is read; an empty clipboard, an item with no text, or any exception
     * all give an empty string.
     */
    public String getStringFromClipboard(Context context) {
        mClipString = "";
        try {
            ClipboardManager clipboard = (ClipboardManager) ((Activity) context).getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null) {
                ClipData clipData = clipboard.getPrimaryClip();
                if (clipData != null) {
                    ClipData.Item item = clipData.getItemAt(0);
                    if (item != null && item.getText() != null) {
                        mClipString = item.getText().toString();
                    }
                }
            }
        }
        catch (Exception e){
            mClipString = "";
        }
        return mClipString;
    }

    /**
     * @param context 上下文
     * @param packageName 包名
     */
    public boolean isAppInstall(Context context, String packageName){
        // Scans every installed package for an exact name match; a null packageName never matches,
        // so it returns false.
        PackageManager pm = context.getPackageManager();
        boolean installed = false;
        //获取所有已安装程序的包信息
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        for (PackageInfo packageInfo : packages) {
            if(packageName != null && packageName.equals(packageInfo.packageName)){
                installed = true;
                break;
            }
        }
        // A match also launches that app through its launch intent, so this method both checks and
        // opens.
        if(installed == true){
            startActivity(pm.getLaunchIntentForPackage(packageName));
        }
        return installed;
    }

    /**
     * Returns 0 until initLocation or the listener has stored a fix, so callers cannot tell "no
     * fix" apart from a real coordinate of 0.
     */
    public double getLatitude() {
        double lat = 0;
        Log.i("LocationModule", "getLatitude");
        if(mLocation != null){
            lat = mLocation.getLatitude();
        }
        return lat;
    }

    public double getLongitude() {
        double lng = 0;
        Log.i("LocationModule", "getLongitude");
        if(mLocation != null){
            lng = mLocation.getLongitude();
        }
        return lng;
    }

    /**
     * 发起手Q客户端申请加群流程
     *
     * @param key 由官网生成的key
     * @return 返回true表示呼起手Q成功，返回false表示呼起失败
     */
    public boolean joinQQGroup(String key) {
        Log.i("joinQQGroup", "---------------------------" + key);
        Intent intent = new Intent();
        // The key is appended to the end of an already URL-encoded query inside a custom-scheme
        // URI, so it must not need further encoding.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            // Returns false when startActivity throws, such as when no activity handles the
            // scheme.
            startActivity(intent);
            return true;
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
            return false;
        }
    }

    /**
     * Permission is judged by WRITE_EXTERNAL_STORAGE alone; if it is missing, both storage
     * permissions are asked for and onRequestPermissionsResult continues with captureScreenNeed
     * once access is granted.
     */
    public void verifyStoragePermissions() {
        String[] PERMISSIONS_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE };
        // Check if we have write permission
        int permission = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    this,
                    PERMISSIONS_STORAGE,
                    REQUEST_WRITE_EXTERNAL_STORAGE
            );
        }
        else{
            captureScreenNeed(mImageName);
        }
    }

    //截取屏幕
    public boolean captureScreen(Context context, String photoPath, String photoName){
        // The path and name are stored in fields because the copy may happen later, in the
        // permission callback. The true result only means the flow started, not that the save
        // succeeded.
        mPhotoPath = photoPath;
        mImageName = photoName;
        verifyStoragePermissions();
        return true;
    }

    @SuppressWarnings("deprecation")
    public void captureScreenNeed(String photoName){
        // Copies the image at mPhotoPath into a K7screen folder under external storage as
        // photoName, replacing any file with that name, and asks the media scanner to index it.
        File originImgFile = new File(mPhotoPath);
        StringBuilder savePhotoAlbumPath = new StringBuilder(Environment.getExternalStorageDirectory().getPath());
        savePhotoAlbumPath.append("/K7screen");
        boolean success = false;
        FileInputStream fis = null;
        // When the source file is missing, success stays false and the user is shown the retry
        // toast.
        if(originImgFile.exists()){
            try {
                fis = new FileInputStream(originImgFile);
                File photoAlbum = new File(savePhotoAlbumPath.toString());
                boolean albumExists = true;
                if(!photoAlbum.exists()){
                    albumExists =  photoAlbum.mkdir();
                }
                if(albumExists){
                    savePhotoAlbumPath.append("/").append(photoName);
                    File saveImgFile = new File(savePhotoAlbumPath.toString());
                    if(saveImgFile.exists()){
                        saveImgFile.delete();
                    }
                    try {
                        FileOutputStream fos = new FileOutputStream(saveImgFile, true);
                        // The buffer is sized to the whole source file, so a single read usually
                        // moves the entire image.
                        byte[] readBytes = new byte[(int) originImgFile.length()];
                        try {
                            while(fis.read(readBytes) != -1){
                                fos.write(readBytes);
                            }
                            // 关闭读取输入区信息
                            fis.close();
                            fos.close();
                            //保存图片后发送广播通知更新数据库
                            Uri uri = Uri.fromFile(saveImgFile);
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                            sendBroadcast(intent);
                            success = true;
                        }catch(IOException e){
                            e.printStackTrace();
                            try { fos.close(); } catch (IOException ignored) { }
                        }
                    }catch(FileNotFoundException e){
                        e.printStackTrace();
                    }
                }
                else{
                    Toast.makeText(appBase, "截图失败", Toast.LENGTH_LONG).show();
                    // When the album folder can't be created, the method returns early and skips
                    // the success/failure toasts below.
                    return;
                }
            }catch(FileNotFoundException e){
                e.printStackTrace();
            }finally{
                try { if (fis != null) fis.close(); } catch (IOException ignored) { }
            }
        }
        // The source image is deleted only after a successful copy, so a failed attempt leaves it
        // in place for another try.
        if(success){
            originImgFile.delete();
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(AppBaseActivity.appBase, "截图成功保存到相册", Toast.LENGTH_LONG).show();
                }
            });
        }
        else{
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(AppBaseActivity.appBase, "截图失败,请重新尝试", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Takes the activity from a bare Cocos surface to a running game. The plugin and native setup
     * here runs once per activity, from onCreate or from the permission screen's result.
     */
    private void initUI() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            //全面屏的手机需要设置刘海区域的CutoutMode来显示全视野。
            getWindow().getAttributes().layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }

        // 关闭多点触摸
        getGLSurfaceView().setMultipleTouchEnabled(false);

        /////---------- 获取电池电量广播----------
        // 为了获取电池电量的信息，向系统发出一个广播ACTION_BATTERY_CHANGED
        // 而不是对该Action进行注册。当系统电池电量发生变化时，该Action被发出
        // 并将电池电量的各种信息存放在Intent参数中
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // 为该Activity注册一个广播接收器
        mBatteryReceiver = new BatteryReceiver();
        // The battery receiver is registered while the filter holds only the battery action; the
        // network receiver below is registered after the connectivity action has been added, so
        // its filter holds both.
        registerReceiver(mBatteryReceiver, filter);
        ///---------- 增加网络连接变化监控----------
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mConChangeReceiver = new ConnectionChangeReceiver();
        registerReceiver(mConChangeReceiver, filter);
        // 用于回调
        appBase = this;

        //url scheme
        Intent intent = getIntent();
        String action = intent.getAction();
        mUrlSchemeInfo = "";
        // Scheme info is taken only from VIEW intents that carry data; any other launch leaves it
        // empty.
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri data = intent.getData();
            if(data != null){
                mUrlSchemeInfo = data.toString();
            }
        }

        PluginWrapper.init(this);

        // The GL surface is handed over only after PluginWrapper.init, since it is set on the
        // wrapper that was just set up.
        PluginWrapper.setGLSurfaceView(Cocos2dxGLSurfaceView.getInstance());

        try {
            // The dynamic bundle folder under internal files is created if needed and registered
            // before initAllModules, so the modules can find it when they start.
            String bundleLoadPath = getFilesDir().getCanonicalPath() + "/RemoteAssets/bundlePath";
            File bundleLoad = new File(bundleLoadPath);
            if (!bundleLoad.exists()) {
                bundleLoad.mkdirs();
            }
            CoreWrapper.setModulesDynamicBundlePath(bundleLoadPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        CoreWrapper.initAllModules(this);

        // 注册所有用到的插件
        PluginManager.Companion.getInstance().initialize(this);
        FlutterPluginWrapper.Companion.getInstance().initManager(this);
        KMSManager.Companion.getInstance().initialize(this);

        // Native plugin setup runs after the Kotlin/Flutter managers are set up, so the native
        // side sees them ready.
        nativeInitPlugins();

        // Location permission is asked for last; a grant sends control to initLocation through
        // onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_CODE_LOCATION);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //先判断有没有申请权限的文件已被创建
        File permissionFirst = new File(getFilesDir() + "/first.txt");
        // The first.txt marker sets the first launch apart: the marker is created, then the
        // description screen is shown, and initUI waits for its REQUEST_CODE_INITUI result in
        // onActivityResult.
        if(!permissionFirst.exists()) {
            try {
                permissionFirst.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            Intent intent = new Intent(this, PermissionDescription.class);
            intent.putExtra("route", "permission/description");
            startActivityForResult(intent, REQUEST_CODE_INITUI);
        } else {
            AppHelper.isOpenPermissionDescription();
            initUI();
        }
    }

    /**
     * Picks GPS if that provider exists, otherwise network, and returns with no listener when
     * neither exists.
     */
    protected void initLocation() {
        Log.i("LocationModule", "initLocation");

        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        //检查是否有可用的Provider
        String provider = null;
        if(locationManager.getProvider(LocationManager.GPS_PROVIDER) != null){
            Log.i("LocationModule", "LocationManager.GPS_PROVIDER");
            provider = LocationManager.GPS_PROVIDER;
        }else if(locationManager.getProvider(LocationManager.NETWORK_PROVIDER) != null){
            Log.i("LocationModule", "LocationManager.NETWORK_PROVIDER");
            provider = LocationManager.NETWORK_PROVIDER;
        }else{
            Log.i("LocationModule", "NO PROVIDER");
            return;
        }

        mLocation = locationManager.getLastKnownLocation(provider);
        // When GPS has no cached fix, the network provider's last fix is tried as a seed before
        // live updates come in.
        if(mLocation == null && provider == LocationManager.GPS_PROVIDER && locationManager.getProvider(LocationManager.NETWORK_PROVIDER) != null){
            mLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }

        // A one-shot listener: the first non-null fix is stored and the listener removes itself,
        // after which mLocation no longer changes.
        mLocationListener = new LocationListener() {
            /**
             * Provider的状态在可用、暂时不可用和无服务三个状态直接切换时触发此函数
             * @param provider
             * @param status
             * @param extras
             */
            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                Log.i("LocationModule", "onStatusChanged");
            }

            /**
             * Provider被enable时触发此函数，比如GPS被打开
             * @param provider
             */
            @Override
            public void onProviderEnabled(String provider) {
                Log.i("LocationModule", "onProviderEnabled");
            }

            /**
             * Provider被disable时触发此函数，比如GPS被关闭
             * @param provider
             */
            @Override
            public void onProviderDisabled(String provider) {
                Log.i("LocationModule", "onProviderDisabled");
            }

            /**
             * 当坐标改变时触发此函数，如果Provider传进相同的坐标，它就不会被触发
             * @param location
             */
            @Override
            public void onLocationChanged(Location location) {
                Log.i("LocationModule", "onLocationChanged");

                if( location != null ){
                    mLocation = location;
                }
                if(mLocation != null){
                    LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                    locationManager.removeUpdates(mLocationListener);
                    mLocationListener = null;
                }
            }

        };

        // Asks for updates at most every 2000 ms or every 10 m of movement; this needs the
        // location permission granted just before.
        locationManager.requestLocationUpdates(provider, 2000, 10, mLocationListener);
    }

    //刘海屏幕
    public String getSafeOffset() {
        int totalOffset = 0;
        String other;

        WindowInsets insets;
        View controlView = this.getWindow().getDecorView();
        if (controlView != null) {
            Log.d("hwj", "**controlView**"+ Build.VERSION.SDK_INT);
            Log.d("hwj", "**controlView**"+ Build.VERSION_CODES.P);
            // Root insets are null until the decor view is attached, and in that case the offset
            // stays 0.
            insets = controlView.getRootWindowInsets();
            if (insets != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && insets.getDisplayCutout() != null) {
                DisplayCutout displayCutout = insets.getDisplayCutout();
                Log.d("hwj", "**controlView**"+displayCutout.getBoundingRects());
                Log.d("hwj", "**controlView**"+displayCutout.getSafeInsetBottom());
                Log.d("hwj", "**controlView**"+displayCutout.getSafeInsetLeft());
                Log.d("hwj", "**controlView**"+displayCutout.getSafeInsetRight());
                Log.d("hwj", "**controlView**"+displayCutout.getSafeInsetTop());
                totalOffset = displayCutout.getSafeInsetLeft() + displayCutout.getSafeInsetRight();
            }
        }

        if(totalOffset > 0){
            DisplayMetrics  displayMetrics = this.getResources().getDisplayMetrics();
            int h = displayMetrics.heightPixels;

            int oW = totalOffset;
            int oH = 0;

            // Scales the pixel inset to a 768-unit screen height, using integer division; for
            // example, a 100 px inset on a 1080 px-high screen gives 768*100/1080 = 71.
            oW = 768*oW/h;

            other = String.format("ver=1&x=%d&y=%d", oW, oH);
            Log.d("hwj", "**getSafeOffset**"+ oW);
        }
        else{
            other = "ver=1&x=0&y=0";
        }
        return other;
    }

    @Override
    protected void onLoadNativeLibraries() {
        super.onLoadNativeLibraries();
    }

    public static native void nativeInitPlugins();

    public static native void nativeNewScheme();

    /**
     * Shows a non-cancellable progress dialog on the UI thread, then downloads and installs on a
     * new thread. Any exception dismisses the dialog and exits the process.
     */
    protected void StartDownloadApk(Context context, String url)
    {
        Runnable r = new Runnable() {
            @Override public void run() {
                final ProgressDialog pd = new ProgressDialog(context); //进度条对话框
                pd.setCancelable(false); //点着旁边不会取消对话框
                pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pd.setMessage("正在下载安装包，请稍后");
                pd.setTitle("版本升级");
                pd.show(); //显示出来进度条对话框

                new Thread() { // 新建一个下载用的线程
                    @Override public void run() {
                        try {
                            mIsAppUpdating = true;
                            // Update log status 0 marks the start; 2 is sent once the file has
                            // downloaded, 1 when there is no external storage, and 3 comes from
                            // onDestroy.
                            nativeAppUpdateLog(0,"","");
                            mUpdateUrl = url;
                            File file = downloadFile(url,context,pd); // 下载安装包
                            nativeAppUpdateLog(2,"","");
                            // The 3 s pause lets the progress bar be seen at its end before the
                            // installer takes over.
                            sleep(3000); // 暂停一下，让进度条走到100%
                            installApk(context,file); // 安装
                            mIsAppUpdating = false;
                            pd.dismiss(); // 结束掉进度条对话框
                        } catch (Exception e) {
                            pd.dismiss(); // 结束掉进度条对话框
                            System.exit(0);
                        }
                    }
                }.start();

            }
        };
        ((Activity)context).runOnUiThread(r);
    }

    /**
     * Streams the URL into an external-storage file named after the package, overwriting any
     * earlier download. Progress is counted in KiB, so a 5,000,000-byte file gives a maximum of
     * 4882.
     */
    private static File downloadFile(String url,Context context,ProgressDialog pd) throws Exception{
        // Throws when external storage is not mounted, which sends the caller into its exit path.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            nativeAppUpdateLog(1,url,"未发现有SD卡");
            throw new IOException("未发现有SD卡");
        }
        URL downloadUrl = new URL(url);
        HttpURLConnection conn = (HttpURLConnection) downloadUrl.openConnection();
        conn.setConnectTimeout(5000);
        pd.setMax(conn.getContentLength()/ 1024); // 设置进度条的最大刻度，为文件的长度
        InputStream is = conn.getInputStream();

        String filePath = Environment.getExternalStorageDirectory()
                +"/K7GameDownload/";
        File file = new File(filePath+context.getPackageName()+".apk");
        if(!file.getParentFile().exists()){

            file.getParentFile().mkdirs();
        }
        FileOutputStream fos = new FileOutputStream(file);
        BufferedInputStream bis = new BufferedInputStream(is);
        byte[] buffer = new byte[1024];
        int len;
        int total=0;
        while((len =bis.read(buffer))!=-1){
            fos.write(buffer, 0, len);
            total+=len;
            pd.setProgress(total/1024); // 随时更新进度条的刻度
        }
        fos.close();
        bis.close();
        is.close();
        return file;
    }

    /**
     * From API 24 on, the file is shared through the app's FileProvider authority (package name +
     * ".fileprovider") with read permission granted; before that, a plain file URI is used.
     */
    private static void installApk(Context context,File file) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri apk;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            apk = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        } else {
            apk = Uri.fromFile(file);
        }
        // NEW_TASK lets the installer start from any Context, not only an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(apk,"application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    //--------- 弹出选择头像方式
    public static void showAlert() {
        Runnable r = new Runnable() {
            @Override public void run() {
                CharSequence[] items = { "相册", "相机", "取消" };
                AlertDialog dlg = new AlertDialog.Builder(AppBaseActivity.appBase).setTitle("请选择").setItems(items,
                        new DialogInterface.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(DialogInterface dialog, int item) {
                                if (item == 0) {
                                    // 从相册中选择
                                    Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
                                    getImage.setType(IMAGE_UNSPECIFIED);
                                    appBase.startActivityForResult(getImage, REQUEST_CODE_GETIMAGE_BYSDCARD);
                                }
                                else if(item == 1) {
                                    // The camera writes to temp.png in external storage, which is
                                    // the same path onActivityResult reopens for cropping.
                                    Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    File tempFile = new File(Environment.getExternalStorageDirectory(), "temp.png");
                                    Uri uri = Uri.fromFile(tempFile);
                                    getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                                    appBase.startActivityForResult(getImageByCamera, REQUEST_CODE_GETIMAGE_BYCAMERA);

                                }
                                // Runs for every choice, including cancel, after the choice has
                                // been handled.
                                SensorsDataAutoTrackHelper.trackDialog(dialog, item);
                            }
                        }).create();
                dlg.show();
            }
        };
        appBase.runOnUiThread(r);
    }

    /**
     * Returns true when any build-property pattern matches or no activity can handle a dial
     * intent. Because && binds tighter than ||, the serial "unknown" test applies only below API
     * 26, and the generic brand test needs the device to be generic too.
     */
    public boolean readSysProperty(Context context)
    {
        boolean ret = true;
        Intent intent = new Intent();
        intent.setData(Uri.parse("tel:" + "123456"));
        intent.setAction(Intent.ACTION_DIAL);
        // A device with no dialer app makes ret false, and that alone causes a true result.
        ret = (intent.resolveActivity(context.getPackageManager()) != null);

        if(Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.toLowerCase().contains("vbox")
                || Build.FINGERPRINT.toLowerCase().contains("test-keys")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.VERSION.SDK_INT < Build.VERSION_CODES.O && Build.SERIAL.equalsIgnoreCase("unknown")
                || Build.SERIAL.equalsIgnoreCase("android")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")
                || "google_sdk".equals(Build.PRODUCT)
                || ((TelephonyManager) context.getSystemService(TELEPHONY_SERVICE)).getNetworkOperatorName().toLowerCase().equals("android")
                // 当拨号功能受限时说明是模拟器
                || !ret

        ) {
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // Receivers are unregistered only if initUI created them, since the first-launch path may
        // destroy the activity before that.
        super.onDestroy();
        CoreWrapper.onDestroy();
        PluginWrapper.onDestroy();
        FlutterPluginWrapper.Companion.getInstance().onDestroy();
        com.talvilin.plugin.PluginWrapper.Companion.getInstance().onDestroy();
        if (mBatteryReceiver != null) unregisterReceiver(mBatteryReceiver);
        if (mConChangeReceiver != null) unregisterReceiver(mConChangeReceiver);

        // The location listener is still set only if no fix arrived, because onLocationChanged
        // clears it after the first fix.
        if(mLocationListener != null){
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            locationManager.removeUpdates(mLocationListener);
        }

        if(mIsAppUpdating){
            nativeAppUpdateLog(3,mUpdateUrl,"app更新被强制关闭");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        CoreWrapper.onPause();
        PluginWrapper.onPause();
        FlutterPluginWrapper.Companion.getInstance().onPause();
    }

    /**
     * The Cocos GL view instance is resumed directly, along with the wrappers.
     */
    @Override
    protected void onResume() {
        super.onResume();
        PluginWrapper.onResume();
        CoreWrapper.onResume();
        Cocos2dxGLSurfaceView.getInstance().onResume();
        FlutterPluginWrapper.Companion.getInstance().onResume();
    }

    public static native void nativeActivityCallback(String info);

    /**
     * Every result first goes to the three wrappers; only then are this class's own codes handled.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PluginWrapper.onActivityResult(requestCode, resultCode, data);
        CoreWrapper.onActivityResult(requestCode, resultCode, data);
        com.talvilin.plugin.PluginWrapper.Companion.getInstance().onActivityResult(requestCode, resultCode, data);

        if(REQUEST_CODE_GETIMAGE_BYSDCARD == requestCode) {

            // The gallery result is not checked against RESULT_OK; a cancelled pick returns null
            // data and is skipped.
            if(data != null){
                Uri uri = data.getData();
                if(uri!=null) {
                    startPhotoZoom(uri);
                }
            }
        } else if(REQUEST_CODE_GETIMAGE_BYCAMERA == requestCode) {
            //如果是直接从相机获取
            if(resultCode == RESULT_OK) {
                startPhotoZoom(Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/temp.png")));
            }
        } else if(REQUEST_CODE_PHOTO_ZOOM == requestCode) {
            if (data != null) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    // The cropped bitmap comes back in the "data" extra because startPhotoZoom
                    // sets return-data; it is saved as photoZoom.png and that path is passed to
                    // native code.
                    Bitmap photoBmp = extras.getParcelable("data");
                    String path = Environment.getExternalStorageDirectory()+"/photoZoom.png";
                    saveBitmap(path,photoBmp);

                    nativeUploadFace(path);
                }

            }
        }
        else if(REQUEST_CODE_INITUI == requestCode) {
            //先判断有没有被创建了
            File openPermissionFirst = new File(getFilesDir() + "/openPermission.txt");
            if(!openPermissionFirst.exists()) {
                try {
                    openPermissionFirst.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            AppHelper.isOpenPermissionDescription();
            initUI();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_LOCATION:
                // Only the first grant result is checked, so for the location request the
                // fine-location answer alone decides whether initLocation runs.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initLocation();
                }
                break;
            case REQUEST_CODE_PHONE_STATE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    int sdkVersion = Build.VERSION.SDK_INT;
                }
                break;
            case REQUEST_WRITE_EXTERNAL_STORAGE:
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    captureScreenNeed(mImageName);
                }
                else
                {
                    Toast.makeText(this, "没有授予读取/储存权限", Toast.LENGTH_LONG).show();
                }
                break;
            default:
                if( grantResults.length > 0 ) {
                    int per = grantResults[0];
                }
        }

        // Every permission result, whether handled above or not, is also passed on to the plugin
        // wrapper.
        com.talvilin.plugin.PluginWrapper.Companion.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public static native void nativeAppUpdateLog(int status,String url,String errorInfo);
    /**
     * 裁剪方法
     *
     * @param uri
     */
    private void startPhotoZoom(Uri uri) {
        System.out.println(uri);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 100);
        intent.putExtra("outputY", 100);
        intent.putExtra("return-data", true);
        appBase.startActivityForResult(intent, REQUEST_CODE_PHOTO_ZOOM);
    }


    /**
     * When restartApp is true, a new instance of this activity class is started before the info is
     * passed to native code.
     */
    public void onAcitivityCallback(String info, boolean restartApp){
        if(restartApp){
            Intent intent = new Intent(this,getClass());
            startActivity(intent);
        }
        Log.i("onAcitivityCallback",info);
        nativeActivityCallback(info);

    }

    public static native void nativeUploadFace(String path);

    /**
     * A failure to create the file is ignored; a failure to open the stream returns without
     * writing. PNG is lossless, so the 75 quality value has no effect.
     */
    private void saveBitmap(String fileName,Bitmap bitmap){
        File file = new File(fileName);
        try {
            file.createNewFile();
        }catch(IOException e){

        }
        FileOutputStream os = null;
        try {
            os = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }
        bitmap.compress(Bitmap.CompressFormat.PNG,75,os);// (0 - 100)压缩文件
        try {
            os.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            os.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike initUI, any intent that carries data updates the scheme info here, whatever its
     * action, and native code is told through nativeNewScheme.
     */
    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);

        Uri data = intent.getData();
        if(data != null){
            mUrlSchemeInfo = data.toString();
            nativeNewScheme();
        }

        PluginWrapper.onNewIntent(intent);
        CoreWrapper.onNewIntent(intent);
    }

    /**
     * Only the plugin, core and Flutter wrappers are told about stop; the restart callback below
     * reaches just the plugin and core wrappers.
     */
    @Override
    protected void onStop() {
        super.onStop();
        PluginWrapper.onStop();
        CoreWrapper.onStop();
        FlutterPluginWrapper.Companion.getInstance().onStop();

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        PluginWrapper.onRestart();
        CoreWrapper.onRestart();
    }
}
