/*
 * Exposes device OAID lookup to Flutter over a method channel, backed by MdidSdkHelper. Flutter
 * must call init first: it loads a certificate, starts the SDK and stores the IdSupplier the SDK
 * hands back. getOaid and isOaidSupported then read that supplier, and reply null until it exists.
 * getOaid caches a found id in the companion and keeps its reply in oaidResult, so a later
 * permission callback can still answer it. isOaidSupported and checkCertificateValid reply before
 * returning.
 */
package tech.obdazo.washine.plugin

import android.content.Context
import com.bun.miitmdid.core.MdidSdkHelper
import com.bun.miitmdid.interfaces.IPermissionCallbackListener
import com.bun.miitmdid.interfaces.IdSupplier
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

/**
 * OaidPlugin
 * OAID 获取插件
 */
class OaidPlugin : FlutterPlugin, MethodCallHandler {
    private var sdkInitResultCode: Int? = null
    private lateinit var channel: MethodChannel
    private lateinit var context: Context
    /**
     * Held only while checkOaidSupport runs, which replies to it and clears it before returning.
     */
    private var isOaidSupportedResult: MethodChannel.Result? = null
    private var idSupplier: IdSupplier? = null
    /**
     * A pending getOaid reply; a call that arrives while one is pending is answered with it.
     */
    private var oaidResult: Result? = null

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        context = flutterPluginBinding.applicationContext
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, CHANNEL_NAME)
        channel.setMethodCallHandler(this)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
    }

    override fun onMethodCall(call: MethodCall, result: Result) {
        when (call.method) {
            "getOaid" -> {
                // A null result is never cached, so the next call asks the SDK again; a non-null
                // id serves every later call for the life of the process.
                if (oaid != null) {
                    result.success(oaid)
                    return
                }
                val pending = oaidResult
                if (pending != null) {
                    // Chains the new reply onto the pending one: success answers both, earlier
                    // caller first, while the other Result methods pass through to pending alone.
                    oaidResult = object : Result by pending {
                        override fun success(value: Any?) { pending.success(value); result.success(value) }
                    }
                    return
                }
                // Stored before getOaidFromSdk runs, since that method replies through oaidResult
                // rather than a parameter.
                oaidResult = result
                getOaidFromSdk()
                return
            }

            "init" -> {
                // Without a certPath argument the default asset path is used, and
                // CertHelper.getCertPath turns it into the path given to InitCert.
                val certPath = call.argument<String>("certPath") ?: "assets/tech.obdazo.washine.cert.pem"
                val certFilePath = CertHelper.getCertPath(context, certPath)
                // 加载证书
                val isSuccess = MdidSdkHelper.InitCert(context, certFilePath)
                if (!isSuccess) {
                    // 证书加载失败
                    result.success(INIT_ERROR_CERT_ERROR)
                    return
                }
                // 初始化sdk
                sdkInitResultCode = MdidSdkHelper.InitSdk(context, false, true, false, false) { supplier: IdSupplier? ->
                    idSupplier = supplier
                }
                result.success(sdkInitResultCode)
            }

            "isOaidSupported" -> {
                // context is set only in onAttachedToEngine; before that the check is skipped and
                // null is sent.
                if (::context.isInitialized) {
                    isOaidSupportedResult = result
                    checkOaidSupport()
                    return
                }
                result.success(null)
                return
            }

            "checkCertificateValid" -> {
                // 检查证书是否合法
                val certPath = call.argument<String>("certPath") ?: "assets/tech.obdazo.washine.cert.pem"
                // Replies true when CertHelper does not report the certificate as invalid.
                result.success(!CertHelper.isCertInvalid(context, certPath))
            }

            else -> {
                result.notImplemented()
            }
        }
    }

    /**
     * Each path replies through oaidResult and clears it, except the permission request, which
     * leaves it pending until one of the listener callbacks runs.
     */
    private fun getOaidFromSdk() {
        if (idSupplier == null) {
            oaid = null
            oaidResult?.success(null)
            oaidResult = null
            return
        }
        try {
            val isSupported = idSupplier?.isSupported ?: false
            val isLimit = idSupplier?.isLimited ?: false
            val isSupportRequestOAIDPermission = idSupplier?.isSupportRequestOAIDPermission ?: false
            if (isSupported && !isLimit) {
                // 设备支持OAID并且没有被限制，可以直接获取
                oaid = idSupplier?.oaid
                oaidResult?.success(oaid)
                oaidResult = null
                return
            }
            // Example: supported and limited but unable to request permission matches neither
            // branch and falls through to a null reply.
            if (isSupported && isLimit && isSupportRequestOAIDPermission) {
                // 设备支持OAID但被限制，须动态申请权限获取，若用户拒绝授权返回null，即视为无法获取OAID
                MdidSdkHelper.requestOAIDPermission(context, object : IPermissionCallbackListener {
                    override fun onGranted(permissions: Array<out String>?) {
                        // 用户同意授权
                        oaid = idSupplier?.oaid
                        oaidResult?.success(oaid)
                        oaidResult = null
                    }

                    override fun onDenied(permissions: MutableList<String>?) {
                        // 用户拒绝授权
                        oaid = null
                        oaidResult?.success(oaid)
                        oaidResult = null
                    }

                    override fun onAskAgain(permissions: MutableList<String>?) {
                        // 用户拒绝授权 并希望不要再提示
                        oaid = null
                        oaidResult?.success(oaid)
                        oaidResult = null
                    }

                })
                return
            }
        } catch (e: Exception) {
        }
        // Reached for unsupported devices, limited devices that cannot request permission, and any
        // exception from the supplier.
        oaid = null
        oaidResult?.success(null)
        oaidResult = null
    }


    /**
     * 检查设备是否支持获取OAID
     */
    private fun checkOaidSupport() {
        try {
            if (idSupplier == null) {
                isOaidSupportedResult?.success(null)
                isOaidSupportedResult = null
                return
            }
            val isSupported = idSupplier?.isSupported ?: false
            val isLimit = idSupplier?.isLimited ?: false
            val isSupportRequestOAIDPermission = idSupplier?.isSupportRequestOAIDPermission ?: false
            // True when the id can be read now or after a permission grant; for example supported,
            // limited and unable to request permission gives false.
            isOaidSupportedResult?.success(
                (isSupported && !isLimit)
                        || (isSupported && isLimit && isSupportRequestOAIDPermission)
            )
            isOaidSupportedResult = null
        } catch (e: Exception) {
            isOaidSupportedResult?.success(null)
            isOaidSupportedResult = null
        }
    }

    companion object {
        private const val CHANNEL_NAME = "tech.obdazo.washine/oaid_channel"

        /**
         * Lives in the companion, so all plugin instances in the process share it.
         */
        private var oaid: String? = null
        private const val INIT_INFO_RESULT_OK = 1008610
        private const val INIT_INFO_RESULT_DELAY = 1008614
        private const val INIT_ERROR_SDK_CALL_ERROR = 1008615
        private const val INIT_ERROR_CERT_ERROR = 1008616 // 证书错误
    }

}
