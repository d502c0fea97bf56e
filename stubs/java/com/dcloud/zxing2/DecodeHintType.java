// Stand-in for DCloud's repackaged zxing DecodeHintType: maps by name to com.google.zxing's.
package com.dcloud.zxing2;

public enum DecodeHintType {
    /**
     * Only CHARACTER_SET here, while zxing defines more hints.
     */
    CHARACTER_SET;

    public com.google.zxing.DecodeHintType toZxing() {
        return com.google.zxing.DecodeHintType.valueOf(name());
    }
}
