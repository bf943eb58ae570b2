// Stand-in for Flutter's BinaryMessenger: keeps each channel's handler by channel name, so the Dart side's calls reach it directly, with no codec.
package io.flutter.plugin.common

class BinaryMessenger {
    val handlers = mutableMapOf<String, Any>()
}
