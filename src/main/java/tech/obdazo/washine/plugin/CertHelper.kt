package tech.obdazo.washine.plugin

import android.content.Context
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate

object CertHelper {
    // Flutter packs an asset under flutter_assets/ followed by its key.
    fun getCertPath(context: Context, certPath: String): String = "flutter_assets/$certPath"

    // True unless the asset is an X.509 certificate that is valid now.
    fun isCertInvalid(context: Context, certPath: String): Boolean = try {
        // use closes the asset stream even when parsing or the validity check throws.
        context.assets.open(getCertPath(context, certPath)).use {
            (CertificateFactory.getInstance("X.509").generateCertificate(it) as X509Certificate).checkValidity()
        }
        false
    } catch (e: Exception) {
        // A missing asset, an unparsable file or an out-of-date certificate all end here.
        true
    }
}
