// Stand-in for JPush's NotificationMessage: the extras of a notification.
package cn.jpush.android.api

class NotificationMessage(val notificationExtras: String?)
