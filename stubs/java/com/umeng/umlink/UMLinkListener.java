// Stand-in for Umeng link attribution's listener.
package com.umeng.umlink;

import android.net.Uri;

import java.util.HashMap;

public interface UMLinkListener {
    void onLink(String path, HashMap<String, String> query_params);

    void onInstall(HashMap<String, String> query_params, Uri uri);

    void onError(String error);
}
