/*
 * Sets up shared static state at startup and tracks activities through lifecycle callbacks.
 * onCreate stores the instance, a Handler and a loading view, registers itself for activity
 * callbacks, clears the "sdkinit" preference and pre-initializes the Umeng SDK. initSDK must be
 * called later to finish Umeng setup, and it does its work once per process start because onCreate
 * clears the flag. The lifecycle callbacks keep currActivity and appWebView pointing at recent
 * activities, which other code reaches through static members.
 */
package com.callavo.yyny.component.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;

import com.blankj.utilcode.util.SPUtils;
import com.callavo.scloudfarm.R;
import com.callavo.yyny.common.dialog.LoadingView;
import com.callavo.yyny.common.handler.YYPlatMsgRegistHandler;
import com.callavo.yyny.component.application.model.OtherAppNotice;
import com.callavo.yyny.plat.utils.StringUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.statistics.common.DeviceConfig;

import io.dcloud.PandoraEntryActivity;
import io.dcloud.application.DCloudApplication;
import io.dcloud.common.util.IOUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class YYPlatApplication extends DCloudApplication implements Application.ActivityLifecycleCallbacks {

    public static LoadingView loadingView;

    private static YYPlatApplication app;

    private static Handler handler;
    public static YYPlatApplication getApp() {
        return app;
    }

    public static Handler getHandler() {
        return handler;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    public static Activity getCurrActivity() {
        return currActivity;
    }

    /**
     * Set only in onActivityCreated, so it holds the most recently created activity, not
     * necessarily the one in the foreground.
     */
    static Activity currActivity;
    //记录用户页
    public static PandoraEntryActivity appWebView;

    public static OtherAppNotice notice;

    @Override
    public void onCreate() {
        super.onCreate();

        app = this;
        notice = new OtherAppNotice();
        // Created inside onCreate on the main thread, so it posts work to the main looper.
        handler = new Handler();
        loadingView = (LoadingView) LayoutInflater.from(this).inflate(R.layout.yy_loading_layout, null);
        this.registerActivityLifecycleCallbacks(this);
        YYPlatMsgRegistHandler.build(this).registMsgs();
        // Clearing the flag lets initSDK run its full setup again in each new process, even though
        // the preference persists across launches.
        SPUtils.getInstance().put("sdkinit","");
        UMConfigure.preInit(this, "YOUR_UMENG_APPKEY", "yyny");
    }


    /**
     * Does nothing unless "sdkinit" is empty. Off the main thread it reposts itself to the main
     * looper and returns, so the setup itself runs on the main thread. It then stores "success" to
     * block repeat runs.
     */
    public void initSDK() {
        if (StringUtil.isEmpty(SPUtils.getInstance().getString("sdkinit"))) {
            if (Looper.getMainLooper() == Looper.myLooper()) {
                UMConfigure.setLogEnabled(false);
                UMConfigure.init(this, "YOUR_UMENG_APPKEY", "yyny",
                        UMConfigure.DEVICE_TYPE_PHONE, "");




                MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);

                SPUtils.getInstance().put("sdkinit", "success");
            } else {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        initSDK();
                    }
                });
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (activity instanceof PandoraEntryActivity) {
            appWebView = (PandoraEntryActivity) activity;
        }
        currActivity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {


    }

    @Override
    public void onActivityResumed(Activity activity) {

        Log.i("current_activity", activity.toString());

        // appWebView is refreshed on create, resume, pause and stop, so it holds the last
        // PandoraEntryActivity seen in any of these callbacks.
        if (activity instanceof PandoraEntryActivity) {
            appWebView = (PandoraEntryActivity) activity;
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (activity instanceof PandoraEntryActivity) {
            appWebView = (PandoraEntryActivity) activity;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (activity instanceof PandoraEntryActivity) {
            appWebView = (PandoraEntryActivity) activity;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    /**
     * Reads an asset file as a string. A leading slash is dropped because asset paths are
     * relative, so "/a/b.txt" opens "a/b.txt". It needs onCreate to have set app, and an empty
     * path throws from charAt(0).
     */
    public static String readFile(String path) throws IOException {
        System.out.println("uniapp_readfile: " + path);

        if (path.charAt(0) == '/')
            path = path.substring(1);
        return IOUtil.toString(app.getAssets().open(path));
    }

    /**
     * Both lookups succeeding gives device_id and mac. A null context leaves the map empty. An
     * exception skips the failing put and any after it, leaving the map empty or holding only
     * device_id.
     */
    public static Map getTestDeviceInfo(Context context) {
        Map deviceInfo = new HashMap<>(2);
        if (context != null) {
            try {
                deviceInfo.put("device_id", DeviceConfig.getDeviceIdForGeneral(context));
                deviceInfo.put("mac", DeviceConfig.getMac(context));
            } catch (Exception e) {
            }
        }
        return deviceInfo;
    }
}
