/*
 * PRODUCT.scene is 0, so both conditions are true and the HTTPS production domains are chosen; the
 * two endpoint URLs are paths appended to the API domain.
 */
package com.callavo.yyny.common.network;

import com.callavo.yyny.common.config.Env;

public class Api {
    private static final String API_DOMAIN = Env.EnvScene.PRODUCT.scene == 0 ? "https://api.yyny.example/api" : "http://dev-api.yyny.example/api";
    public static final String YX_H5_DOMAIN = Env.EnvScene.PRODUCT.scene == 0 ? "https://h5.yyny.example" : "http://dev-h5.yyny.example";
    public static final String YX_NEW_KEFU = API_DOMAIN + "/C/assignKefu";
    public static final String VIDEO_CALL_REFUSE = API_DOMAIN + "/C/refuseVideoCall";
}
