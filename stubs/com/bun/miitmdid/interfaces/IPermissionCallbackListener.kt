// Stand-in for the MSA OAID SDK: the answer to a request for the OAID permission.
package com.bun.miitmdid.interfaces

interface IPermissionCallbackListener {
    fun onGranted(permissions: Array<out String>?)
    fun onDenied(permissions: MutableList<String>?)
    fun onAskAgain(permissions: MutableList<String>?)
}
