package com.callavo.yyny.common.util;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.callavo.yyny.common.network.okhttp.OkHttpManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;

// Downloads url into the app's external Downloads dir on a background thread.
public class DownloadUtil {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private DownloadListener listener;

    public DownloadUtil(Context context, String url) {
        new Thread(() -> {
            try {
                File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), Uri.parse(url).getLastPathSegment());
                Request request = new Request.Builder().url(url).build();
                try (Response response = OkHttpManager.getInstance().getClient().newCall(request).execute()) {
                    if (!response.isSuccessful()) {
                        throw new IOException("download failed: HTTP " + response.code());
                    }
                    try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) != -1) {
                            out.write(buf, 0, n);
                        }
                    }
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
