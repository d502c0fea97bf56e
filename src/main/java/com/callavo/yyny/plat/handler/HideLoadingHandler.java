/*
 * Removes the shared loading overlay, YYPlatApplication.loadingView, from its window using the
 * WindowManager taken from the app web view. The work is posted through a Handler created with
 * this object, so it runs on that thread's looper; the parameter is not used.
 */
package com.callavo.yyny.plat.handler;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

import com.callavo.yyny.component.application.YYPlatApplication;

public class HideLoadingHandler extends PlatMsgHandler {

    private Context context;

    private static HideLoadingHandler INSTANCE;

    private WindowManager loadingWindowManager;

    private Handler handler = new Handler();

    public static HideLoadingHandler getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (HideLoadingHandler.class) {
                if (INSTANCE == null) {
                    INSTANCE = new HideLoadingHandler(context);
                }
            }
        }
        return INSTANCE;
    }

    public HideLoadingHandler(Context context) {
        super("hideLoading");
        this.context = context;
    }

    @Override
    public void msgHandler(String pluginName, String param) {
        super.msgHandler(pluginName, param);
        handler.post(() -> {
            // The WindowManager is fetched once and cached, which needs appWebView set before the
            // first hide request.
            if (loadingWindowManager == null) {
                loadingWindowManager = (WindowManager) YYPlatApplication.appWebView
                        .getSystemService(Context.WINDOW_SERVICE);
            }
            // The null check turns hide requests made when no overlay view exists into no-ops.
            if (YYPlatApplication.loadingView != null) {
                try {
                    // removeViewImmediate throws when the view is not attached, for example on a
                    // second hide; the catch swallows it and the visibility change is then
                    // skipped.
                    loadingWindowManager.removeViewImmediate(YYPlatApplication.loadingView);
                    YYPlatApplication.loadingView.setVisibility(View.GONE);
                } catch (Exception e) {
                }
            }
        });
    }
}
