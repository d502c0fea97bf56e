package com.callavo.yyny.common.network.base;

// Error of an answer other than 2xx: HTTP status code and message.
public class BCode {
    /**
     * Filled from response.code() and response.message() for non-2xx answers.
     */
    public int code;
    public String message;

    public BCode(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
