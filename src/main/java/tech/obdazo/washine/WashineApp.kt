package tech.obdazo.washine

import android.app.Application

class WashineApp : Application() {
    override fun onCreate() {
        super.onCreate()
        app = this
    }

    fun d(): String = packageName

    companion object d {
        private lateinit var app: WashineApp

        fun a(): WashineApp = app
    }
}
