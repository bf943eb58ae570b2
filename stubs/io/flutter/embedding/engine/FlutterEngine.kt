// Stand-in for Flutter's engine: one messenger for the Dart side, and the plugins attached to it.
package io.flutter.embedding.engine

import android.content.Context
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.BinaryMessenger

class FlutterEngine(context: Context) {
    val dartExecutor = BinaryMessenger()
    val plugins = Plugins()
    private val binding = FlutterPlugin.FlutterPluginBinding(context.applicationContext, dartExecutor)
    private val added = mutableListOf<FlutterPlugin>()

    fun destroy() = added.forEach { it.onDetachedFromEngine(binding) }

    inner class Plugins {
        fun add(plugin: FlutterPlugin) {
            added += plugin
            plugin.onAttachedToEngine(binding)
        }
    }
}
