// Stand-in for DCloud's repackaged zxing LuminanceSource: hands on to com.google.zxing.
package com.dcloud.zxing2;

public abstract class LuminanceSource extends com.google.zxing.LuminanceSource {
    protected LuminanceSource(int width, int height) {
        super(width, height);
    }
}
