// Stand-in for the MSA OAID SDK: receives the IdSupplier once the SDK has started.
package com.bun.miitmdid.interfaces

fun interface IdSupplierListener {
    fun onSupport(idSupplier: IdSupplier?)
}
