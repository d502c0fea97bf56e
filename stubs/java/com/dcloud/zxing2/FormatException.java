// Stand-in for DCloud's repackaged zxing FormatException.
package com.dcloud.zxing2;

public class FormatException extends Exception {
    public FormatException(Throwable cause) {
        super(cause);
    }
}
