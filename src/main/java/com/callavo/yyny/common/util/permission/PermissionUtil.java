package com.callavo.yyny.common.util.permission;

import android.content.Context;
import android.os.Build;

/**
 * 权限请求工具类
 */
public class PermissionUtil {

    /**
     * 请求权限
     *
     * @param context  context,activity或fragment中均可使用
     * @param permission  a permission array. for eg: Manifest.permission.WRITE_EXTERNAL_STORAGE
     * @param listener  The callback listener when permission request finished
     */
    public static void requestPermissions(Context context, String[] permission, OnPermissionListener listener) {
        // Fails fast instead of letting the helper activity or callback hit a null later.
        if (context == null || listener == null) {
            throw new NullPointerException("context参数为空，或者listener参数为空");
        }
        // API 22 and below grant permissions at install time, so success is reported at once
        // without asking.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            //6.0以下直接调用成功方法
            listener.onPermissionGranted();
        } else {
            // From API 23 the request runs in a helper activity, which reports the result to
            // listener.
            RequestPermissionsHelpActivity.start(context,permission, listener);
        }
    }


    /**
     * 权限请求监听
     */
    public interface OnPermissionListener {

        /**
         * 权限请求成功回调，用户也可能授权之前已经授予，或者系统版本低于6.0
         */
        void onPermissionGranted();

        /**
         * 权限请求失败回调
         */
        void onPermissionDenied();
    }
}
