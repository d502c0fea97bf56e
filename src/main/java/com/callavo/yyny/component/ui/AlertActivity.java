/*
 * Shows one of two dialogs, chosen by the "request" extra. With "overlays" it asks the user to
 * grant the draw-over-other-apps permission, opens the system settings screen and finishes on
 * return. Otherwise it keeps the screen on over the lock screen and shows an incoming video call
 * prompt for the "ipcall" payload. Accepting posts that payload as an "ipCall" event through
 * AbCenter; refusing sends the call id and "refuse" to Api.VIDEO_CALL_REFUSE. Either button
 * dismisses the dialog and finishes the activity.
 */
package com.callavo.yyny.component.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.absir.uniplugin.AbCenter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.callavo.scloudfarm.R;
import com.callavo.yyny.common.network.Api;
import com.callavo.yyny.common.network.base.BCode;
import com.callavo.yyny.common.network.base.IRequestCallback;
import com.callavo.yyny.common.network.okhttp.OkHttpManager;
import com.callavo.yyny.component.application.YYPlatApplication;

public class AlertActivity extends AppCompatActivity implements View.OnClickListener {
    private Dialog dialog;
    private Button btnOk;
    private Button btnCancel;
    /**
     * Raw "ipcall" extra; the refuse path reads JSON from after its first "@".
     */
    private String payload;
    /**
     * Request code used when opening the overlay settings screen and matched in onActivityResult.
     */
    public static final int REQUEST_CODE_OVERLAYS = 1000;

    /**
     * NEW_TASK is added because the given context may not be an activity, and starting an activity
     * from a non-activity context requires it.
     */
    public static void requestOverlays(Context context) {
        Intent intent = new Intent(context, AlertActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("request", "overlays");
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String request = intent.getStringExtra("request");
        if (!TextUtils.isEmpty(request) && "overlays".equals(request)) {
            Log.i("AlertActivity", request);
            // Overlay permission is a runtime setting only from API 23; when it is already granted
            // the activity finishes at once with no dialog.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(this)) {
                    if (!TextUtils.isEmpty(request) && "overlays".equals(request)) {
                        AlertDialog overlayDialog = new AlertDialog.Builder(this).setCancelable(false)
                                .setTitle("应用需要申请如下权限").setMessage("视频通话需要悬浮窗权限").setPositiveButton("去授权", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent request = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                                        // The settings screen opens directly on this app's entry
                                        // through a "package:" URI built from the app's package
                                        // name.
                                        request.setData(Uri.parse("package:" + YYPlatApplication.getApp().getPackageName()));
                                        startActivityForResult(request, REQUEST_CODE_OVERLAYS);
                                    }
                                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        finish();
                                    }
                                }).create();
                        overlayDialog.show();
                    }
                } else {
                    finish();
                }
            }
        } else {
            // These flags let the call prompt appear over the lock screen, turn the screen on and
            // keep it on while shown.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
            payload = getIntent().getStringExtra("ipcall");
            Log.i("AlertActivity", payload);
            dialog = new Dialog(AlertActivity.this);
            View callView = View.inflate(AlertActivity.this, R.layout.dialog_videocall_tip, null);
            dialog.setContentView(callView);
            // Not cancelable, so the back key and outside taps leave it open and only the two
            // buttons close it.
            dialog.setCancelable(false);
            btnOk = callView.findViewById(R.id.btn_videocall_ok);
            btnCancel = callView.findViewById(R.id.btn_videocall_cancel);
            btnOk.setOnClickListener(this);
            btnCancel.setOnClickListener(this);
            dialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_videocall_ok) {
            AbCenter.ME().postEvent("ipCall", payload);
        } else if (v.getId() == R.id.btn_videocall_cancel) {
            JSONArray arrays = new JSONArray();
            try {
                // Parses the text after the first "@": for "u1@{"id":"42"}" the object is
                // {"id":"42"} and the body sent is ["42","refuse"]. With no "@", indexOf gives -1,
                // so the whole payload is parsed. Parse errors are caught and nothing is sent.
                JSONObject msgObject = JSON.parseObject(payload.substring(payload.indexOf("@") + 1));
                if (msgObject != null && !TextUtils.isEmpty(msgObject.getString("id"))) {
                    arrays.add(msgObject.getString("id"));
                    arrays.add("refuse");
                    // The body is the JSON array text posted as text/plain; the callbacks are
                    // empty, so the server's answer does not change what this activity does.
                    OkHttpManager.getInstance().url(Api.VIDEO_CALL_REFUSE)
                            .post(arrays.toJSONString(), "text/plain; charset=UTF-8")
                            .buildReq().execute(new IRequestCallback<JSONArray>() {
                        @Override
                        public void success(JSONArray data) {

                        }

                        @Override
                        public void failure(BCode error) {

                        }

                        @Override
                        public void exception(Throwable ex) {

                        }

                        @Override
                        public void complete() {

                        }
                    });
                }
            } catch (Exception e) {

            }
        }
        // Both buttons reach here, so the activity closes right after either choice without
        // waiting for the refuse request.
        dialog.dismiss();
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Finishes after returning from the settings screen whether or not the permission was
        // granted.
        if (requestCode == REQUEST_CODE_OVERLAYS) {
            finish();
        }
    }
}
