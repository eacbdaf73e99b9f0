package com.peldador.android.adguardoff

import android.app.Application
import com.peldador.android.adguardoff.prefs.VipPrefs

/**
 * The app's Application: creates the one VipPrefs that all screens and the service read.
 */
class App : Application() {

    companion object {
        /**
         * Assigned in onCreate, which runs before any activity or service starts; reading it
         * earlier throws.
         */
        lateinit var preferences: VipPrefs
    }

    override fun onCreate() {
        super.onCreate()
        preferences = VipPrefs(applicationContext)
    }
}
