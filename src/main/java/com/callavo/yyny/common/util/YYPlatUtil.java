/*
 * Opens the farm app by its package name and passes the page's token, id and type as a "transfer"
 * extra. When the package has no launch intent, it shows a toast and stops.
 */
package com.callavo.yyny.common.util;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ToastUtils;
import com.callavo.yyny.common.util.model.YYFarmAppTransfer;

public class YYPlatUtil {
    public static final String YY_FARM_PACKAGE = "com.callavo.yyfarm";

    // param: the page's JSON with token, id and type.
    public static void openYYFarmApp(Context context, String param) {
        JSONObject json = JSON.parseObject(param);
        YYFarmAppTransfer transfer = YYFarmAppTransfer.getModel(json.getString("token"), json.getString("id"), json.getString("type"));
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(YY_FARM_PACKAGE);
        if (intent == null) {
            ToastUtils.showLong("未安装农场App");
            return;
        }
        // NEW_TASK is needed because the context passed in need not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("transfer", transfer);
        context.startActivity(intent);
    }
}
