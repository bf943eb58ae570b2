// Stand-in for Flutter's MethodChannel: registers a handler under the channel's name on the messenger.
package io.flutter.plugin.common

class MethodChannel(private val messenger: BinaryMessenger, private val name: String) {
    fun setMethodCallHandler(handler: MethodCallHandler?) {
        if (handler == null) messenger.handlers.remove(name) else messenger.handlers[name] = handler
    }

    interface MethodCallHandler {
        fun onMethodCall(call: MethodCall, result: Result)
    }

    /**
     * Lacks error(), unlike Flutter's Result.
     */
    interface Result {
        fun success(result: Any?)
        fun notImplemented()
    }
}
