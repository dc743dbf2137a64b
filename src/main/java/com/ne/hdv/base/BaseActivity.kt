/*
 * Base activity that sets up edge-to-edge system bars and caches application-wide objects for its
 * subclasses. attachBaseContext runs first and fills db and r. onCreate then styles the window
 * before calling super.onCreate, and afterwards copies the application's preferences, data store
 * and loader factory into fields, several of which point to the same object. Subclasses can read
 * those fields only after super.onCreate, but db and r are already set after attachBaseContext.
 */
package com.ne.hdv.base

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.FragmentActivity
import com.ne.hdv.BaseApplication
import app.callbacks.ResourceLoaderFactory
import database.LocalDataStore
import app.ui.AppPreferences
import com.ne.hdv.R

abstract class BaseActivity : FragmentActivity() {
    @JvmField var application: BaseApplication? = null
    lateinit var coreComponent: AppPreferences
    lateinit var preferences: AppPreferences
    lateinit var prefs: AppPreferences
    lateinit var dataStore: LocalDataStore
    lateinit var downloadDb: LocalDataStore
    lateinit var settingsStore: ResourceLoaderFactory
    lateinit var resourceProvider: ResourceLoaderFactory

    override fun onCreate(savedInstanceState: Bundle?) {
        // Edge-to-edge setup for the status and navigation bars, picked by API level
        val decorView = window.decorView
        val sdk = Build.VERSION.SDK_INT
        WindowCompat.setDecorFitsSystemWindows(window, false)
        when {
            // API 29 and up get a fully transparent navigation bar, with system contrast enforced
            // for it but not for the status bar; older versions get a fixed translucent dark
            // navigation bar colour.
            sdk >= 29 -> {
                window.navigationBarColor = Color.TRANSPARENT
                window.isStatusBarContrastEnforced = false
                window.isNavigationBarContrastEnforced = true
            }
            else -> window.navigationBarColor = Color.argb(0x80, 0x1b, 0x1b, 0x1b)
        }
        WindowInsetsControllerCompat(window, decorView).run {
            isAppearanceLightStatusBars = false
            // Dark icons are turned off for the status bar on every API level, and for the
            // navigation bar only from API 26.
            if (sdk >= 26) isAppearanceLightNavigationBars = false
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = getColor(R.color.status_bar_default)
        super.onCreate(savedInstanceState)
        // The cast throws ClassCastException if the application class is not a BaseApplication.
        val application = getApplication() as BaseApplication
        this.application = application
        coreComponent = application.appPreferences
        // preferences and prefs refer to the same object as coreComponent, in the same way that
        // downloadDb and resourceProvider refer to dataStore and settingsStore.
        preferences = coreComponent
        prefs = coreComponent
        dataStore = application.localDataStore
        downloadDb = dataStore
        settingsStore = application.resourceLoaderFactory
        resourceProvider = settingsStore
    }

    // Old-version API: ViewActivity uses it.
    lateinit var db: com.ne.hdv.common.DBController
    lateinit var r: BaseApplication.ResourceWrapper

    override fun attachBaseContext(newBase: android.content.Context) {
        super.attachBaseContext(newBase)
        val application = newBase.applicationContext as BaseApplication
        db = application.getDBController()
        r = application.getResourceWrapper()
    }

    fun fdf(tag: String): BaseDialogFragment? = com.ne.hdv.common.Util.fdf<BaseDialogFragment>(supportFragmentManager, tag)

    fun sdf(dialog: BaseDialogFragment) = com.ne.hdv.common.Util.sdf(supportFragmentManager, dialog)
}
