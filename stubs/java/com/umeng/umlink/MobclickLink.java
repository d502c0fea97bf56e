// Stand-in for Umeng link attribution: parses the link locally; there is no attribution server.
package com.umeng.umlink;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.util.HashMap;

public class MobclickLink {
    private static final String TAG = "MobclickLink";

    public static void handleUMLinkURI(Context context, Uri uri, UMLinkListener listener) {
        Log.i(TAG, "handleUMLinkURI " + uri);
        HashMap<String, String> params = new HashMap<>();
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        // The listener runs at once on the caller's thread; Umeng's calls back after asking its
        // server.
        listener.onLink(uri.getPath(), params);
    }

    public static void getInstallParams(Context context, boolean clipBoardEnabled, UMLinkListener listener) {
        Log.i(TAG, "getInstallParams " + clipBoardEnabled);
        listener.onError("-1: no install params (no attribution server)");
    }
}
