/*
 * Puts a storage permission request in front of file-picking and camera-capture launches.
 * startActivityForResult checks the intent action; for ACTION_GET_CONTENT or ACTION_IMAGE_CAPTURE
 * it asks PermissionUtil for read and write external storage. It forwards the launch only once
 * both are granted, and posts a "permissionMessage" event through AbCenter when they are denied.
 * Other intents pass straight to the superclass.
 */
package com.callavo.yyny.component.ui;

import android.Manifest;
import android.content.Intent;
import android.provider.MediaStore;

import com.absir.uniplugin.AbCenter;
import com.callavo.yyny.common.util.permission.PermissionUtil;
import com.callavo.yyny.component.application.YYPlatApplication;

import io.dcloud.PandoraEntryActivity;

public class YYPandoraEntryActivity extends PandoraEntryActivity {

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        String action = intent.getAction();
        if (action != null && (action.equals(Intent.ACTION_GET_CONTENT) || action.equals(MediaStore.ACTION_IMAGE_CAPTURE))) {
            PermissionUtil.requestPermissions(YYPlatApplication.getCurrActivity(), new String[] {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
            }, new PermissionUtil.OnPermissionListener() {
                @Override
                public void onPermissionGranted() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Calls the superclass method directly, so the launch does not come
                            // back through this override and ask for permissions again;
                            // runOnUiThread keeps it on the main thread whatever thread the
                            // listener runs on.
                            YYPandoraEntryActivity.super.startActivityForResult(intent, requestCode);
                        }
                    });
                };

                @Override
                public void onPermissionDenied() {
                    // On denial the original intent is dropped; only the message event is posted.
                    AbCenter.ME().postEvent("message", "permissionMessage,WRITE_EXTERNAL_STORAGE,READ_EXTERNAL_STORAGE");
                }

            });
        } else {
            super.startActivityForResult(intent, requestCode);
        }
    }
}
