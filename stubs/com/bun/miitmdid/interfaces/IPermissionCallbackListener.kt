// Stand-in for the MSA OAID SDK: the answer to a request for the OAID permission.
package com.bun.miitmdid.interfaces

interface IPermissionCallbackListener {
    fun onGranted(p0: Array<out String>?)
    fun onDenied(p0: MutableList<String>?)
    fun onAskAgain(p0: MutableList<String>?)
}
