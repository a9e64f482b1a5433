/*
 * Gathers device facts once and then judges whether the device can run the app. init() needs
 * BaseApplication.appContext. It records display size and density, the ANDROID_ID, model and
 * release, operator codes and IMEI, and also sets up NetworkUtils and SDCardUtils.
 * checkEnvironment() reads the display size that init() stored, so init() must come first; it
 * keeps its verdict in environmentState for getEnvironmentState(). No string getter returns null.
 */
package com.lornenix.games.werewolf.config;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.lornenix.games.werewolf.application.base.BaseApplication;
import com.lornenix.games.werewolf.info.application.InitType;
import com.lornenix.games.werewolf.utils.NetworkUtils;
import com.lornenix.games.werewolf.utils.permission.PermissionModel;
import com.lornenix.games.werewolf.utils.permission.PermissionsDispatcher;
import com.lornenix.ui.utils.SDCardUtils;

import java.util.Locale;

/**
 * Static device facts. The display size, id and model are read in init(). checkEnvironment() uses
 * them later for the startup checks.
 */
public class DeviceConfig {
    /**
     * Zero until init() runs, and reset to zero if reading the display metrics throws.
     * checkEnvironment() then fails the resolution check, since 0 is below the 480 and 800
     * minimums.
     */
    private static int          mDisplayWidthPixels         = 0;
    private static int          mDisplayHeightPixels        = 0;
    /**
     * These are minimum requirements for checkEnvironment(): 480*800 pixels and SDK level 14.
     */
    private static final int minWidthPixels = 480;
    private static final int minHeightPixels = 800;
    private static final int minSdkVersion = 14;
    private static int          sysVersionCode              = 0;
    private static InitType     mInitType                   = InitType.None;
    /**
     * Keeps the 1.5 default when the display metrics cannot be read.
     */
    private static float screen_density = 1.5f;   //屏幕像素密度;
    private static String mId;
    private static String mModel;
    private static String mVersionName;
    /**
     * Lowest free space accepted by checkEnvironment(). It is compared with
     * SDCardUtils.sizeOfAvailable() in whatever unit that method returns.
     */
    private static int sizeOfSd = 50;
    /**
     * None until checkEnvironment() runs. Each call resets it to None before deciding, so it
     * reflects only the latest check.
     */
    private static InitType environmentState = InitType.None;
    private static String deviceMCC = ""; // 运营商 国家代码; 网络未连接时获取为空(survey-上报参数)
    private static String deviceMNC = ""; // 运营商 网络提供商; 网络未连接时获取为空(survey-上报参数))
    private static String deviceIMEI = ""; // 设备IMEI; 未获取权限时为空(survey-上报参数)

    /**
     * Starts from Normal and falls to DeviceConfigError when there is no app context or the
     * display metrics throw. A metrics failure does not stop the id, telephony and storage steps
     * that follow.
     */
    public static InitType init(){
        mInitType = InitType.Normal;
        if(BaseApplication.appContext != null){
            try {
                Resources resources = BaseApplication.appContext.getResources();
                mDisplayWidthPixels = resources.getDisplayMetrics().widthPixels;
                mDisplayHeightPixels = resources.getDisplayMetrics().heightPixels;
                screen_density = resources.getDisplayMetrics().density;
            }catch (Exception e){
                e.printStackTrace();
                mDisplayWidthPixels = 0;
                mDisplayHeightPixels = 0;
                mInitType = InitType.DeviceConfigError;
            }
            mId = getAndroidId();
            mModel = Build.MODEL;
            mVersionName = Build.VERSION.RELEASE;
            NetworkUtils.init();

            // 设备信息获取
            Object tmService = BaseApplication.appContext.getSystemService(Context.TELEPHONY_SERVICE);
            if (tmService instanceof TelephonyManager) {
                TelephonyManager telephonyManager = (TelephonyManager)tmService;
                String networkOperator = telephonyManager.getNetworkOperator(); // 运营商
                // Operator codes are split only when the string is longer than three characters,
                // so the network part is never empty. For example, "12345" gives MCC "123" and MNC
                // "45". Shorter or empty values leave both unchanged.
                if (!TextUtils.isEmpty(networkOperator) && networkOperator.length() > 3) {
                    try {
                        deviceMCC = networkOperator.substring(0, 3); // 国家代码
                        deviceMNC = networkOperator.substring(3); // 网络提供商
                    } catch (StringIndexOutOfBoundsException ex) {
                        deviceMCC = "";
                        deviceMNC = "";
                    }
                }
                // The IMEI is read only when the phone-state permission is already granted;
                // otherwise deviceIMEI is left unchanged.
                if(ActivityCompat.checkSelfPermission(BaseApplication.appContext, PermissionModel.PermissionsModel.READ_PHONE_STATE.getPermissions()) == PackageManager.PERMISSION_GRANTED) {
                    deviceIMEI = telephonyManager.getDeviceId(); // IMEI
                }
            }
            SDCardUtils.init(SDCardConfig.ROOT, SDCardConfig.PHOTO);
        }else{
            mInitType = InitType.DeviceConfigError;
        }
        return mInitType;
    }

    /**
     * Runs the checks in a fixed order and keeps only the first failure: SDK level, then storage,
     * then resolution, then free space. For example, SDK 19, available storage, a 720*1280 display
     * and enough space give Normal. The same device reporting 1280*720 in landscape gets
     * ResolutionError, because 720 is below 800.
     */
    public static void checkEnvironment(Context context){
        environmentState = InitType.None;

        sysVersionCode = Integer.parseInt(Build.VERSION.SDK);
        if(sysVersionCode < minSdkVersion){
            environmentState = InitType.SysVersionError;
        }else{
            InitType type = SdCard.init(context);
            // Only the two storage errors stop the chain. A Normal result from SdCard.init() moves
            // on to the resolution check.
            if(type == InitType.SdCardError || type == InitType.SdCardErrorOfPermission){
                environmentState = type;
            }else {
               if(mDisplayWidthPixels < minWidthPixels || mDisplayHeightPixels < minHeightPixels){
                   environmentState = InitType.ResolutionError;
               }else{
                   long size = SDCardUtils.sizeOfAvailable();
                   if(size < sizeOfSd){
                       environmentState = InitType.SdCardSmallError;
                   }else{
                       environmentState = InitType.Normal;
                   }
               }
            }
        }
    }

    private static class SdCard {

        /**
         * Returns Normal when external storage is available. Otherwise it returns
         * SdCardErrorOfPermission if the write-storage permission is missing, or SdCardError if
         * the permission is held and storage is still unavailable.
         */
        public static InitType init(Context context) {
            InitType returnValue = InitType.SdCardError;
            if(SDCardUtils.isAvailable()) {
                returnValue = InitType.Normal;
            }else {
                String[] permission = PermissionModel.getPermission(PermissionModel.getPermission(PermissionModel.PermissionsModel.WRITE_EXTERNAL_STORAGE));
                if(!PermissionsDispatcher.hasSelfPermissions(context, permission)){
                    returnValue = InitType.SdCardErrorOfPermission;
                }
            }
            return returnValue;
        }

    }
    
    public static InitType getEnvironmentState(){
        return environmentState;
    }
    
    public static InitType getInitType(){
        return mInitType;
    }
    
    public static int displayWidthPixels(){
        return mDisplayWidthPixels;
    }
    
    public static int displayHeightPixels(){
        return mDisplayHeightPixels;
    }

    public static float getScreen_density(){
        return screen_density;
    }

    public static String getId() {
        return mId == null ? "" : mId;
    }

    public static String getResolution(){
        // Formats width then height with an English locale so the digits are ASCII, for example
        // "720*1280", or "0*0" before init().
        return String.format(Locale.ENGLISH, "%d*%d", displayWidthPixels(), displayHeightPixels());
    }

    public static String getModel() {
        return mModel == null ? "" : mModel;
    }

    public static int getSysVersionCode() {
        return sysVersionCode;
    }

    public static String getVersionName() {
        return mVersionName == null ? "" : mVersionName;
    }

    /**
     * Falls back to Settings.System with the same key when Settings.Secure returns null. If both
     * are null, the null is stored and getId() turns it into "".
     */
    private static String getAndroidId(){
        String result = Settings.Secure.getString(BaseApplication.appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (null == result) {
            result = Settings.System.getString(BaseApplication.appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return result;
    }

    public static String getDeviceMCC() {
        return deviceMCC;
    }

    public static String getDeviceMNC() {
        return deviceMNC;
    }

    public static String getDeviceIMEI() {
        return deviceIMEI == null ? "" : deviceIMEI;
    }
}
