/*
 * Sets up the process-wide objects. onCreate opens the SQLite database through DatabaseHelper and
 * publishes it in LocalDataStore's static fields. It then creates the preferences, resources,
 * downloader and AppService. After that it starts remote config, the Firebase listener and the ad
 * managers, and registers two observers on the process lifecycle. Screens reach these objects
 * through the public fields, the two static AppService fields, or the lazy getters kept for the
 * older controllers.
 */
package com.ne.hdv;

import android.app.Application;
import android.preference.PreferenceManager;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.downloader.PRDownloader;
import com.google.firebase.database.FirebaseDatabase;
import com.ne.hdv.data.AdDictocInfoItem;
import com.ne.hdv.data.AdInfoItem;

import java.util.ArrayList;

import app.callbacks.ResourceLoaderFactory;
import app.callbacks.SessionTimeoutObserver;
import app.ui.AdConfig;
import app.ui.AppOpenAdManager;
import app.ui.AppPreferences;
import app.ui.DatabaseHelper;
import app.ui.InterstitialManager;
import app.ui.RewardedAdLoader;
import app.wrapper.Wrapper;
import database.LocalDataStore;
import service.AppService;

/** The application: builds and holds the singletons the activities, fragments and dialogs read. */
public class BaseApplication extends Application {
    public static final String DB_NAME = "hdv.db";
    /**
     * DatabaseHelper receives this as the schema version of DB_NAME.
     */
    public static final int DB_VERSION = 6;

    public static AppService appService;
    /**
     * Both static fields refer to the same AppService instance.
     */
    public static AppService tracker;

    public AppPreferences appPreferences;
    public LocalDataStore localDataStore;
    public ResourceLoaderFactory resourceLoaderFactory;
    public InterstitialManager interstitial;
    public AppOpenAdManager appOpenAd;
    public RewardedAdLoader rewardedAdLoader;
    public final ArrayList<AdInfoItem> adInfoItems = new ArrayList<>();
    public final ArrayList<AdDictocInfoItem> adDictocInfoItems = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        appPreferences = new AppPreferences(PreferenceManager.getDefaultSharedPreferences(this));
        LocalDataStore.helper = new DatabaseHelper(this, DB_NAME, null, DB_VERSION);
        // Opened before LocalDataStore is built, because DBController and the data classes read
        // LocalDataStore.database directly.
        LocalDataStore.database = LocalDataStore.helper.getWritableDatabase();
        localDataStore = LocalDataStore.instance = new LocalDataStore(0);
        resourceLoaderFactory = new ResourceLoaderFactory(this);
        PRDownloader.initialize(this);
        tracker = appService = new AppService(this);

        AdConfig.remoteConfig.fetchAndActivate();
        FirebaseDatabase.getInstance().getReference().addValueEventListener(new Wrapper(this, 0));
        interstitial = new InterstitialManager(this);
        appOpenAd = new AppOpenAdManager(this, appPreferences);
        rewardedAdLoader = new RewardedAdLoader(this);
        // Registering with ProcessLifecycleOwner ties these observers to the whole app moving to
        // the foreground or background, not to any one activity.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(appOpenAd);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new SessionTimeoutObserver());
    }

    // Old-version API: the older screens' db, preferences, resources and device info.
    private com.ne.hdv.common.DBController dbController;
    private com.ne.hdv.common.SPController spController;
    private ResourceWrapper resourceWrapper;

    /**
     * Created on first call and then reused. Its constructor also creates the trend table, so the
     * first call needs the database that onCreate opens.
     */
    public com.ne.hdv.common.DBController getDBController() {
        if (dbController == null) dbController = new com.ne.hdv.common.DBController();
        return dbController;
    }

    public com.ne.hdv.common.SPController getSPController() {
        if (spController == null) spController = new com.ne.hdv.common.SPController(this);
        return spController;
    }

    public ResourceWrapper getResourceWrapper() {
        // Reads resourceLoaderFactory, so it must not be called before onCreate has set that
        // field.
        if (resourceWrapper == null) resourceWrapper = new ResourceWrapper(resourceLoaderFactory);
        return resourceWrapper;
    }

    /** ISO country code of the SIM, "" without one. */
    public String getSimContry() {
        android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        return tm == null ? "" : tm.getSimCountryIso();
    }

    public String getLocale() {
        // Locale.toString form, for example en_US, not a language tag.
        return java.util.Locale.getDefault().toString();
    }

    /** Resource shortcut of the older screens, over the app's resource provider. */
    public static class ResourceWrapper {
        private final ResourceLoaderFactory factory;

        ResourceWrapper(ResourceLoaderFactory factory) {
            this.factory = factory;
        }

        public String s(@androidx.annotation.StringRes int id) {
            // Reads the factory's resources field at each call rather than keeping its own copy.
            return factory.resources.getString(id);
        }
    }
}
