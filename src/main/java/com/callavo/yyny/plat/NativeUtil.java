/*
 * Static Android helpers used by the plat layer. nativeImgSelected opens a PictureSelector
 * gallery, styled by PictureParameterStyleUtils, and passes the picked media to a callback after
 * adjusting paths for newer Android versions. notificationShow posts a notification on a channel
 * that it registers on first use. The save/get pairs keep a token, serialized login data, a
 * uuid-to-calendarId object and per-user team lists in SPUtils' default preferences, under the
 * KEY_ constants. Each getter reads back exactly what its saver wrote. getMime maps a file name's
 * extension to a MIME type.
 */
package com.callavo.yyny.plat;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.core.app.NotificationCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.callavo.yyny.common.network.model.newychat.LoginData;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class NativeUtil {
    public static final String KEY_PLAT_TOKEN = "plat_token";
    public static final String KEY_YCHAT_LOGIND_DATA = "ychat_login_data";
    /**
     * The trailing space is part of the stored preference key; changing it would lose access to
     * entries already saved.
     */
    public static final String KEY_CALENDAR_EVENT_TAG = "CALENDAR_EVENT_TAG ";
    public static final String KEY_OBSERVED_TEAM = "observed_team";
    /**
     * The callback runs on every result, including an empty one. Its list holds the same
     * LocalMedia objects, with paths possibly rewritten.
     */
    public static void nativeImgSelected(Activity activity, int mode, boolean isCamera, int maxNum, NativeImgSelectedCallback selectedCallback){
        PictureSelector.create(activity)
                .openGallery(mode)//，全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .loadImageEngine(GlideEngine.getInstance())
                .setPictureStyle(PictureParameterStyleUtils.getDefaultStyle(activity))
                .setPictureCropStyle(PictureParameterStyleUtils.getDefaultCropStyle(activity,PictureParameterStyleUtils.getDefaultStyle(activity)))
                .maxSelectNum(maxNum<=0?9:maxNum)// 最大图片选择数量 int
                .minSelectNum(1)// 最小选择数量 int
                .imageSpanCount(4)// 每行显示个数 int
                .cameraFileName("")    ////设置拍照或录制保存的图片路径名
                .selectionMode(PictureConfig.MULTIPLE)//多选
                .isSingleDirectReturn(false)//;单选模式下是否直接返回 PictureConfig.SINGLE模式下有效
                .previewImage(true)// 是否可预览图片 true or false
                .isCamera(isCamera)// 是否显示拍照按钮 true or false
                .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                .enableCrop(false)//是否裁剪 true or false
                .compress(true)// 是否压缩 true or false
                .compressQuality(90)// 图片压缩后输出质量 0~ 100
                .synOrAsy(true)//同步true或异步false 压缩 默认同步
                .isGif(true)// 是否显示gif图片 true or false
                .openClickSound(false)// 是否开启点击声音 true or false
                .videoMinSecond(5)//显示多少秒以内的视频or音频也可适用 int
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .isAndroidQTransform(true)
                .forResult(new OnResultCallbackListener() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        if(result.size()>0){
                            for(LocalMedia localMedia:result){
                                // On Android 9 (P) and earlier the original path is kept. On later
                                // versions getPath is overwritten with the Android Q copy path, so
                                // consumers read that path instead.
                                localMedia.setPath(DeviceUtils.getSDKVersionCode()<=Build.VERSION_CODES.P?localMedia.getPath():localMedia.getAndroidQToPath());
                            }
                        }
                        selectedCallback.selected(result);
                    }
                });
    }
    public interface NativeImgSelectedCallback{
        void selected(List<LocalMedia> data);
    }

    public static final String CHANNEL_ID_FOR_YCHAT   = "ychat";
    public static final String CHANNEL_NAME_FOR_YCHAT = "乙信通知";
    public static final String CHANNEL_DESC_FOR_YCHAT = "乙信消息通知";

    public static void notificationShow(Context context, String title,String text){
        NotificationManager nManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//如果是android 8.0以上的系统
            // The channel is created only when missing, so the importance and lock-screen settings
            // below apply only when the channel is first registered.
            NotificationChannel channel = nManager.getNotificationChannel(CHANNEL_ID_FOR_YCHAT);
            if (channel == null) {//如果指定ID的通知渠道不存在
                channel = new NotificationChannel(CHANNEL_ID_FOR_YCHAT, CHANNEL_NAME_FOR_YCHAT, NotificationManager.IMPORTANCE_LOW);
                channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);//锁屏不显示
                channel.setDescription(CHANNEL_DESC_FOR_YCHAT);
                nManager.createNotificationChannel(channel);//向系统注册该通知渠道
            }
        }
        //交给系统发送通知，通知id为0
        NotificationCompat.Builder notification = new NotificationCompat.Builder(context, CHANNEL_ID_FOR_YCHAT)
                .setSmallIcon(com.callavo.scloudfarm.R.drawable.platform_icon)
                .setContentTitle(title)
                .setContentText(text)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)//设置提醒的等级
                .setAutoCancel(true);//设置通知是否自动消失
        // A fixed id of 0 means each call replaces the previous notification from this method
        // instead of stacking a new one.
        nManager.notify(0,notification.build());


    }

    public static void savePlatToken(String token){
        SPUtils.getInstance().put(KEY_PLAT_TOKEN,token);
    }
    public static String getPlatToken(){
        return SPUtils.getInstance().getString(KEY_PLAT_TOKEN);
    }

    public static void saveYChatLoginInfo(LoginData data){
        // Stored as a Gson JSON string; getYChatLoginInfo parses it back into LoginData.
        SPUtils.getInstance().put(KEY_YCHAT_LOGIND_DATA,GsonUtils.toJson(data));
    }

    public static LoginData getYChatLoginInfo(){
        String json = SPUtils.getInstance().getString(KEY_YCHAT_LOGIND_DATA);
        // Returns null when no login data has been saved.
        if(TextUtils.isEmpty(json)){
            return null;
        }
        return GsonUtils.fromJson(json,LoginData.class);
    }

    /**
     * Keeps one JSON object that maps uuid to calendarId. An empty or null calendarId deletes the
     * mapping, so save("u1","7") followed by save("u1","") leaves "{}".
     */
    public static void saveCalendarEvent(String uuid,String calendarId){
        JSONObject info = JSON.parseObject(SPUtils.getInstance().getString(KEY_CALENDAR_EVENT_TAG));
        // When nothing parses from storage, the method starts with a fresh object instead of
        // failing.
        if(info == null){
            info = new JSONObject();
        }
        if(TextUtils.isEmpty(calendarId)){
            info.remove(uuid);
        }else{
            info.put(uuid,calendarId);
        }
        SPUtils.getInstance().put(KEY_CALENDAR_EVENT_TAG,info.toJSONString());
    }
    public static String getCalendarEventId(String uuid){
        JSONObject info = JSON.parseObject(SPUtils.getInstance().getString(KEY_CALENDAR_EVENT_TAG));
        if(info == null){
            // Returns null when no map is stored; info.getString also gives null for an unknown
            // uuid.
            return null;
        }
        return info.getString(uuid);
    }
    /**
     * Merges teamIds into the list stored for yxId and keeps insertion order. Duplicates are
     * dropped only against ids already stored: stored ["a"] plus ["a","b"] gives ["a","b"], but a
     * first save of ["x","x"] keeps both entries.
     */
    public static void saveObservedTeam(String yxId,List<String> teamIds){
        String json = SPUtils.getInstance().getString(KEY_OBSERVED_TEAM);
        Map<String,List<String>> info = GsonUtils.fromJson(json,Map.class);
        if(info == null){
            info = new HashMap<String,List<String>>();
        }
        List<String> teams = info.get(yxId);
        if(teams == null){
            teams = new ArrayList<>();
            teams.addAll(teamIds);
        }else{
            for(String team:teamIds){
                if(!teams.contains(team)){
                    teams.add(team);
                }
            }
        }
        info.put(yxId,teams);
        SPUtils.getInstance().put(KEY_OBSERVED_TEAM,GsonUtils.toJson(info));
    }
    /**
     * Returns the first stored team id for yxId that ends with tag, in saved order. With teams
     * ["t_12","t_34"] and tag "34" it returns "t_34". It returns null when there is no map, no
     * list or no match.
     */
    public static String getObservedTeam(String yxId,String tag){
        String json = SPUtils.getInstance().getString(KEY_OBSERVED_TEAM);
        Map<String,List<String>> info = GsonUtils.fromJson(json,Map.class);
        if(info == null){
            return null;
        }
        List<String> teams = info.get(yxId);
        if(teams != null) {
            for (String teamId : teams) {
                if (teamId.endsWith(tag)) {
                    return teamId;
                }
            }
        }
        return null;
    }

    public static String getMime(String file) {
        int point = file.lastIndexOf(".");
        if(point == -1){
            return "file/*";
        }
        // Only the text after the last dot counts, so "a.tar.gz" gives "gz". Locale.US keeps
        // lowercasing the same on every device locale, so "IMG.JPG" looks up "jpg".
        String ext = file.substring(point+1).toLowerCase(Locale.US);
        String defaultMime = "file/*";
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        if (!TextUtils.isEmpty(mime)) {
            return mime;
        }
        return defaultMime;
    }

}
