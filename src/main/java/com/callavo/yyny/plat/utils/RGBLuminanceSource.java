/*
 * Reads every pixel of a Bitmap once, at construction, into a packed ARGB array and hands it to
 * zxing's own luminance source, which then receives every row and matrix request unchanged.
 */
package com.callavo.yyny.plat.utils;

import android.graphics.Bitmap;

import com.dcloud.zxing2.LuminanceSource;

// Luminance of an Android Bitmap, via zxing's RGBLuminanceSource over its ARGB pixels.
public class RGBLuminanceSource extends LuminanceSource {
    private final com.google.zxing.RGBLuminanceSource source;

    public RGBLuminanceSource(Bitmap bitmap) {
        super(bitmap.getWidth(), bitmap.getHeight());
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        // A stride equal to width packs rows back to back, so pixel (x, y) sits at index y*width +
        // x.
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        source = new com.google.zxing.RGBLuminanceSource(width, height, pixels);
    }

    @Override
    public byte[] getRow(int y, byte[] row) {
        return source.getRow(y, row);
    }

    @Override
    public byte[] getMatrix() {
        return source.getMatrix();
    }
}
