/*
 * build wraps a context, and registMsgs hands it to the handlers whose getInstance takes one.
 * registMsgs calls getInstance on 23 handler classes, in alphabetical order, and keeps none of the
 * returned objects.
 */
package com.callavo.yyny.common.handler;

import android.content.Context;

import com.callavo.yyny.plat.handler.*;

/*
  Creates every platform message handler once, so each one registers its message name with AbCenter.
*/
public class YYPlatMsgRegistHandler {
    // Set by InitHandler once the page has sent "init".
    public static boolean inited;

    /**
     * Passed to AppUpdate, CalendarEvent, ChooseImage, Download, GetChannel, HideLoading, Monitor,
     * Open, SetClockReminder, ShowLoading and Wakeup.
     */
    private final Context context;

    private YYPlatMsgRegistHandler(Context context) {
        this.context = context;
    }

    /**
     * The only way to get an instance, because the constructor is private.
     */
    public static YYPlatMsgRegistHandler build(Context context) {
        return new YYPlatMsgRegistHandler(context);
    }

    public void registMsgs() {
        AppUpdateHandler.getInstance(context);
        CalendarEventHandler.getInstance(context);
        ChooseImageHandler.getInstance(context);
        DownloadHandler.getInstance(context);
        EventReportHandler.getInstance();
        GetChannelHandler.getInstance(context);
        H5LoginHandler.getInstance();
        HideLoadingHandler.getInstance(context);
        InitHandler.getInstance();
        InitSdkHandler.getInstance();
        IpCallHandler.getInstance();
        LoginHandler.getInstance();
        LogoutHandler.getInstance();
        MonitorHandler.getInstance(context);
        OpenHandler.getInstance(context);
        P2pVideoHandler.getInstance();
        ParseQrCodeHandler.getInstance();
        SetClockReminderHandler.getInstance(context);
        ShowLoadingHandler.getInstance(context);
        ToggleYchatMsgReminderHandler.getInstance();
        TurnOnOffPushHandler.getInstance();
        VideocallserviceHandler.getInstance();
        WakeupHandler.getInstance(context);
    }
}
