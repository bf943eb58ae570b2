/*
 * Receives JPush callbacks and, when the user opens a notification, passes its extras to Flutter
 * two ways: it writes them into the FlutterSharedPreferences file under flutter.pushMsgStorage,
 * the naming the Flutter shared_preferences plugin uses, then brings MainActivity forward and
 * pushes the extras to JpushNotifyPlugin.events when a sink exists.
 */
package tech.obdazo.washine.push

import android.content.Context
import android.content.Intent
import android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP
import android.content.Intent.FLAG_ACTIVITY_NEW_TASK
import android.util.Log
import cn.jpush.android.api.NotificationMessage
import cn.jpush.android.service.JPushMessageReceiver
import tech.obdazo.washine.MainActivity
import tech.obdazo.washine.WashineApp
import tech.obdazo.washine.plugin.JpushNotifyPlugin

class JpReceiver : JPushMessageReceiver() {
    override fun onInAppMessageShow(context: Context?, msg: NotificationMessage?) {
        Log.e(TAG, "[onInAppMessageShow] $msg")
        super.onInAppMessageShow(context, msg)
    }
    override fun onNotifyMessageArrived(context: Context?, msg: NotificationMessage?) {
        super.onNotifyMessageArrived(context, msg)
    }
    override fun onNotifyMessageOpened(context: Context, msg: NotificationMessage?) {
        super.onNotifyMessageOpened(context, msg)
        Log.e(TAG, "[onNotifyMessageOpened] $msg")
        Log.e(TAG, "[onNotifyMessageOpened]  ${WashineApp.instance().packageName}")
        val prefs = context.getSharedPreferences(
            "FlutterSharedPreferences",
            Context.MODE_PRIVATE
        )
        // commit writes before the activity starts; null extras remove the key, since
        // SharedPreferences treats putString with null as remove.
        prefs.edit().putString("flutter.pushMsgStorage", msg?.notificationExtras).commit()
        Log.e("TAG---", prefs.getString("flutter.pushMsgStorage", null) ?: "")

        val intent = Intent(context, MainActivity::class.java)
        // NEW_TASK is required to start an activity from a receiver context; CLEAR_TOP finishes
        // anything above an existing MainActivity.
        intent.setFlags(FLAG_ACTIVITY_NEW_TASK or FLAG_ACTIVITY_CLEAR_TOP)
        context.startActivity(intent)
        // No event sink when Flutter isn't attached; the stored message covers that case
        JpushNotifyPlugin.events?.success(msg?.notificationExtras)
    }

    companion object {
        const val TAG = "PushMessageReceiver"
    }

}
