// Stand-in for Flutter's BinaryMessenger: each channel's handler by name, called directly, with no codec.
package io.flutter.plugin.common

class BinaryMessenger {
    val handlers = mutableMapOf<String, Any>()
}
