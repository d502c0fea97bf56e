/*
 * Downloads an APK with the system DownloadManager and opens the installer when it finishes.
 * Callers use the static startDownload(Context, String), which starts the service with a "downUrl"
 * extra. onStartCommand enqueues the request, recording its id in enqueue and the target path in
 * the static curUpdateApk. The receiver registered in onCreate waits for the completion broadcast
 * with that id, calls install on success and then stops the service, whose onDestroy unregisters
 * the receiver.
 */
package com.callavo.yyny.component.service;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * apk下载、安装服务
 */
public class DownloadService extends Service {
    private DownloadManager dm;
    /**
     * Id returned by dm.enqueue; completion broadcasts for any other download are ignored by
     * comparing against it.
     */
    private long enqueue;
    private BroadcastReceiver receiver;
    /**
     * Static so that install can read the path set by startDownload; install must not run before a
     * download has set it.
     */
    private static String curUpdateApk;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A broadcast without the id extra reads as -1 and is ignored as well.
                if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != enqueue) {
                    return;
                }
                Cursor cursor = dm.query(new DownloadManager.Query().setFilterById(enqueue));
                if (cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                    install(context);
                }
                cursor.close();
                // The service stops after the matching completion whatever its status, so a failed
                // download ends it without installing.
                stopSelf();
            }
        };
        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        registerReceiver(receiver, intentFilter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String downUrl = intent.getStringExtra("downUrl");
        startDownload(downUrl);
        // With START_NOT_STICKY the system does not recreate the killed service without a pending
        // start, so onStartCommand is not rerun with a null intent.
        return START_NOT_STICKY;
    }


    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    private void startDownload(String downurl) {
        dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);

        DownloadManager.Request request = new DownloadManager.Request(
                Uri.parse(downurl));
        request.setVisibleInDownloadsUi(true);
        request.setMimeType("application/vnd.android.package-archive");
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            curUpdateApk = getExternalFilesDir(null).getAbsolutePath();
            // The file name is "wode_" plus the current epoch milliseconds, so each download gets
            // a new file in the app-specific external files directory.
            curUpdateApk = curUpdateApk + File.separator + "wode_" + System.currentTimeMillis() + ".apk";
            request.setDestinationUri(Uri.fromFile(new File(curUpdateApk)));
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
            request.setTitle("应用更新");
            enqueue = dm.enqueue(request);
        } else {
            // With no mounted external storage nothing is enqueued and only this log line is
            // written.
            Log.i("apk", "没有SD卡");
        }

    }

    public static void startDownload(Context context, String downurl) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra("downUrl", downurl);
        context.startService(intent);
    }

    public static void install(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File file = new File(curUpdateApk);
        // 7.0及以上需通过FileProvider共享apk文件
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The authority must match a FileProvider declared for the app, and the file must lie
            // under one of its configured paths, or getUriForFile throws IllegalArgumentException.
            Uri contentUri = FileProvider.getUriForFile(context, "cn.yiyi.yyny.dc.fileprovider", file);
            // The read grant lets the installer open the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            Uri parse = Uri.fromFile(file);
            intent.setDataAndType(parse, "application/vnd.android.package-archive");
        }
        context.startActivity(intent);
    }
}
