/*
 * Handles the page's init message: it sets YYPlatMsgRegistHandler.inited, then sends the login
 * token and any pending redirect to the page. When the launch notice on YYPlatApplication has
 * neither token nor pageURL, it replays a redirect or scheme saved in SPUtils and clears it.
 * Finally it posts either "atoken,<token>" or "noticeRedirect,<token>,<pageURL>" on the "message"
 * channel.
 */
package com.callavo.yyny.plat.handler;

import android.text.TextUtils;
import android.util.Log;

import com.absir.uniplugin.AbCenter;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.callavo.yyny.common.handler.YYPlatMsgRegistHandler;
import com.callavo.yyny.component.application.YYPlatApplication;
import com.callavo.yyny.component.application.model.OtherAppNotice;

public class InitHandler extends PlatMsgHandler {

    private static InitHandler INSTANCE;

    public static InitHandler getInstance() {
        if (INSTANCE == null) {
            synchronized (InitHandler.class) {
                if (INSTANCE == null) {
                    INSTANCE = new InitHandler();
                }
            }
        }
        return INSTANCE;
    }

    private InitHandler() {
        super("init");
    }

    @Override
    protected void msgHandler(String pluginName, String param) {
        super.msgHandler(pluginName, param);
        System.out.println("========schemeInfo===3333=====");
        YYPlatMsgRegistHandler.inited = true;
        OtherAppNotice notice = YYPlatApplication.notice;
        String token = notice.getData("token");
        String pageURL = notice.getData("pageURL");

        Log.i("init_token", token + "," + pageURL);
        // Saved values are read only when the notice carries neither a token nor a page URL.
        if (notice == null || ((StringUtils.isEmpty(token)) && (StringUtils.isEmpty(pageURL)))) {
            String notice_token = SPUtils.getInstance().getString("redirectToken");
            String notice_pageURL = SPUtils.getInstance().getString("redirectPageUrl");
            String scheme = SPUtils.getInstance().getString("scheme");
            // A saved page URL wins over a saved scheme; token "t1" and URL "/a" post "atoken,t1"
            // then "noticeRedirect,t1,/a".
            if (!StringUtils.isEmpty(notice_pageURL)) {
                String notice_info = notice_token + (StringUtils.isEmpty(notice_pageURL) ? "" : "," + notice_pageURL);
                AbCenter.ME().postEvent("message", "atoken," + notice_token);
                AbCenter.ME().postEvent("message", "noticeRedirect," + notice_info);
                // Blanking the saved values means each one is replayed at most once.
                SPUtils.getInstance().put("redirectToken", "");
                SPUtils.getInstance().put("redirectPageUrl", "");
            } else {
                if (StringUtils.isEmpty(scheme)) {
                    // With nothing saved and no notice data, the method returns before posting any
                    // atoken message.
                    return;
                }
                System.out.println("========schemeInfo===44444=====" + scheme);
                AbCenter.ME().postEvent("message", "scheme," + scheme);
                SPUtils.getInstance().put("scheme", "");
            }

        }
        // This also runs after a replay; with no page URL a null or empty token is sent as
        // "atoken," so the page still gets a token message.
        if (StringUtils.isEmpty(pageURL)) {
            Log.i("atoken", "" + token);
            if (TextUtils.isEmpty(token)) {
                token = "";
            }
            AbCenter.ME().postEvent("message", "atoken," + token);
        } else {
            String info = token + "," + pageURL;
            AbCenter.ME().postEvent("message", "noticeRedirect," + info);
        }
    }
}
