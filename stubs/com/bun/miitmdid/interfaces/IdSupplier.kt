// Stand-in for the MSA OAID SDK: what the phone maker's service tells of the device's advertising ID.
package com.bun.miitmdid.interfaces

interface IdSupplier {
    val isSupported: Boolean
    val isLimited: Boolean
    val isSupportRequestOAIDPermission: Boolean
    val oaid: String?
}
