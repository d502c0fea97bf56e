/*
 * Only intents whose action is exactly "ALARM_ACTION" post a notification, titled with the app
 * name and showing the "desc" extra as its text; every other action is ignored.
 */
package com.callavo.yyny.common.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.callavo.scloudfarm.R;
import com.callavo.yyny.plat.NativeUtil;

/*
  Shows the clock-in reminder set by SetClockReminderHandler.
*/
public class AlarmBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("ALARM_ACTION".equals(intent.getAction())) {
            NativeUtil.notificationShow(context, context.getString(R.string.app_name), intent.getStringExtra("desc"));
        }
    }
}
