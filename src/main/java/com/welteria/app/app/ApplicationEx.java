/*
 * Initializes the third-party SDKs and shared services once at process start, then builds the
 * AppControl exposed through static getters. initModule runs before initControl, so the modules
 * are ready before activity tracking begins. The static getters return null until onCreate has
 * run.
 */
package com.welteria.app.app;

import android.content.Context;
import android.support.multidex.MultiDexApplication;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.welteria.app.mvp.contract.AppContract;
import com.welteria.app.mvp.model.impl.BaiduLBSModelImpl;
import com.welteria.app.tool.HttpClient;
import com.welteria.app.ui.general.chat.CCPAppManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.utils.ContextUtil;

public class ApplicationEx extends MultiDexApplication {

    private static Context mContext;
    private static AppControl mAppControl;

    @Override
    public void onCreate() {
        super.onCreate();
        initModule();
        initControl();
    }

    public static Context getContext() {
        return mContext;
    }

    public static AppContract.AppView getAppView() {
        return mAppControl;
    }

    public static AppContract.AppPresenter getAppPresenter() {
        return mAppControl;
    }

    private void initModule() {
        mContext = this;
        CrashReport.initCrashReport(this);
        SDKInitializer.initialize(this);
        BaiduLBSModelImpl.initialize(this);
        HttpClient.initialize(this, "https://api.freight.example/api.php/");
        Config.DEBUG = false;
        ContextUtil.setContext(this);
        PlatformConfig.setWeixin("", "");
        PlatformConfig.setQQZone("", "");
        PlatformConfig.setSinaWeibo("1", "1","1");

        ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(this);
        // ImageLoader must be initialized with a configuration before any display call; the
        // default configuration is used here.
        ImageLoader.getInstance().init(configuration);

        CCPAppManager.setContext(getApplicationContext());

        // 设置是否开启日志
        JPushInterface.setDebugMode(true);
        // 初始化 JPush
        JPushInterface.init(this);
    }

    private void initControl() {
        // AppControl registers for activity lifecycle callbacks in its constructor, so activities
        // created before this point are not recorded.
        mAppControl = new AppControl(this);
    }
}
