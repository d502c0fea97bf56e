/*
 * Builds a share payload of title, image URI and type with a nested callback object, and turns it
 * into a JSON string with fastjson. Callers chain addRegParas and setUserUri on one instance, then
 * call serialize. The callback's para string is rebuilt from its data map only inside addRegParas,
 * so serialize reflects only the parameters added that way.
 */
package com.callavo.yyny.common.util.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.blankj.utilcode.util.StringUtils;
import com.callavo.yyny.common.network.Api;

public class ShareReg {

    public String title = "";

    public String imageUri = "";

    public String type = "plt";

    public RegCallback reg = new RegCallback();

    public ShareReg() {
    }

    public ShareReg(String title, String imageUri, String type) {
        this.title = title;
        this.imageUri = imageUri;
        this.type = type;
    }

    public static ShareReg getShareRegModel(String title, String imageUri, String type) {
        return new ShareReg(title, imageUri, type);
    }

    /**
     * Each call re-serializes the whole map into para, so a repeated key overwrites the earlier
     * value in both data and para.
     */
    public ShareReg addRegParas(String key, String value) {
        reg.addParam(key, value).serializeParas();
        return this;
    }

    /**
     * A null or empty userUri falls back to Api.YX_H5_DOMAIN.
     */
    public ShareReg setUserUri(String userUri) {
        if (StringUtils.isEmpty(userUri)) {
            reg.setUri(Api.YX_H5_DOMAIN);
        } else {
            reg.setUri(userUri);
        }
        return this;
    }


    public String serialize() {
        return JSON.toJSONString(this);
    }


    /**
     * 子model
     */
    public static class RegCallback {
        public final String notify = "yx";
        public String para = "";
        /**
         * Left out of the JSON output, so its contents appear there only as the string copy held
         * in para.
         */
        @JSONField(serialize = false)
        public JSONObject data = new JSONObject();
        public String uri = "";

        public RegCallback() {

        }

        public RegCallback setUri(String uri) {
            this.uri = uri;
            return this;
        }

        public RegCallback addParam(String key, String value) {
            data.put(key, value);
            return this;
        }

        public String serializeParas() {
            return para = data.toJSONString();
        }
    }

}
