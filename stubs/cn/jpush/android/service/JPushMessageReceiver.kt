// Stand-in for JPush's receiver: JPush's service, which calls these callbacks, is not here.
package cn.jpush.android.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import cn.jpush.android.api.NotificationMessage

abstract class JPushMessageReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {}

    open fun onInAppMessageShow(context: Context?, msg: NotificationMessage?) {}

    open fun onNotifyMessageArrived(context: Context?, msg: NotificationMessage?) {}

    open fun onNotifyMessageOpened(context: Context, msg: NotificationMessage?) {}
}
