/*
 * Opens the native media picker for a request and returns the chosen file paths. msgHandler reads
 * a three-element "args" array (media kind, single or multiple, maximum count), turns it into
 * picker settings and calls NativeUtil.nativeImgSelected on the current activity. Its callback
 * collects each LocalMedia path and posts the list through MsgUtil.postImgFilePathAction.
 */
package com.callavo.yyny.plat.handler;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.callavo.yyny.component.application.YYPlatApplication;
import com.callavo.yyny.plat.MsgUtil;
import com.callavo.yyny.plat.NativeUtil;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class ChooseImageHandler extends PlatMsgHandler {

    private Context context;

    private static ChooseImageHandler INSTANCE;

    public static ChooseImageHandler getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (ChooseImageHandler.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ChooseImageHandler(context);
                }
            }
        }
        return INSTANCE;
    }

    public ChooseImageHandler(Context context) {
        super("chooseImage");
        this.context = context;
    }

    @Override
    protected void msgHandler(String pluginName, String param) {
        super.msgHandler(pluginName, param);
        JSONObject jsonObject = JSON.parseObject(param);
        if (jsonObject == null) {
            return;
        }
        JSONArray args = jsonObject.getJSONArray("args");

        // An args array with anything other than exactly three entries is ignored with no reply.
        if (args.size() != 3) {
            return;
        }
        // Values other than 0 and 1 fall through to video only, so 5 selects video.
        int arg0 = (int) args.get(0);//0,*, 1,图片 2,视频
        int mime;
        if (arg0 == 0) {
            mime = PictureMimeType.ofAll();
        } else if (arg0 == 1) {
            mime = PictureMimeType.ofImage();
        } else {
            mime = PictureMimeType.ofVideo();
        }
        int arg1 = (int) args.get(1);
        int chooseMode;
        // Only 1 enables multiple selection; every other value means single.
        if (arg1 == 1) {
            chooseMode = PictureConfig.MULTIPLE;
        } else {
            chooseMode = PictureConfig.SINGLE;
        }
        int maxSelectNum = (int) args.get(2);
        // Single mode always caps the count at one, and a non-positive maximum also becomes one;
        // args [1,1,0] allow one image, [1,1,9] up to nine.
        if (chooseMode == PictureConfig.SINGLE || maxSelectNum <= 0) {
            maxSelectNum = 1;
        }
        // Selection finishes asynchronously; the lambda runs when the picker hands back its
        // result.
        NativeUtil.nativeImgSelected(YYPlatApplication.getCurrActivity(), mime, false, maxSelectNum,
                list -> {
                    List<String> pathList = new ArrayList<>();

                    // A null list still posts an empty path list, so the caller gets a reply
                    // either way.
                    if (list != null) {
                        for (LocalMedia localMedia : list) {
                            pathList.add(localMedia.getPath());
                        }
                    }
                    MsgUtil.getInstance().postImgFilePathAction(pathList);
                });
    }
}
