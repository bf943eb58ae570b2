/*
 * Hosts the Flutter UI. After the base class sets up the engine, it attaches the OAID
 * method-channel plugin and the push-notification event-channel plugin so the Dart side can reach
 * both.
 */
package tech.obdazo.washine

import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import tech.obdazo.washine.plugin.JpushNotifyPlugin
import tech.obdazo.washine.plugin.OaidPlugin

class MainActivity : FlutterActivity() {
    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        flutterEngine.plugins.add(OaidPlugin())
        flutterEngine.plugins.add(JpushNotifyPlugin())
    }
}
