// Stand-in for DCloud's repackaged zxing HybridBinarizer: wraps com.google.zxing's.
package com.dcloud.zxing2.common;

import com.dcloud.zxing2.LuminanceSource;

public class HybridBinarizer {
    public final com.google.zxing.common.HybridBinarizer binarizer;

    public HybridBinarizer(LuminanceSource source) {
        binarizer = new com.google.zxing.common.HybridBinarizer(source);
    }
}
