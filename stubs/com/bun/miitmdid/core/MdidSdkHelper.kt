// Stand-in for the MSA OAID SDK on a device with no OAID service; its licence check accepts no certificate.
package com.bun.miitmdid.core

import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import com.bun.miitmdid.interfaces.IPermissionCallbackListener
import com.bun.miitmdid.interfaces.IdSupplier
import com.bun.miitmdid.interfaces.IdSupplierListener

object MdidSdkHelper {
    const val PERMISSION = "com.bun.miitmdid.permission.ACCESS_OAID"

    fun InitCert(context: Context, path: String): Boolean = false

    fun InitSdk(context: Context, logOn: Boolean, getOaid: Boolean, getVaid: Boolean, getAaid: Boolean, listener: IdSupplierListener): Int {
        listener.onSupport(object : IdSupplier {
            override val isSupported = false
            override val isLimited = false
            override val isSupportRequestOAIDPermission = false
            override val oaid: String? = null
        })
        return 1008610
    }

    // Answers later on the main thread, as the user's choice would.
    fun requestOAIDPermission(context: Context, listener: IPermissionCallbackListener) = Handler(Looper.getMainLooper()).post {
        if (context.checkSelfPermission(PERMISSION) == PackageManager.PERMISSION_GRANTED) {
            listener.onGranted(arrayOf(PERMISSION))
        } else {
            listener.onDenied(mutableListOf(PERMISSION))
        }
    }
}
