// Stand-in for DCloud's repackaged zxing NotFoundException.
package com.dcloud.zxing2;

public class NotFoundException extends Exception {
    public NotFoundException(Throwable cause) {
        super(cause);
    }
}
