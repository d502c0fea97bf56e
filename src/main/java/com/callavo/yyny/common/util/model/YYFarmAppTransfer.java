/*
 * Holds a token, an id and a page index as strings and renders them as JSON with fastjson. Both
 * factories start pageIndex at "0".
 */
package com.callavo.yyny.common.util.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

public class YYFarmAppTransfer implements Serializable {
    public String token;
    public String id;

    public String pageIndex;

    public YYFarmAppTransfer(String token, String id) {
        this.token = token;
        this.id = id;
        this.pageIndex = "0";
    }

    public static YYFarmAppTransfer getModel(String token, String id) {
        return new YYFarmAppTransfer(token, id);
    }

    public String serialize() {

        return JSON.toJSONString(this);
    }

    /**
     * A null or empty type keeps pageIndex at "0", so getModel(t, i, "") gives the same result as
     * getModel(t, i).
     */
    public static YYFarmAppTransfer getModel(String token, String id, String type) {
        YYFarmAppTransfer model = new YYFarmAppTransfer(token, id);
        if (TextUtils.isEmpty(type)) {
            model.pageIndex = "0";
        } else {
            model.pageIndex = type;
        }
        return model;
    }

}
