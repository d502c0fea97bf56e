/*
 * Wraps a JSON object string and reads string values from it by key, such as the token and pageURL
 * keys. The no-argument constructor leaves mData empty.
 */
package com.callavo.yyny.component.application.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.StringUtils;

public class OtherAppNotice {


    public static final String TOKEN_KEY = "token";
    public static final String PAGEURL_KEY = "pageURL";

    public String data;

    public JSONObject mData = new JSONObject();

    public OtherAppNotice() {

    }

    public OtherAppNotice(String data) {
        this.data = data;
        init();
    }

    private void init() {
        if (!StringUtils.isEmpty(data)) {
            mData = JSON.parseObject(data);
        }
    }

    /**
     * A missing key returns null, and a value that is not a string makes the cast throw
     * ClassCastException.
     */
    public String getData(String key) {
        return (String) mData.get(key);
    }


}
