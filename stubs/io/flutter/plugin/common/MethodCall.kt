// Stand-in for Flutter's MethodCall: a method name and its arguments as the Dart side sends them.
package io.flutter.plugin.common

class MethodCall(val method: String, val arguments: Map<String, Any?>?) {
    @Suppress("UNCHECKED_CAST")
    fun <T> argument(key: String): T? = arguments?.get(key) as T?
}
