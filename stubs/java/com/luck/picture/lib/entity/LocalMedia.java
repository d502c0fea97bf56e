// Stand-in for PictureSelector's LocalMedia: one picked file.
package com.luck.picture.lib.entity;

public class LocalMedia {
    private String path;

    public LocalMedia(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    // The stand-in makes no Android Q copy, so the copy path is the file's own path.
    public String getAndroidQToPath() {
        return path;
    }
}
