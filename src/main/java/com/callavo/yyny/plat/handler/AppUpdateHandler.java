/*
 * Starts an app update download on request: msgHandler passes the raw parameter string and the
 * stored Context to DownloadService.startDownload. The call is posted through a Handler, so it
 * runs later on that Handler's looper thread instead of inside msgHandler.
 */
package com.callavo.yyny.plat.handler;

import android.content.Context;
import android.os.Handler;

import com.callavo.yyny.component.service.DownloadService;

public class AppUpdateHandler extends PlatMsgHandler {

    private Context context;

    private static AppUpdateHandler INSTANCE;

    /**
     * The no-argument Handler binds to the looper of the thread that builds this object, which
     * fixes where posted downloads run.
     */
    private Handler handler = new Handler();

    public static AppUpdateHandler getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (AppUpdateHandler.class) {
                if (INSTANCE == null) {
                    INSTANCE = new AppUpdateHandler(context);
                }
            }
        }
        return INSTANCE;
    }


    public AppUpdateHandler(Context context) {
        super("appUpdate");
        this.context = context;
    }

    @Override
    protected void msgHandler(String pluginName, String param) {
        super.msgHandler(pluginName, param);
        handler.post(() -> DownloadService.startDownload(context, param));
    }
}
