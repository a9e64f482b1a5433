/*
 * Application subclass that sets up process-wide services in two stages. onCreate runs the first
 * stage only in the process whose name equals the package name. That stage stores appContext and
 * sets up crash handling, config, events, server address, HTTP, tasks, rich text, analytics,
 * lifecycle tracking and push. Other processes only install CrashHandler as the default
 * uncaught-exception handler. The second stage, onInitializationAfterPermission, runs device,
 * location and image-loader setup once. It is triggered directly or when any activity other than
 * LogoActivity is created. The lifecycle listener also keeps currentActivity and a
 * resumed-activity count for isNowInFront.
 */
package com.lornenix.games.werewolf.application.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.lornenix.games.werewolf.BuildConfig;
import com.lornenix.games.werewolf.activity.logo.LogoActivity;
import com.lornenix.games.werewolf.application.exception.CrashHandler;
import com.lornenix.games.werewolf.common.location.LocationManager;
import com.lornenix.games.werewolf.config.AppConfig;
import com.lornenix.games.werewolf.config.DeviceConfig;
import com.lornenix.games.werewolf.config.ServerConfig;
import com.lornenix.games.werewolf.service.GeTuiIntentService;
import com.lornenix.games.werewolf.service.GeTuiPushService;
import com.lornenix.games.werewolf.tools.network.http.HttpClientEx;
import com.lornenix.games.werewolf.tools.network.http.client.AsyncHttpClient;
import com.lornenix.games.werewolf.tools.task.TaskManager;
import com.lornenix.games.werewolf.utils.LoadImageUtils;
import com.lornenix.games.werewolf.utils.LogUtils;
import com.lornenix.games.werewolf.utils.TalkingDataManager;
import com.lornenix.games.werewolf.utils.UMengDataManager;
import com.lornenix.games.werewolf.utils.permission.PermissionModel;
import com.lornenix.games.werewolf.utils.permission.PermissionsDispatcher;
import com.lornenix.ui.widget.richtext.IRichTextLinkSpanListener;
import com.lornenix.ui.widget.richtext.RichTextManager;
import com.igexin.sdk.PushManager;

import java.util.LinkedHashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * @ClassName: BaseApplication
 * @Description: 用于初始化程序资源的根目录
 */
public class BaseApplication extends Application {

    /**
     * 程序运行的CONTEXT
     */
    public static Context appContext = null;
    /**
     * 程序默认运行的http请求控制中心
     */
    public static AsyncHttpClient appHttpClient = null;

    /** 是否是目标进程 */
    private boolean isTargetApplication = false;
    /** 是否需要在权限申请成功进行初始化 */
    private boolean isNeedInitializationAfterPermission = false;
    /** 前台后台切换的监听器 */
    private ActivityLifecycleListener mActivityLifecycleListener;

    /** 当前的Activity */
    public static Activity currentActivity;

    /** app当前处于前台的Activity计数, 大于0表示在前台 */
    private static int mNowStatus;

    @Override
    public void onCreate() {
        super.onCreate();
        initApplication();
        // The foreground count starts at zero after setup; only the lifecycle listener changes it
        // afterwards.
        mNowStatus = 0;
    }

    /**
     * 第一次启动app的时候
     */
    private void initApplication() {

        // appContext is static and set only in the target process, so it also acts as the guard
        // against repeating the setup there.
        if (appContext == null) {

            String appName = getCurProcessName(getApplicationContext());
            // Android can run parts of one app in separate processes, each with its own
            // Application instance; only the process named exactly like the package does full
            // setup.
            if (!TextUtils.isEmpty(appName) && "com.lornenix.games.werewolf".equals(appName)) {
                isTargetApplication = true;
            }

            if (isTargetApplication) {

                /**
                 * 保存application的context
                 */
                appContext = getApplicationContext();

                /** 初始化不需要安卓平台操作的内容 */
                onInitializationWithoutPermission();

            } else {
                // Processes other than the target process only get crash capture and skip all
                // other setup.
                Thread.setDefaultUncaughtExceptionHandler(CrashHandler.getInstance());
            }
        }
    }

    /**
     * 程序初始化,无需权限支持的
     */
    private void onInitializationWithoutPermission() {

        /**
         * 捕捉程序未捕捉异常
         */
        CrashHandler.getInstance().init(appContext);

        /**
         * 程序配置管理的初始化
         */
        AppConfig.init();

        /**
         * 程序用于事件管理的初始化
         */
        EventProxy.init();

        /**
         * 服务器的初始化配置
         */
        ServerConfig.initServerConfig(BuildConfig.CURRENT_ENVIRONMENT);

        /**
         * 管理http请求的管理器初始化
         */
        initHttp();

        /**
         * 初始化消息的队列管理器
         */
        TaskManager.init(this);

        /**
         * 初始化本APP使用的富文本的管理器
         */
        RichTextManager.getInstance().init(appContext, new IRichTextLinkSpanListener() {
            // Link clicks in rich text are ignored.
            @Override
            public void onLinkSpanClick(Context context, String linkUrl) {
            }
        });

        /** 初始化友盟的数据管理器 */
        boolean isOpenLog = (BuildConfig.CURRENT_ENVIRONMENT != ServerConfig.ServerAddressEnum.SERVER_ADDRESS_DEVELOPMENT);
        // Analytics logging is switched on for every server environment except development.
        UMengDataManager.getInstance().init(appContext, isOpenLog);
        TalkingDataManager.getInstance().init(appContext, isOpenLog);

        /** 成功进行初始化 */
        isNeedInitializationAfterPermission = true;

        /** 添加activity消息的监听 */
        initActivityLifecycleListener();

        /** 初始化个推 */
        PushManager.getInstance().initialize(appContext, GeTuiPushService.class);
        /** 注册个推的消息service */
        PushManager.getInstance().registerPushIntentService(getApplicationContext(), GeTuiIntentService.class);
    }

    /**
     * 程序初始化，权限申请成功的后续处理
     */
    public boolean onInitializationAfterPermission() {

        boolean returnValue = false;

        // The first stage raises this flag and the body lowers it, so the work runs at most once
        // and later calls return false. A call in a non-target process, where the flag is never
        // raised, also returns false.
        if (isNeedInitializationAfterPermission) {

            /**
             * 初始化当前设备运行的信息,
             */
            DeviceConfig.init();

            /**
             * 检查设备的配置
             */
            DeviceConfig.checkEnvironment(appContext);

            /**
             * 定位信息的初始化
             */
            LocationManager.getInstance().initOnAppStart(appContext);

            /** ImageLoader的初始化 */
            LoadImageUtils.initImageLoader(appContext);

            /** 使无需再进行权限申请 */
            isNeedInitializationAfterPermission = false;

            returnValue = true;
        }

        return returnValue;
    }

    /**
     * 初始化请求管理器
     */
    private void initHttp() {
        // Created once and shared through the static field.
        if (appHttpClient == null) {
            appHttpClient = HttpClientEx.getHttpClient();
        }
    }

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // Runs before onCreate, so classes in the secondary dex files can be loaded during
        // initialisation.
        MultiDex.install(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    /**
     * 获取当前进程
     *
     * @param cxt
     * @return
     */
    private String getCurProcessName(Context cxt) {
        String returnValue = null;
        // Finds this pid among the running processes and returns null if none matches, which
        // leaves the process treated as non-target.
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                returnValue = appProcess.processName;
            }
        }
        return returnValue;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * 根据类直接判断是否是当前的Activity
     *
     * @param activity
     * @return
     */
    public static boolean isCurrentActivity(Activity activity) {
        // Compares classes, so any instance of the same activity type counts as current.
        return currentActivity.getClass() == activity.getClass();
    }

    /**
     * 根据类直接判断是否是当前的Activity
     *
     * @param actvityClass
     * @return
     */
    public static boolean isCurrentActivity(Class actvityClass) {
        return currentActivity.getClass() == actvityClass;
    }

    /**
     * 添加Activity生命周期的监听
     */
    private void initActivityLifecycleListener() {
        if (mActivityLifecycleListener == null) {
            mActivityLifecycleListener = new ActivityLifecycleListener();
        }
        // Reached once per process, because initApplication's appContext guard stops the first
        // stage from repeating.
        registerActivityLifecycleCallbacks(mActivityLifecycleListener);
    }

    /**
     * 当前是否在软件前台
     *
     * @return
     */
    public static boolean isNowInFront() {
        // Resume increments and pause decrements the count. For example, A resumes (1), A pauses
        // (0), B resumes (1), so the count is above zero only while an activity is resumed.
        return mNowStatus > 0;
    }

    /**
     * Activity生命周期的监听
     */
    private class ActivityLifecycleListener implements ActivityLifecycleCallbacks {

        private final ReentrantLock mSdkLocker = new ReentrantLock();
        private final String[] mPermissionsOfStorage;

        public ActivityLifecycleListener() {
            // The storage permission names are resolved once here for use by onPermissionCheck.
            LinkedHashMap<String, Enum> permissionGroup = PermissionModel.getPermission(PermissionModel.PermissionGroupModel.STORAGE);
            mPermissionsOfStorage = PermissionModel.getPermission(permissionGroup);
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {

            boolean isLogScreenCreate = activity instanceof LogoActivity;

            // Activity creation during LogoActivity is skipped, so the second stage waits for the
            // first other activity. That activity's creation runs the stage, which clears the flag
            // so it does not repeat.
            if (isNeedInitializationAfterPermission && !isLogScreenCreate) {
                onInitializationAfterPermission();
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Set on resume, so it holds the most recently resumed activity, including one that
            // has since paused.
            currentActivity = activity;
            mNowStatus++;
        }

        @Override
        public void onActivityPaused(Activity activity) {
            mNowStatus--;
        }

        @Override
        public void onActivityStopped(Activity activity) {
            LogUtils.d("yh_test", "onActivityStopped");
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }

        /**
         * 权限检查
         *
         * @param activity
         * @return
         */
        private boolean onPermissionCheck(Activity activity) {

            boolean returnValue = false;

            // If storage permission is missing on an activity that is not finishing, the app's
            // launch activity is restarted in a new, cleared task. It returns true only when that
            // relaunch happened.
            if (activity != null && mPermissionsOfStorage != null && !PermissionsDispatcher.hasSelfPermissions(activity, mPermissionsOfStorage) && !activity.isFinishing()) {
                Intent intent = appContext.getPackageManager().getLaunchIntentForPackage(appContext.getPackageName());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_NO_ANIMATION |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                appContext.startActivity(intent);
                returnValue = true;
            }
            return returnValue;
        }
    }
}
