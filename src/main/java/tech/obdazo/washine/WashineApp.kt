/*
 * Stores the running Application in a static field during onCreate, so code with no Context can
 * reach it. Calling instance() before onCreate throws, because the field is lateinit.
 */
package tech.obdazo.washine

import android.app.Application

class WashineApp : Application() {
    override fun onCreate() {
        super.onCreate()
        app = this
    }

    companion object {
        private lateinit var app: WashineApp

        fun instance(): WashineApp = app
    }
}
