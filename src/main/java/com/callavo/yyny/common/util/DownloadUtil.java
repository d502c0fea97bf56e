/*
 * The constructor starts the work on a new thread and fetches the body synchronously with the
 * shared OkHttp client. The file is named after the URL's last path segment. The absolute path on
 * success, or the error on failure, is posted to the main looper for the listener.
 */
package com.callavo.yyny.common.util;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.blankj.utilcode.util.FileIOUtils;
import com.callavo.yyny.common.network.okhttp.OkHttpManager;

import java.io.File;
import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

// Downloads url into the app's external Downloads dir on a background thread.
public class DownloadUtil {
    /**
     * Posting through the main looper makes both listener calls run on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Read only when a result is posted, so a setListener call made on the main thread right after
     * construction is already in place; with no listener the result is dropped.
     */
    private DownloadListener listener;

    public DownloadUtil(Context context, String url) {
        new Thread(() -> {
            try {
                // The file name is the last path segment, without any query, so a URL ending in
                // "/pkg/app.apk?v=2" writes app.apk.
                File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), Uri.parse(url).getLastPathSegment());
                Request request = new Request.Builder().url(url).build();
                try (Response response = OkHttpManager.getInstance().getClient().newCall(request).execute()) {
                    if (!response.isSuccessful()) {
                        // An error status is thrown so that it reaches the listener through the
                        // same failed path as network errors.
                        throw new IOException("download failed: HTTP " + response.code());
                    }
                    FileIOUtils.writeFileFromIS(file, response.body().byteStream());
                }
                mainHandler.post(() -> {
                    if (listener != null) listener.success(file.getAbsolutePath());
                });
            } catch (Exception e) {
                mainHandler.post(() -> {
                    if (listener != null) listener.failed(e);
                });
            }
        }).start();
    }

    public DownloadUtil setListener(DownloadListener listener) {
        this.listener = listener;
        return this;
    }

    public interface DownloadListener {
        void success(String filePath);

        void failed(Throwable error);
    }
}
