// Stand-in for DCloud's repackaged zxing ChecksumException.
package com.dcloud.zxing2;

public class ChecksumException extends Exception {
    public ChecksumException(Throwable cause) {
        super(cause);
    }
}
