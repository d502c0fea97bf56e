/*
 * Turns the screen on when a "wakeup" message with a non-empty parameter arrives, then shows a
 * login toast if no login info is stored. The parameter's content is not read beyond the emptiness
 * check. wakeUpAndUnlock gets PowerManager and KeyguardManager from the Context captured by the
 * first getInstance call.
 */
package com.callavo.yyny.plat.handler;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;
import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.callavo.yyny.common.network.model.newychat.LoginData;
import com.callavo.yyny.plat.NativeUtil;

public class WakeupHandler extends PlatMsgHandler {
    private static WakeupHandler INSTANCE;

    /**
     * Taken from the first getInstance call; later context arguments are ignored.
     */
    private Context context;
    public static WakeupHandler getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (WakeupHandler.class) {
                if (INSTANCE == null) {
                    INSTANCE = new WakeupHandler(context);
                }
            }
        }
        return INSTANCE;

    }
    public WakeupHandler(Context context) {
        super("wakeup");
        this.context = context;
    }

    @Override
    protected void msgHandler(String msg, final String params) {
        super.msgHandler(msg, params);
        if(TextUtils.isEmpty(params)){
            return;
        }
        wakeUpAndUnlock();
        LoginData loginData = NativeUtil.getYChatLoginInfo();
        // The screen is woken before this check, so it lights up even when the user is logged out.
        if(loginData == null){
            ToastUtils.showLong("请先登录!");
        }

    }

    private void wakeUpAndUnlock() {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // ACQUIRE_CAUSES_WAKEUP makes acquiring turn the screen on rather than only keeping it on,
        // and SCREEN_BRIGHT_WAKE_LOCK asks for full brightness.
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP |
                PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "bright");
        wl.acquire(1000);//点亮屏幕
        // The 1000 ms timeout only caps the hold; releasing right away is enough, because the
        // wakeup itself happens at acquire time.
        wl.release();
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        KeyguardManager.KeyguardLock keyguardLock = keyguardManager.newKeyguardLock("unLock");
    }
}
