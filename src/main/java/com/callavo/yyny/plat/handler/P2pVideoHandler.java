/*
 * Handles the "p2p_video" platform message by asking the server for a customer-service contact and
 * reporting the outcome only through toasts. msgHandler first reads the stored login info and
 * stops with a login toast when there is none. Otherwise it posts an empty plain-text body to
 * Api.YX_NEW_KEFU with the login token in the "btoken" header. The callback reads the JSONArray
 * reply as a status code at index 0 and a contact name at index 1.
 */
package com.callavo.yyny.plat.handler;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.callavo.yyny.common.network.Api;
import com.callavo.yyny.common.network.base.BCode;
import com.callavo.yyny.common.network.base.IRequestCallback;
import com.callavo.yyny.common.network.model.newychat.LoginData;
import com.callavo.yyny.common.network.okhttp.OkHttpManager;
import com.callavo.yyny.plat.NativeUtil;

public class P2pVideoHandler extends PlatMsgHandler {
    private static P2pVideoHandler INSTANCE;

    /**
     * Lazily creates the instance under a class lock; creating it also registers the handler
     * through the superclass constructor.
     */
    public static P2pVideoHandler getInstance(){
        if(INSTANCE == null){
            synchronized(P2pVideoHandler.class){
                if(INSTANCE == null){
                    INSTANCE = new P2pVideoHandler();
                }
            }
        }
        return INSTANCE;
    }

    public P2pVideoHandler() {
        // Registers with AbCenter under "p2p_video", so messages of that name reach msgHandler.
        super("p2p_video");
    }

    @Override
    protected void msgHandler(String msgType, String text) {
        super.msgHandler(msgType, text);
        LoginData loginData = NativeUtil.getYChatLoginInfo();
        if (loginData == null) {
            ToastUtils.showLong("请先登录!");
            return;
        }
        // Logs the whole login record, token included, as JSON.
        Log.i("Login-Data", JSON.toJSONString(loginData));
        OkHttpManager.getInstance().url(Api.YX_NEW_KEFU).setHeader("btoken", loginData.token).post("", "text/plain; charset=UTF-8").buildReq().execute(new IRequestCallback<JSONArray>() {
            @Override
            public void success(JSONArray result) {
                // A string in slot 0 is treated as an error reply, e.g. ["busy", ...] gives the
                // retry toast without reading slot 1.
                if(result.get(0) instanceof String){
                    ToastUtils.showLong("请稍后再试");
                    return;
                }
                Integer code = result.getInteger(0);
                Object data = result.get(1);
                // Only code 1 with a non-null slot 1 goes on: [1, "A"] shows the connecting toast
                // with "A", while [0, "A"] or [1, null] falls to the busy toast.
                if(code == 1 && data != null){
                    String name = result.getString(1);
                    // An empty name counts as busy, the same as a non-1 code.
                    if(StringUtils.isEmpty(name)){
                        ToastUtils.showLong("客服正忙，请稍后再试!");
                        return;
                    }
                    ToastUtils.showLong("与客服"+ name + "连接中");
                    Log.i("Prepare-To-Video", name);
                }else{
                    ToastUtils.showLong("客服正忙，请稍后再试!");
                }
            }

            @Override
            public void failure(BCode code) {
                // Transport failures and thrown exceptions both end in this same generic toast.
                ToastUtils.showLong("p2p_video:请稍后再试");
            }

            @Override
            public void exception(Throwable throwable) {
                ToastUtils.showLong("p2p_video:请稍后再试");
            }

            @Override
            public void complete() {

            }
        });
    }
}
