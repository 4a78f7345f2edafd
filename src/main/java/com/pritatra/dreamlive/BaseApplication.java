/*
 * Sets up the app at startup, with the work split by process. In the main process it registers
 * itself with EventBus, runs initComponents, loads the stored user into the UserSession singleton
 * and starts StreamingEnv. RongIMClient is started both in the main process and in the
 * io.rong.push process. initComponents writes static ScreenConfig and ApiConstants values that
 * later steps and ApiRequests read, so its order matters. A connectivity broadcast rebuilds
 * ApiConstants.urlParams, and a LogoutEvent clears every activity and opens the account screen.
 */
package com.pritatra.dreamlive;

import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.util.DisplayMetrics;

import com.galderel.http.download.DownloadConfiguration;
import com.galderel.http.download.FileDownloader;
import com.galderel.upload.FileUploader;
import com.galderel.upload.UploadConfiguration;
import com.pritatra.dreamlive.api.ApiConstants;
import com.pritatra.dreamlive.data.event.LogoutEvent;
import com.pritatra.dreamlive.data.db.DbUtil;
import com.pritatra.dreamlive.data.db.UserInfo;
import com.pritatra.dreamlive.global.ActivityStack;
import com.pritatra.dreamlive.global.ScreenConfig;
import com.pritatra.dreamlive.global.StoragePaths;
import com.pritatra.dreamlive.global.UserSession;
import com.pritatra.dreamlive.http.QnUploadParser;
import com.pritatra.dreamlive.ui.ActivityNavigator;
import com.pritatra.dreamlive.util.AppUtils;
import com.pritatra.dreamlive.util.Logger;
import com.pritatra.dreamlive.util.StorageUtil;
import com.pritatra.dreamlive.util.ToastUtil;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.orm.SugarContext;
import com.pili.pldroid.streaming.StreamingEnv;
import com.squareup.leakcanary.LeakCanary;

import io.rong.imlib.RongIMClient;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.x;

/**
 * 项目的入口
 */
public class BaseApplication extends Application {
    /**
     * Set by registerNetworkReceiver and handed to unregisterReceiver in onTerminate, which needs
     * the very instance that was registered.
     */
    private ConnectionChangeReceiver mConnectReceiver;

    @Override
    public void onCreate() {
        super.onCreate();

        // Application.onCreate runs once in each process of the app, so the process name decides
        // what gets set up here; a null name matches neither branch below.
        String currentProcess = getProcessName(getApplicationContext());

        if (getApplicationInfo().packageName.equals(currentProcess)) {
            EventBus.getDefault().register(this);
            initComponents();

            UserInfo userInfo = DbUtil.readUserInfo();
            UserSession session = UserSession.getInstance();
            session.setUserInfo(userInfo);

            StreamingEnv.init(this);
        }

        //融云
        if (getApplicationInfo().packageName.equals(currentProcess) || "io.rong.push".equals(getProcessName(getApplicationContext()))) {
            initRongIM();
        }
    }

    /**
     * updateScreenMetrics must run before initImageLoader, which caps decoded image size with the
     * ScreenConfig values it writes.
     */
    private void initComponents() {
        LeakCanary.install(this);
        SugarContext.init(this);
        initXUtils();
        updateScreenMetrics(this);
        initUserAgent();
        initUrlParams();
        initImageLoader();
        initHttp();
        initDownloader();
        registerNetworkReceiver();
    }

    private void initXUtils() {
        x.Ext.init(this);
        x.Ext.setDebug(false);
    }

    /**
     * Undoes the onCreate registrations. Android invokes onTerminate only in emulated process
     * environments, never on production devices, so this cleanup does not run in normal use.
     */
    @Override
    public void onTerminate() {
        super.onTerminate();
        EventBus.getDefault().unregister(this);
        SugarContext.terminate();
        unregisterReceiver(mConnectReceiver);
    }

    /**
     * Each call overwrites the static ScreenConfig fields; a 1080x1920 display with density 3.0
     * stores 1080, 1920 and 3.0.
     */
    public void updateScreenMetrics(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

        ScreenConfig.screenWidth = displayMetrics.widthPixels;
        ScreenConfig.screenHeight = displayMetrics.heightPixels;
        ScreenConfig.scale = displayMetrics.density;
    }

    /**
     * Fills the {version} and {platform} placeholders of ApiConstants.userAgent in place. Because
     * the result replaces the template, a second call would find no placeholders left and change
     * nothing. With version v, brand B, model M and release R, the string ends in /v(android;B M
     * R).
     */
    private void initUserAgent() {
        String version = AppUtils.getAppVersion(this);

        String userAgent = ApiConstants.userAgent;
        userAgent = userAgent.replace("{version}", version);
        userAgent = userAgent.replace("{platform}", Build.BRAND + " " + Build.MODEL + " " + Build.VERSION.RELEASE);
        ApiConstants.userAgent = userAgent;

        Logger.info("Application", "useragent = " + userAgent);
    }

    /**
     * Builds the query string from its own template and overwrites ApiConstants.urlParams,
     * replacing the initial value declared there. The network type is concatenated with an empty
     * string, so whatever getNetworkType returns becomes text; a return of 1 gives a query ending
     * in network_type=1.
     */
    private void initUrlParams() {
        String params = "?big_app_id=dreamlive&app_id=dreamlive_android&plat=android&network_type={type}";
        params = params.replace("{type}", AppUtils.getNetworkType(this) + "");

        ApiConstants.urlParams = params;

        Logger.info("Application", "urlParams: " + ApiConstants.urlParams);
    }

    private void initImageLoader() {
        File cacheDir = StorageUtils.getOwnCacheDirectory(this, StoragePaths.IMAGE_DIR);

        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .displayer(new FadeInBitmapDisplayer(300, true, true, false))
                .considerExifParams(true)
                .cacheOnDisk(true)
                .build();

        // Decoded images kept in memory are capped at 480x800, or at the screen size if that is
        // smaller: a 720x1280 screen gives 480x800, and a 320x480 screen gives 320x480. The memory
        // cache gets one sixteenth of the maximum heap, for example 16 MB of a 256 MB limit, and
        // the disk cache has no size limit.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .memoryCacheExtraOptions(
                        Math.min(480, ScreenConfig.screenWidth)
                        , Math.min(800, ScreenConfig.screenHeight)) // default = device screen dimensions
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LRULimitedMemoryCache((int) (Runtime.getRuntime().maxMemory() / 16)))
                .diskCache(new UnlimitedDiscCache(cacheDir, null, new Md5FileNameGenerator()))
                .defaultDisplayImageOptions(defaultOptions)
                .build();
        ImageLoader.getInstance().init(config);
    }

    private void initHttp() {
        UploadConfiguration config = new UploadConfiguration.Builder(this)
                .setInterceptor(new QnUploadParser()).build();

        FileUploader.getInstance().init(config);
    }


    private void initDownloader() {
        FileDownloader downloader = FileDownloader.getInstance(getApplicationContext());

        File cacheDir = StorageUtil.getStorageDir(this, StoragePaths.CACHE_DIR);

        DownloadConfiguration configuration = new DownloadConfiguration.Builder(getApplicationContext()).setCacheDir(cacheDir).build();

        downloader.init(configuration);
    }

    private void registerNetworkReceiver() {
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mConnectReceiver = new ConnectionChangeReceiver();
        registerReceiver(mConnectReceiver, mFilter);
    }

    /**
     * 获得当前进程的名字
     *
     * @param context
     * @return 进程名，找不到时为 null
     */
    public static String getProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    /**
     * Inner, non-static class so it can reach BaseApplication.this. Only requests built after the
     * broadcast see the new network_type, because each ApiRequests method concatenates urlParams
     * into its URL when it is called.
     */
    public class ConnectionChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.info("Application", "network type = " + AppUtils.getNetworkType(BaseApplication.this));
            initUrlParams();
        }
    }

    private void initRongIM() {
        RongIMClient.init(this);
    }

    /**
     * Runs on the main thread, and only in the main process, since only that process registers
     * with EventBus. Every tracked activity is finished first, and then the account screen is
     * started as a new task from the application context.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUserInvalid(LogoutEvent event) {
        ToastUtil.show(this, R.string.login_expire);

        ActivityStack.getInstance().finishAll();

        ActivityNavigator.startAccountActivityNewTask(this);
    }
}
