/*
 * Builds the visual styles for the PictureSelector gallery and crop screens used by
 * NativeUtil.nativeImgSelected. getDefaultStyle fills a new PictureParameterStyle with fixed
 * colors, using hex strings and context color resources, and with drawables from app and library
 * resources. getDefaultCropStyle builds the crop screen's style from fixed colors plus the
 * status-bar font flag of a style passed in, so the two screens handle status-bar text the same
 * way.
 */
package com.callavo.yyny.plat;

import android.content.Context;
import android.graphics.Color;

import androidx.core.content.ContextCompat;

import com.callavo.scloudfarm.R;
import com.luck.picture.lib.style.PictureCropParameterStyle;
import com.luck.picture.lib.style.PictureParameterStyle;

/**
 * 相册属性处理
 */

public class PictureParameterStyleUtils {
    /**
     * 默认样式
     */
    public static PictureParameterStyle getDefaultStyle(Context mContext) {
        // A new object is made on each call. Callers can change the returned style without
        // affecting other users, and NativeUtil's two separate calls produce two independent
        // instances.
        PictureParameterStyle mPictureParameterStyle = new PictureParameterStyle();
        mPictureParameterStyle.isChangeStatusBarFontColor = true;//白底黑字
        // Both number-style flags are off, so the check-number background assigned below does not
        // take effect unless one of them is switched on.
        mPictureParameterStyle.isOpenCompletedNumStyle = false;
        mPictureParameterStyle.isOpenCheckNumStyle = false;
        //状态栏背景色
        mPictureParameterStyle.pictureStatusBarColor = Color.parseColor("#ffffff");
        //标题栏背景色
        mPictureParameterStyle.pictureTitleBarBackgroundColor = Color.parseColor("#ffffff");
        // 标题下拉箭头
        mPictureParameterStyle.pictureTitleUpResId = R.mipmap.ic_orange_arrow_up;
        // The up and down arrows must come as a pair because the title arrow switches between
        // them.
        mPictureParameterStyle.pictureTitleDownResId = R.mipmap.ic_orange_arrow_down;
        // 相册文件夹列表模式勾选样式
        mPictureParameterStyle.pictureFolderCheckedDotStyle = com.luck.picture.lib.R.drawable.picture_orange_oval;
        // returnIcon图标
        mPictureParameterStyle.pictureLeftBackIcon = R.mipmap.back_left_arrow_gray;
        // 标题栏字体颜色
        mPictureParameterStyle.pictureTitleTextColor = ContextCompat.getColor(mContext,R.color.picture_color_black);
        // 取消按钮字体颜色
        mPictureParameterStyle.pictureCancelTextColor = ContextCompat.getColor(mContext,R.color.picture_color_black);
        //選擇框勾選样式;
        mPictureParameterStyle.pictureCheckedStyle = com.luck.picture.lib.R.drawable.picture_checkbox_selector;
        // 选择栏背景色
        mPictureParameterStyle.pictureBottomBgColor = ContextCompat.getColor(mContext,com.luck.picture.lib.R.color.picture_color_fa);
        // 已完成数字背景样式
        mPictureParameterStyle.pictureCheckNumBgStyle = com.luck.picture.lib.R.drawable.picture_num_oval;
        // 预览字体颜色
        mPictureParameterStyle.picturePreviewTextColor = ContextCompat.getColor(mContext,R.color.rangeSlider);
        // 不可预览字体颜色
        mPictureParameterStyle.pictureUnPreviewTextColor = ContextCompat.getColor(mContext,R.color.picture_color_9b);
        // 已完成字体颜色
        mPictureParameterStyle.pictureCompleteTextColor = ContextCompat.getColor(mContext,R.color.rangeSlider);
        // 不可完成字体颜色
        mPictureParameterStyle.pictureUnCompleteTextColor = ContextCompat.getColor(mContext,R.color.picture_color_9b);
        // 预览界面底部背景色
        mPictureParameterStyle.picturePreviewBottomBgColor = ContextCompat.getColor(mContext,com.luck.picture.lib.R.color.picture_color_grey_3e);
        // 外部预览界面删除按钮样式
        mPictureParameterStyle.pictureExternalPreviewDeleteStyle = com.luck.picture.lib.R.drawable.picture_icon_delete;
        // 外部预览界面是否显示删除按钮
        mPictureParameterStyle.pictureExternalPreviewGonePreviewDelete = true;
        // 设置NavBar Color SDK Version>=21 生效
        mPictureParameterStyle.pictureNavBarColor = Color.parseColor("#393a3e");
        // Each Color.parseColor above throws IllegalArgumentException on a malformed string, so a
        // bad edit to a hex literal fails at the first gallery open.
        return mPictureParameterStyle;
    }

    /**
     * 默认裁剪样式
     */
    public static PictureCropParameterStyle getDefaultCropStyle(Context mContext, PictureParameterStyle mPictureParameterStyle) {
        // The last argument copies the given style's isChangeStatusBarFontColor, so callers should
        // pass the same style they use for the gallery.
        return new PictureCropParameterStyle(
                Color.parseColor("#4A4F4F"),
                Color.parseColor("#4A4F4F"),
                Color.parseColor("#393a3e"),
                ContextCompat.getColor(mContext, R.color.white),
                mPictureParameterStyle.isChangeStatusBarFontColor);
    }
}
