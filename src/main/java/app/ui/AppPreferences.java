/*
 * Reads and writes app settings in one SharedPreferences store, and the three public fields all
 * refer to that same store once the constructor runs. The premium and ad-free checks compare
 * stored epoch timestamps with the current clock. Several methods are plain aliases of others and
 * share their keys.
 */
package app.ui;

import android.content.SharedPreferences;

public final class AppPreferences {

    public SharedPreferences prefs;
    public SharedPreferences preferences, application;

    static {
        System.currentTimeMillis();
    }

    public AppPreferences(SharedPreferences prefs) {
        this.prefs = this.preferences = this.application = prefs;
    }

    public boolean isPremium() {
        if (prefs.getBoolean("premium_mode", false)) {
            return true;
        }

        else {
            long premiumTrialTime = prefs.getLong("premium_trial_time", -1L);
            long currentTime = System.currentTimeMillis();

            // A trial lasts 60,000,000 ms (1,000 minutes), and Math.abs also ends it once the
            // clock reads that far before the stored start. No stored time (-1) means no trial.
            if (premiumTrialTime == -1L || Math.abs(currentTime - premiumTrialTime) >= 60000000L) {
                return false;
            }

            return true;
        }
    }

    public boolean isAdFree() {
        // Ad-free holds for premium users, or until the stored ad_free_until epoch time passes;
        // the default of 0 is always in the past.
        return isPremium() || System.currentTimeMillis() < prefs.getLong("ad_free_until", 0L);
    }

    public int getUseTimeFiltering() {
        return prefs.getInt("set_use_time_filtering", 0);
    }

    public int getMinDurationLevel() { return getUseTimeFiltering(); }

    public boolean isSavePasswordsEnabled() {
        return prefs.getBoolean("set_use_save_passwords", true);
    }

    public boolean shouldShowDictocAd() {
        long dictocAdTime = prefs.getLong("show_dictoc_ad_time", -1L);
        long currentTime = System.currentTimeMillis();

        // The ad is suppressed within 21,600,000 ms (6 hours) either side of the stored time, and
        // it is shown when no time is stored.
        if (dictocAdTime != -1L && Math.abs(currentTime - dictocAdTime) <= 21600000) {
            return false;
        }

        return true;
    }

    public boolean isNotificationEnabled() {
        return prefs.getBoolean("set_use_notification", true);
    }

    public boolean isAutoDownloadEnabled() { return isNotificationEnabled(); }

    public void setIntPreference(int value, String pref) {
        // commit() writes synchronously, so the caller blocks until the store is updated.
        prefs.edit().putInt(pref, value).commit();
    }

    public void putInt(int value, String pref) { setIntPreference(value, pref); }

    public void setBooleanPreference(String pref, boolean value) {
        prefs.edit().putBoolean(pref, value).commit();
    }

    public void putBoolean(String pref, boolean value) { setBooleanPreference(pref, value); }
}
