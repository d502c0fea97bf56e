/*
 * Entry activity that turns incoming launch data into app events or saved preferences. onCreate
 * first hands any deep-link URI to the Umeng link SDK through doUM, then reads an AES-encoded
 * "info" extra and the URI's query parameters. When YYPlatMsgRegistHandler.inited is true the
 * results are posted through AbCenter at once; otherwise they are written to SPUtils under
 * "redirectToken", "redirectPageUrl" and "scheme". umlinkAdapter receives Umeng callbacks from
 * onCreate, onNewIntent and the delayed install-parameter query. A "key_Has_Get_InstallParams"
 * preference flag stops that query once onInstall has run.
 */
package com.callavo.yyny.component.main;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.absir.uniplugin.AbCenter;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.boc.util.AESUtil;
import com.callavo.yyny.common.handler.YYPlatMsgRegistHandler;
import com.callavo.yyny.component.application.YYPlatApplication;
import com.callavo.yyny.component.application.model.OtherAppNotice;
import com.umeng.umlink.MobclickLink;
import com.umeng.umlink.UMLinkListener;

import io.dcloud.PandoraEntry;

import java.util.HashMap;

/**
 * 安卓应用启动类
 */
public class LaunchActivity extends PandoraEntry {
    /**
     * Name of the intent extra whose value is decoded with AESUtil.decode and then parsed into an
     * OtherAppNotice.
     */
    private static final String APP_DATA_KEY = "info";
    private static final int BASIC_PERMISSION_REQUEST_CODE = 100;
    private static final String[] BASIC_PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
    private HashMap<String, String> mInstall_params = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            Intent intent = getIntent();
            // The target class name is put on the launch intent before super.onCreate runs, so it
            // is already present when the superclass starts.
            intent.putExtra("__start_from_to_class__", "com.callavo.yyny.component.ui.YYPandoraEntryActivity");
            super.onCreate(savedInstanceState);
            handler = new Handler();
            //友盟链接处理
            doUM();
            if (intent != null) {
                String info = intent.getStringExtra(APP_DATA_KEY);
                if (!StringUtils.isEmpty(info)) {
                    // The decoded notice goes into the static YYPlatApplication.notice field, so
                    // it stays reachable from the rest of the app after this activity.
                    String decode = AESUtil.decode(info);
                    YYPlatApplication.notice = new OtherAppNotice(decode);

                    String token = YYPlatApplication.notice.getData("token");
                    String pageUrl = YYPlatApplication.notice.getData("pageURL");
                    if (YYPlatMsgRegistHandler.inited && !TextUtils.isEmpty(token)) {
                        // Builds "token" or "token,pageUrl"; for example token "t1" and pageURL
                        // "p/1" give the event payload "noticeRedirect,t1,p/1".
                        String extra = token + (StringUtils.isEmpty(pageUrl) ? "" : ("," + pageUrl));
                        AbCenter.ME().postEvent("message", "noticeRedirect," + extra);
                    }
                }
                Uri data = intent.getData();
                if (data != null) {
                    String liveId = data.getQueryParameter("liveId");
                    // A non-empty liveId wins: the token handling below runs only when liveId is
                    // absent or empty.
                    if (!TextUtils.isEmpty(liveId)) {
                        AbCenter.ME().postEvent("zbshare", liveId);
                    } else {
                        if (YYPlatMsgRegistHandler.inited) {
                            String token = data.getQueryParameter("token");
                            if (!StringUtils.isEmpty(token)) {
                                //根据当前分享地址获取其中参数pageURL
                                String url = data.toString();
                                String pageURL = url.contains("http") ? url.substring(url.indexOf("http")) : "";
                                if (!StringUtils.isEmpty(pageURL)) {
                                    // pageURL is known non-empty here, so extra is always
                                    // "token,pageURL".
                                    String extra = token + (StringUtils.isEmpty(pageURL) ? "" : ("," + pageURL));
                                    AbCenter.ME().postEvent("message", "atoken," + token);
                                    AbCenter.ME().postEvent("message", "noticeRedirect," + extra);
                                }
                            }
                        } else {
                            String token = data.getQueryParameter("token");
                            if (!StringUtils.isEmpty(token)) {
                                //根据当前分享地址获取其中参数pageURL
                                String url = data.toString();
                                String pageURL = url.contains("http") ? url.substring(url.indexOf("http")) : "";
                                // While the message handler is not initialised, the token and page
                                // URL are stored instead of posted, so they outlive this call.
                                SPUtils.getInstance().put("redirectToken", token);
                                SPUtils.getInstance().put("redirectPageUrl", pageURL);
                            }
                        }
                    }
                } else {
                    // Without a data URI the three stored keys are reset to "", so values saved by
                    // an earlier link launch do not carry over.
                    SPUtils.getInstance().put("redirectToken", "");
                    SPUtils.getInstance().put("redirectPageUrl", "");
                    SPUtils.getInstance().put("scheme", "");
                }
            }
        } catch (Exception e) {
            // Any exception, such as a decode failure, skips the remaining steps and is only
            // printed.
            e.printStackTrace();
        }
    }
    /**
     * Empty override: permission results are neither handled here nor passed to super.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }
    private static Handler handler;

    @Override
    protected void onNewIntent(Intent intent) {
        // Only the Umeng link handling runs again for a new intent; the "info" extra and token
        // parameters are read only in onCreate.
        super.onNewIntent(intent);
        //处理新的启动intent
        Uri schemeUrl = intent.getData();
        if (schemeUrl != null) {
            MobclickLink.handleUMLinkURI(this, schemeUrl, umlinkAdapter);
        }
    }

    //反应url的具体信息
    UMLinkListener umlinkAdapter = new UMLinkListener() {
        // An empty map is ignored; otherwise the map is serialised with fastjson, e.g. {"a":"1"},
        // and either posted as "scheme,{"a":"1"}" or saved under the "scheme" key when the handler
        // is not initialised.
        @Override
        public void onLink(String path, HashMap<String, String> query_params) {
            //当您的应用在终端作为服务端被调起，可以从回调函数中获取分享的参数信息query_params
            //Short Link activation, 处理通过短链进入app的行为
            System.out.println("========schemeInfo===555555====query_params====" + query_params + "=====path===" + path);
            if (!query_params.isEmpty()) {
                try {
                    String jsonString = JSONObject.toJSONString(query_params);
                    if (YYPlatMsgRegistHandler.inited) {
                        AbCenter.ME().postEvent("message", "scheme," + jsonString);
                    } else {
                        SPUtils.getInstance().put("scheme", jsonString);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // A non-empty scheme URI is passed back through handleUMLinkURI with this same listener,
        // so its parameters arrive in onLink. The flag is then written with commit, which writes
        // synchronously, and doUM stops querying on later launches.
        @Override
        public void onInstall(HashMap<String, String> query_params, Uri schemeurl) {
            /**
             * 首次安装并从服务端获取到安装参数后回调，处理后记录已获取标志
             */
            System.out.println("========schemeInfo===666666=====" + schemeurl.toString());
            if (!schemeurl.toString().isEmpty()) {
                MobclickLink.handleUMLinkURI(YYPlatApplication.getCurrActivity(), schemeurl, umlinkAdapter);
            }
            SharedPreferences shpf = YYPlatApplication.getCurrActivity()
                    .getSharedPreferences("MY_PREFERENCE", MODE_PRIVATE);
            SharedPreferences.Editor editor = shpf.edit();
            editor.putBoolean("key_Has_Get_InstallParams", true);
            editor.commit();
        }
        // Errors are only logged under the tag "mob"; nothing is retried.
        @Override
        public void onError(String code) {
            Log.i("mob", code);
        }
    };

    /**
     * Hands the launch URI to the Umeng link SDK. While the install flag is still false, it asks
     * for install parameters 500 ms later on a new Handler; results come back through
     * umlinkAdapter. Any exception here is swallowed silently, so onCreate continues.
     */
    private void doUM() {
        try {
            Uri schemeUrl = getIntent().getData();
            if (schemeUrl != null) {
                MobclickLink.handleUMLinkURI(this, schemeUrl, umlinkAdapter);
            }
            SharedPreferences shpf = YYPlatApplication.getCurrActivity().getSharedPreferences("MY_PREFERENCE", Context.MODE_PRIVATE);
            boolean hasGetInstallParams = shpf.getBoolean("key_Has_Get_InstallParams", false);
            if (!hasGetInstallParams) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MobclickLink.getInstallParams(YYPlatApplication.getCurrActivity(), false, umlinkAdapter);
                    }
                }, 500);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Turns a query string into a JSON object literal by text replacement: "a?x=1&y=2" becomes
     * "x=1&y=2", then x":"1","y":"2, then {"x":"1","y":"2"}. With no "?", substring(-1) throws,
     * the stack trace is printed and the whole input is wrapped unchanged.
     */
    public static String paramJson(String param) {
        try {
            int index = param.indexOf("?");
            param = param.substring(index);
            param = param.replace("?", "");
            param = param.replaceAll("=", "\":\"");
            param = param.replaceAll("&", "\",\"");
        } catch (Exception e) {
            e.printStackTrace();
        }
        param = "{\"" + param + "\"}";
        return param;
    }
}
