// Stand-in for PictureSelector's selection model: instead of a gallery screen, forResult hands back
// the matching files in the shared Pictures, DCIM and Movies folders.
package com.luck.picture.lib;

import android.os.Environment;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureCropParameterStyle;
import com.luck.picture.lib.style.PictureParameterStyle;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class PictureSelectionModel {
    private static final List<String> IMAGES = Arrays.asList("jpg", "jpeg", "png", "gif", "webp", "bmp", "heic");
    private static final List<String> VIDEOS = Arrays.asList("mp4", "3gp", "mkv", "webm", "mov");
    private final int mode;
    private int maxSelectNum = 9;

    PictureSelectionModel(int mode) {
        this.mode = mode;
    }

    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        return this;
    }

    // Options of the gallery screen, which the stand-in does not show.
    public PictureSelectionModel loadImageEngine(ImageEngine engine) { return this; }
    public PictureSelectionModel setPictureStyle(PictureParameterStyle style) { return this; }
    public PictureSelectionModel setPictureCropStyle(PictureCropParameterStyle style) { return this; }
    public PictureSelectionModel minSelectNum(int num) { return this; }
    public PictureSelectionModel imageSpanCount(int count) { return this; }
    public PictureSelectionModel cameraFileName(String name) { return this; }
    public PictureSelectionModel selectionMode(int selectionMode) { return this; }
    public PictureSelectionModel isSingleDirectReturn(boolean on) { return this; }
    public PictureSelectionModel previewImage(boolean on) { return this; }
    public PictureSelectionModel isCamera(boolean on) { return this; }
    public PictureSelectionModel isZoomAnim(boolean on) { return this; }
    public PictureSelectionModel enableCrop(boolean on) { return this; }
    public PictureSelectionModel compress(boolean on) { return this; }
    public PictureSelectionModel compressQuality(int quality) { return this; }
    public PictureSelectionModel synOrAsy(boolean on) { return this; }
    public PictureSelectionModel isGif(boolean on) { return this; }
    public PictureSelectionModel openClickSound(boolean on) { return this; }
    public PictureSelectionModel videoMinSecond(int seconds) { return this; }
    public PictureSelectionModel minimumCompressSize(int kb) { return this; }
    public PictureSelectionModel isAndroidQTransform(boolean on) { return this; }

    /**
     * The listener runs before forResult returns, with no user choice; the real PictureSelector
     * opens its gallery activity and calls back only after the user confirms.
     */
    public void forResult(OnResultCallbackListener listener) {
        List<LocalMedia> result = new ArrayList<>();
        for (String dir : new String[]{Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_DCIM, Environment.DIRECTORY_MOVIES}) {
            collect(Environment.getExternalStoragePublicDirectory(dir), result);
        }
        listener.onResult(result);
    }

    private void collect(File dir, List<LocalMedia> result) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File file : files) {
            if (result.size() >= maxSelectNum) {
                return;
            }
            if (file.isDirectory()) {
                collect(file, result);
            } else if (matches(file.getName())) {
                result.add(new LocalMedia(file.getAbsolutePath()));
            }
        }
    }

    private boolean matches(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US);
        return (mode != PictureMimeType.ofVideo() && IMAGES.contains(ext))
                || (mode != PictureMimeType.ofImage() && VIDEOS.contains(ext));
    }
}
