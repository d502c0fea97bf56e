/*
 * Gives each environment scene an int code: PRODUCT is 0, DEV is 1.
 */
package com.callavo.yyny.common.config;

public class Env {
    public enum EnvScene {
        PRODUCT(0), DEV(1);

        public final int scene;

        EnvScene(int scene) {
            this.scene = scene;
        }
    }
}
