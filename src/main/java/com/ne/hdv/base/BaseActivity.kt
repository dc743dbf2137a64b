package com.ne.hdv.base

import android.os.Build
import android.os.Bundle
import androidx.activity.F
import androidx.activity.o_2
import androidx.activity.p
import androidx.activity.q_2
import androidx.activity.r_2
import androidx.activity.s_2
import androidx.fragment.app.FragmentActivity
import com.ne.hdv.BaseApplication
import core.ApplicationComponent
import database.LocalDataStore
import app.ui.AppPreferences

abstract class BaseActivity : FragmentActivity() {
    lateinit var baseApplication: BaseApplication
    lateinit var coreComponent: ApplicationComponent
    lateinit var dataStore: LocalDataStore
    lateinit var settingsStore: AppPreferences

    override fun onCreate(savedInstanceState: Bundle?) {
        // Edge-to-edge setup for the status and navigation bars, picked by API level
        val statusBarStyle = F()
        val navigationBarStyle = F()
        val defaultScrim = o_2.a
        val decorView = window.decorView
        val sdk = Build.VERSION.SDK_INT
        // API 29 and up, 26 to 28, and older levels each get their own edge-to-edge
        // implementation.
        val impl: s_2 =
            when {
                sdk >= 29 -> r_2()
                sdk >= 26 -> q_2()
                else -> p()
            }
        impl.a(statusBarStyle, navigationBarStyle, window, decorView, true, true)
        window.addFlags(Int.MIN_VALUE)
        window.clearFlags(67108864)
        window.statusBarColor = getColor(2131100288)
        // Window styling is applied before super.onCreate. The lateinit fields are set only after
        // it, so subclasses must call super.onCreate before reading them.
        super.onCreate(savedInstanceState)
        val application = getApplication() as BaseApplication
        this.baseApplication = application
        coreComponent = application.coreComponent
        dataStore = application.dataStore
        settingsStore = application.settingsStore
    }
}
