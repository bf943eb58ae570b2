/*
 * Gives Dart an event stream for push notifications. On attach, this handler registers under the
 * channel name. onListen keeps Dart's sink in a shared companion field that other code sends to,
 * and cancel or detach clears it.
 */
package tech.obdazo.washine.plugin

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.EventChannel

class JpushNotifyPlugin : FlutterPlugin, EventChannel.StreamHandler {
    private lateinit var channel: EventChannel

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel = EventChannel(binding.binaryMessenger, CHANNEL_NAME)
        channel.setStreamHandler(this)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setStreamHandler(null)
        events = null
    }

    override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
        // The Companion prefix is needed here because the parameter shadows the field.
        Companion.events = events
    }

    override fun onCancel(arguments: Any?) {
        events = null
    }

    companion object {
        private const val CHANNEL_NAME = "tech.obdazo.washine/jpush_notify_channel"

        /**
         * Shared by every instance and null whenever no Dart listener is attached, so anything
         * sending to it must check for null first.
         */
        var events: EventChannel.EventSink? = null
    }
}
