/*
 * Reads the app's release channel, test version name, version name and version code from the
 * package manager once, in init(). It holds them in static fields and hands them out through
 * getters. Until init() runs, they are empty or zero.
 */
package com.lornenix.games.werewolf.config;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.lornenix.games.werewolf.application.base.BaseApplication;
import com.lornenix.games.werewolf.info.application.InitType;
import com.lornenix.ui.tools.log.Logger;

public class AppConfig {

    private static String appVersionName = "";    //app版本号
    private static String appVersionNameForTest = "";    //app测试版本号
    private static int appVersionCode = 0;      //app版本code
    private static String appChannel = "";       //app发布渠道
    
    /**
     * Stays None until init(), which sets Normal first and keeps it even when a lookup below
     * fails.
     */
    private static InitType     mInitType       = InitType.None;
    
    public static void init(){
        mInitType = InitType.Normal;

        try {
            ApplicationInfo applicationInfo = BaseApplication.appContext.getPackageManager().getApplicationInfo(BaseApplication.appContext.getPackageName(), PackageManager.GET_META_DATA);
            if(applicationInfo != null){
                appChannel = applicationInfo.metaData.getString("Channel");
                appVersionNameForTest = applicationInfo.metaData.getString("testVersionName");
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e("AppConfig", "警告", e);
            // Fallback channel, used only when this app's own package cannot be found.
            appChannel = "mc";
        }
        try {
            PackageInfo info = BaseApplication.appContext.getPackageManager().getPackageInfo(BaseApplication.appContext.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            appVersionName = info.versionName;
            appVersionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e("AppConfig", "警告", e);
            // Fallback version pair, used only when the package info lookup fails.
            appVersionName = "1.8.1";
            appVersionCode = 181;
        }
    }
    
    public static InitType getInitType(){
        return mInitType;
    }
    
    public static String appVersionName(){
        return appVersionName;
    }

    public static String appVersionNameForTest() {
        return appVersionNameForTest;
    }
    
    public static int appVersionCode(){
        return appVersionCode;
    }
    
    public static String appChannel(){
        return appChannel;
    }

    public static boolean isGoogleChannel(){
        // Calling equalsIgnoreCase on the literal means a null channel, as when the Channel
        // meta-data key is absent, returns false instead of throwing. "Google" also matches.
        return "google".equalsIgnoreCase(appChannel);
    }
}
