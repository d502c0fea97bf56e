/*
 * Shows a shared loading view as a window overlay when a "showLoading" message arrives. The work
 * is posted to mHandler, so the window calls run on the thread whose Looper that Handler was bound
 * to. It depends on static state in YYPlatApplication: appWebView supplies the WindowManager,
 * while loadingView and the current activity must both be non-null, or nothing is shown. The
 * WindowManager is looked up once and then cached in loadingWindowManager.
 */
package com.callavo.yyny.plat.handler;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.callavo.yyny.common.handler.YYPlatMsgRegistHandler;
import com.callavo.yyny.component.application.YYPlatApplication;

public class ShowLoadingHandler extends PlatMsgHandler {
    private static ShowLoadingHandler INSTANCE;
    private WindowManager loadingWindowManager;
    /**
     * A no-argument Handler binds to the Looper of the thread that constructs this instance, so
     * the first getInstance call must come from a Looper thread, usually the main thread.
     */
    private Handler mHandler = new Handler();

    private Context context;

    public static ShowLoadingHandler getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (ShowLoadingHandler.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ShowLoadingHandler(context);
                }
            }
        }
        return INSTANCE;
    }

    public ShowLoadingHandler(Context context) {
        super("showLoading");
        this.context = context;
    }

    @Override
    public void msgHandler(String msg, final String params) {
        super.msgHandler(msg, params);

        mHandler.post(() -> {
            if (loadingWindowManager == null) {
                loadingWindowManager = (WindowManager) YYPlatApplication.appWebView.getSystemService(Context.WINDOW_SERVICE);
            }
            if(YYPlatApplication.loadingView == null || YYPlatApplication.getCurrActivity() == null){
                return;
            }
            WindowManager.LayoutParams loadLayoutParams = new WindowManager.LayoutParams();
            // The default LayoutParams give a full-size application window; RGBA_8888 keeps the
            // view's translucent pixels.
            loadLayoutParams.format = PixelFormat.RGBA_8888;
            try {
                // Adding a view that is already attached, for example after a second showLoading
                // with no removal in between, throws; the exception is caught and logged, and the
                // view stays as it was.
                loadingWindowManager.addView(YYPlatApplication.loadingView, loadLayoutParams);
                YYPlatApplication.loadingView.setVisibility(View.VISIBLE);
                YYPlatApplication.loadingView.bringToFront();
            }catch (Exception e){
                Log.e(YYPlatMsgRegistHandler.class.getName(), e.getMessage());
            }
        });
    }
}
