/*
 * Starts a file download for a request by handing the parameter string and stored Context to
 * DownloadUtil inside a task posted through a Handler. Neither the success nor the failure
 * callback sends anything back.
 */
package com.callavo.yyny.plat.handler;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.callavo.yyny.common.util.DownloadUtil;

public class DownloadHandler extends PlatMsgHandler {

    private Context context;

    private static DownloadHandler INSTANCE;

    private Handler handler = new Handler();

    public static DownloadHandler getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (DownloadHandler.class) {
                if (INSTANCE == null) {
                    INSTANCE = new DownloadHandler(context);
                }
            }
        }
        return INSTANCE;
    }

    public DownloadHandler(Context context) {
        super("download");
        this.context = context;
    }

    @Override
    protected void msgHandler(String pluginName, String param) {
        super.msgHandler(pluginName, param);

        // Null or empty parameters start no download.
        if (TextUtils.isEmpty(param)) {
            return;
        }
        // The DownloadUtil is built and its listener attached inside the posted task, so both
        // happen on the Handler's looper thread.
        handler.post(()->
                new DownloadUtil(context, param).setListener(new DownloadUtil.DownloadListener() {
                    @Override
                    public void success(String filePath) {

                    }

                    @Override
                    public void failed(Throwable error) {

                    }
                }));
    }
}
