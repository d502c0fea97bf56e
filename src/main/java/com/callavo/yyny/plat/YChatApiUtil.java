/*
 * Calls the chat service's HTTP API through OkHttpManager. The base URL is fixed once from the
 * environment setting, and the stored chat login token authenticates each request through a
 * "btoken" header.
 */
package com.callavo.yyny.plat;

import com.alibaba.fastjson.JSONArray;
import com.callavo.yyny.common.config.Env;
import com.callavo.yyny.common.network.base.IRequestCallback;
import com.callavo.yyny.common.network.model.newychat.LoginData;
import com.callavo.yyny.common.network.okhttp.OkHttpManager;

public class YChatApiUtil {
    private static YChatApiUtil instance = new YChatApiUtil();
    public static YChatApiUtil getInstance(){
        return  instance;
    }
    /**
     * Chosen once at class initialisation: scene 0 selects the https host and any other value
     * selects the http one.
     */
    private static final String YCHAT_DOMAIN = Env.EnvScene.PRODUCT.scene == 0?"https://api.chatservice.example/api":"http://dev.chatservice.example/api";
    private static final String YX_NEW_HEADER_BTOKEN = "btoken";

    /**
     * Requires saved login info, because loginData.token is read directly and a null result would
     * throw NullPointerException. The body is a one-element JSON array such as ["m1"], sent as
     * text/plain.
     */
    public void updatePushMsgState(String msgId,IRequestCallback callback){
        LoginData loginData = NativeUtil.getYChatLoginInfo();
        JSONArray list = new JSONArray();
        list.add(msgId);
        OkHttpManager.getInstance().url(YCHAT_DOMAIN+"/C/updateNewMsgPushState")
                .setHeader(YX_NEW_HEADER_BTOKEN,loginData.token)
                .post(list.toJSONString(),"text/plain; charset=UTF-8")
                .buildReq().execute(callback);
    }
}
