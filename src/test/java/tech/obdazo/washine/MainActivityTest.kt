/*
 * Runs MainActivity under Robolectric and checks, through the messenger's handler map, that both
 * plugins register and unregister with the activity. It covers how the OAID channel answers with
 * and without an id supplier. It also checks that opening a notification stores its extras,
 * restarts the activity, and reaches the Dart listener only while one is listening. Handlers are
 * called directly, so replies arrive at once, except permission answers posted to the main looper.
 */
package tech.obdazo.washine

import android.app.Application
import android.content.Context
import android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP
import android.content.Intent.FLAG_ACTIVITY_NEW_TASK
import android.os.Looper
import cn.jpush.android.api.NotificationMessage
import com.bun.miitmdid.core.MdidSdkHelper
import com.bun.miitmdid.interfaces.IdSupplier
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import tech.obdazo.washine.plugin.OaidPlugin
import tech.obdazo.washine.push.JpReceiver

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val controller = Robolectric.buildActivity(MainActivity::class.java)
    /**
     * A getter, because the engine exists only after setup and later lookups must see what destroy
     * removed.
     */
    private val handlers get() = controller.get().flutterEngine.dartExecutor.handlers
    private val app: Application get() = RuntimeEnvironment.getApplication()

    private class Supplier(override val isSupported: Boolean, override val isLimited: Boolean,
        override val isSupportRequestOAIDPermission: Boolean, override val oaid: String?) : IdSupplier

    @Before
    fun start() {
        controller.setup()
        // Clears OaidPlugin's static cached oaid by reflection so an id cached in one test cannot
        // leak into the next.
        OaidPlugin::class.java.getDeclaredField("oaid").apply { isAccessible = true }.set(null, null)
    }

    /**
     * Collects every reply in order. An empty list means no answer yet, and notImplemented is
     * recorded as a marker string so it can be compared with normal results.
     */
    private fun call(method: String, arguments: Map<String, Any?>? = null): List<Any?> {
        val replies = mutableListOf<Any?>()
        (handlers[OAID] as MethodChannel.MethodCallHandler).onMethodCall(MethodCall(method, arguments), object : MethodChannel.Result {
            override fun success(result: Any?) { replies += result }
            override fun notImplemented() { replies += NOT_IMPLEMENTED }
        })
        return replies
    }

    /**
     * Puts a supplier into the registered plugin instance's private field, replacing any it
     * already holds.
     */
    private fun supply(supplier: IdSupplier) =
        OaidPlugin::class.java.getDeclaredField("idSupplier").apply { isAccessible = true }.set(handlers[OAID], supplier)

    @Test
    fun startRegistersBothChannelsAndDestroyRemovesThem() {
        assertNotNull(handlers[OAID])
        assertNotNull(handlers[PUSH])
        controller.destroy()
        assertNull(handlers[OAID])
        assertNull(handlers[PUSH])
    }

    @Test
    fun oaidChannelAnswersBeforeAnySupplier() {
        // Expected replies when no supplier has been set: a fixed code from init, false from the
        // certificate check with or without a certPath, and null for the id.
        assertEquals(listOf(1008616), call("init"))
        assertEquals(listOf(false), call("checkCertificateValid"))
        assertEquals(listOf(false), call("checkCertificateValid", mapOf("certPath" to "assets/expired.pem")))
        assertEquals(listOf(null), call("getOaid"))
        assertEquals(listOf(null), call("isOaidSupported"))
        assertEquals(listOf(NOT_IMPLEMENTED), call("getImei"))
    }

    @Test
    fun supportedOaidIsReturnedAndCached() {
        supply(Supplier(true, false, false, "oaid-1"))
        assertEquals(listOf(true), call("isOaidSupported"))
        assertEquals(listOf("oaid-1"), call("getOaid"))
        // A new supplier with a different id must not change the answer, because the first id
        // stays cached.
        supply(Supplier(true, false, false, "oaid-2"))
        assertEquals(listOf("oaid-1"), call("getOaid"))
    }

    @Test
    fun limitedOaidNeedsThePermission() {
        supply(Supplier(true, true, true, "oaid-3"))
        assertEquals(listOf(true), call("isOaidSupported"))
        val denied = call("getOaid")
        // The permission answer is posted to the main looper, so the denial reply, null, arrives
        // only after idling.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(null), denied)
        shadowOf(app).grantPermissions(MdidSdkHelper.PERMISSION)
        val first = call("getOaid")
        // Both calls are made before idling, so both pending requests must get the id once the
        // posted callbacks run.
        val second = call("getOaid")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("oaid-3", "oaid-3"), first + second)
        // A limited id without support for requesting the permission counts as unsupported.
        supply(Supplier(true, true, false, "oaid-4"))
        assertEquals(listOf(false), call("isOaidSupported"))
    }

    @Test
    fun openedNotificationIsStoredOpensTheAppAndReachesTheListener() {
        val heard = mutableListOf<Any?>()
        // Calling onListen here acts as Dart subscribing, since the plugin registered itself under
        // this name.
        val stream = handlers[PUSH] as EventChannel.StreamHandler
        stream.onListen(null, object : EventChannel.EventSink {
            override fun success(event: Any?) { heard += event }
        })
        // This is the shared_preferences plugin's store, and keys carry its flutter. prefix.
        val prefs = app.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)

        JpReceiver().onNotifyMessageOpened(app, NotificationMessage("""{"orderId":"1"}"""))
        assertEquals("""{"orderId":"1"}""", prefs.getString("flutter.pushMsgStorage", null))
        assertEquals(listOf<Any?>("""{"orderId":"1"}"""), heard)
        val started = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, started.component?.className)
        assertEquals(FLAG_ACTIVITY_NEW_TASK or FLAG_ACTIVITY_CLEAR_TOP, started.flags)

        // Cancel clears the shared sink, so the second opening is still stored but not heard.
        stream.onCancel(null)
        JpReceiver().onNotifyMessageOpened(app, NotificationMessage("""{"orderId":"2"}"""))
        assertEquals("""{"orderId":"2"}""", prefs.getString("flutter.pushMsgStorage", null))
        assertEquals(1, heard.size)
    }

    private companion object {
        /**
         * These names must match the channel names the plugins register under.
         */
        const val OAID = "tech.obdazo.washine/oaid_channel"
        const val PUSH = "tech.obdazo.washine/jpush_notify_channel"
        const val NOT_IMPLEMENTED = "notImplemented"
    }
}
