// Stand-in for PictureSelector's result listener.
package com.luck.picture.lib.listener;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

public interface OnResultCallbackListener {
    void onResult(List<LocalMedia> result);
}
