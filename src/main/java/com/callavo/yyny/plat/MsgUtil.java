/*
 * Sends commands to the hosting platform layer as single strings of the form "cmd,payload" through
 * the AbCenter event bus. The public post* methods only choose a command name and a payload,
 * either a map or a plain string, and then hand off to one of two builders. postMessageToPlat
 * sends under the event name "message", and postMessageToApp sends under "postMessage". Both
 * builders also log the same string. One eager instance is shared through getInstance.
 */
package com.callavo.yyny.plat;

import android.util.Log;

import com.absir.uniplugin.AbCenter;
import com.blankj.utilcode.util.GsonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MsgUtil {
    private AbCenter abCenter;
    /**
     * Created eagerly when the class initialises, so AbCenter.ME() in the constructor runs at that
     * moment, once.
     */
    private static MsgUtil instance = new MsgUtil();
    public static MsgUtil getInstance(){
        return  instance;
    }
    private MsgUtil(){
        abCenter = AbCenter.ME();
    }

    public void postLoginAction(){
        // An empty string rather than null gives the payload "login," instead of "login,null".
        postMessageToPlat("login",null,"");
    }

    public void postShareAction(Map<String,Object> shareData){
        postMessageToPlat("share",shareData,null);
    }

    public void postShare2CallPlatShareMethod(Map<String,Object> shareData,String scene) {
        // Writes into the caller's map, so these keys stay visible to the caller afterwards, and
        // an unmodifiable map would throw UnsupportedOperationException.
        shareData.put("provider","weixin");
        shareData.put("scene",scene);
        shareData.put("type","0");
        postMessageToPlat("shortViodeShare",shareData,null);
    }

    public void postVideoFilePathAction(String videoPath){
        postMessageToPlat("resolveLocalFileSystemURL",null,videoPath);
    }

    public void postImgFilePathAction(List<String> imgData){
        Map<String,Object> map = new HashMap<>();
        map.put("selected",imgData);
        postMessageToPlat("chooseImage",map,null);
    }
    public void postChannelAction(String channel){
        postMessageToPlat("getChannel",null,channel);
    }

    public void postTeamUnread(String teamId, Map<String, Object> unreadInfo) {
        // Mutates the caller's map too and overwrites any existing "key" entry with teamId.
        unreadInfo.put("key",teamId);
        postMessageToPlat("appkeyteamunread",unreadInfo,null);
    }
    public void postVillagetid(String tid){
        postMessageToPlat("villageteamid",null,tid);
    }
    /**
     * 录入日历加载日历成功后反馈日历信息给plat
     */
    public void postCalendarReminderHandlerMsg(String type,String data){
        Map<String ,Object> info = new HashMap<>();
        info.put("type",type);
        info.put("state",data);
        postMessageToPlat("schedule",info,null);
    }

    /**
     * A non-null data map wins and str is then ignored. If both are null, StringBuilder appends
     * "null". For example, ("getChannel", null, "huawei") gives "getChannel,huawei".
     */
    protected void postMessageToPlat(String cmd, Map<String, Object> data,String str) {
        StringBuilder sb = new StringBuilder(cmd);
        sb.append(",");
        if(data != null) {
            sb.append(GsonUtils.toJson(data));
        }else {
            sb.append(str);
        }
        abCenter.postEvent("message",sb.toString());
        Log.i("notice-plat",sb.toString());
    }
    public void postYchatAlbumUploadData2App(String msgid, List<String> url,String mime) {
        Map<String ,Object> data = new HashMap<>();
        data.put("result", msgid);
        data.put("url", url);
        data.put("mime", mime);
        postMessageToApp("uploadMsg",data,null);
    }

    protected void postMessageToApp(String cmd, Map<String, Object> data,String str) {
        StringBuilder sb = new StringBuilder(cmd);
        sb.append(",");
        if(data != null) {
            sb.append(GsonUtils.toJson(data));
        }else {
            sb.append(str);
        }
        // Looks up AbCenter.ME() on each call instead of using the cached abCenter field.
        AbCenter.ME().postEvent("postMessage",sb.toString());
        Log.i("notice-app",sb.toString());
    }

}
