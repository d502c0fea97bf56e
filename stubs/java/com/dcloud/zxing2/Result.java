// Stand-in for DCloud's repackaged zxing Result: the decoded text.
package com.dcloud.zxing2;

public class Result {
    private final String text;

    public Result(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
