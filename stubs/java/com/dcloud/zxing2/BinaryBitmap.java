// Stand-in for DCloud's repackaged zxing BinaryBitmap: wraps com.google.zxing's.
package com.dcloud.zxing2;

import com.dcloud.zxing2.common.HybridBinarizer;

public class BinaryBitmap {
    public final com.google.zxing.BinaryBitmap bitmap;

    public BinaryBitmap(HybridBinarizer binarizer) {
        bitmap = new com.google.zxing.BinaryBitmap(binarizer.binarizer);
    }
}
