/*
 * Persists app settings, counters and timestamps in the app's default SharedPreferences, with each
 * value exposed as a typed getter and setter pair that falls back to a per-key default when the
 * key was never written. Every setter goes through one of the protected put overloads, which
 * commit synchronously, so a read right after a set sees the new value. Several checks combine
 * stored values with the current clock: the ad and trend gates compare a saved millisecond
 * timestamp against a fixed window, and premium state joins a stored flag with a trial start time.
 * The banner logic links a dismissal timestamp to a dismissal counter, so
 * setDeletePremiumBannerTime feeds both inputs that isShowPremiumBanner tests.
 */
package com.ne.hdv.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Set;

/**
 * Keys and defaults are paired constants, and a key must always be read with the type it was
 * written with, since SharedPreferences throws ClassCastException when, for example, an int key is
 * read as a boolean.
 */
public class SPController {

    private static final boolean DEFAULT_USE_WIFI_PLAY = true;
    private static final boolean DEFAULT_USE_CELLULAR_DATA = false;
    private static final int DEFAULT_SEARCH_ENGINE = 0;
    private static final int DEFAULT_PLAYER_SEL_REPEAT_MODE = 0;
    private static final boolean DEFAULT_PLAYER_USE_SHUFFLE_MODE = false;
    private static final int DEFAULT_USE_TIME_FILTERING = 0;
    private static final boolean DEFAULT_USE_NOTIFICATION = true;
    // api_error_log
    public static final String API_ERROR_LOG = "api_error_log";
    public static final String DEFAULT_API_ERROR_LOG = "";
    // use_report
    public static final String USE_REPORT = "use_report";
    public static final boolean DEFAULT_USE_REPORT = true;
    // show_download_ban
    public static final String SHOW_DOWNLOAD_BAN = "show_download_ban";
    public static final boolean DEFAULT_SHOW_DOWNLOAD_BAN = true;
    // first set how to use
    public static final String FIRST_SET_HOW_TO_USE = "first_set_how_to_use";
    public static final boolean DEFAULT_FIRST_SET_HOW_TO_USE = true;
    private static final boolean DEFAULT_USE_SAVE_PASSWORDS = true;
    private static final int DEFAULT_MAX_DOWNLOADS = 2;
    private static final boolean DEFAULT_DOWNLOAD_LIST_MODE = false;
    private static final boolean DEFAULT_PREMIUM_MODE = false;
    private static final int DEFAULT_NOTI_COMPLETE_DOWNLOAD_COUNT = 0;
    private static final boolean DEFAULT_SHOW_PREMIUM_BANNER = true;
    /**
     * -1 means no trial was started, and isPremiumTrialMode checks for it explicitly so an unset
     * value never counts as an active trial.
     */
    private static final long DEFAULT_PREMIUM_TRIAL_TIME = -1;
    /**
     * 0 is the epoch, so with no dismissal recorded the two-day window in isShowPremiumBanner has
     * long passed and the banner is eligible at once.
     */
    private static final long DEFAULT_DELETE_PREMIUM_BANNER_TIME = 0;
    /**
     * isShowPremiumBanner stops returning true once the dismissal count reaches this value; with a
     * count of 4, one more dismissal makes it 5, and 5 < 5 fails.
     */
    private static final int MAX_SHOW_PREMIUM_BANNER_COUNT = 5;
    private static final int DEFAULT_SHOW_PREMIUM_BANNER_COUNT = 0;
    private static final int DEFAULT_SHOW_PREMIUM_DIALOG_COUNT = 0;
    private static final long DEFAULT_SHOW_PREMIUM_DIALOG_TIME = 0;
    private static final boolean DEFAULT_TOTAL_PROGRESS_SHOWING = true;

    private static final boolean DEFAULT_SHOW_YOUTUBE_PLAYER_INFO = true;

    private static final int DEFAULT_PREMIUM_DOWNLOAD_COUNT = 0;

    private static final boolean DEFAULT_CONFIRM_FIRST_NOTI = false;
    private static final boolean DEFAULT_CONFIRM_MAIN_TIP = false;

    private static final String CONFIRM_FIRST_NOTI = "confirm_first_noti_how_to_use";
    private static final String CONFIRM_MAIN_TIP = "confirm_main_tip";

    private static final int DEFAULT_DOWNLOAD_COUNT = 0;
    private static final int DEFAULT_INTRO_WIDTH = 0;

    //TOTAL PROGRESS 보이기/숨기기
    private static final String TOTAL_PROGRESS_SHOWING = "total_progress_showing";

    // Dictoc 광고
    private static final String SHOW_DICTOC_AD_TIME = "show_dictoc_ad_time";
    /**
     * -1 is the never-shown sentinel that isShowDictocAD tests before doing any time arithmetic.
     */
    private static final long DEFAULT_SHOW_DICTOC_AD_TIME = -1;

    private static final String SHOW_YOUTUBE_PLAYER_INFO = "show_youtube_player_info";
    /**
     * Unlike the other keys this one is just "width", so any other code writing "width" into the
     * default preferences shares this value.
     */
    private static final String INTRO_WIDTH = "width";
    private static final String USE_WIFI_PLAY = "use_wifi_play";
    private static final String USE_CELLULAR_DATA = "use_cellular_data";
    private static final String SET_SEARCH_ENGINE = "set_search_engine";
    private static final String SET_MAX_DOWNLOADS = "set_max_download";
    private static final String SET_USE_TIME_FILTERING = "set_use_time_filtering";
    private static final String SET_USE_NOTIFICATION = "set_use_notification";
    private static final String SET_USE_SAVE_PASSWORDS = "set_use_save_passwords";
    private static final String DOWNLOAD_LIST_MODE = "download_list_mode";
    private static final String PREMIUM_MODE = "premium_mode";
    private static final String NOTI_COMPLETE_DOWNLOAD_COUNT = "noti_complete_download_count";
    private static final String SHOW_PREMIUM_BANNER = "show_premium_banner";
    private static final String DELETE_PREMIUM_BANNER_TIME = "delete_premium_banner_time";
    private static final String SHOW_PREMIUM_BANNER_COUNT = "show_premium_banner_count";
    private static final String SHOW_PREMIUM_DIALOG_COUNT = "show_premium_dialog_count";
    private static final String SHOW_PREMIUM_DIALOG_TIME = "show_premium_time";
    private static final String PREMIUM_TRIAL_TIME = "premium_trial_time";
    private static final String PREMIUM_DOWNLOAD_COUNT = "premium_download_count";

    private static final String DOWNLOAD_COUNT = "download_count";
    private static final String PLAYER_USE_SHUFFLE_MODE = "player_use_shuffle_mode";
    private static final String PLAYER_SEL_REPEAT_MODE = "player_sel_repeat_mode";

    public static final String JOINED_TRENDS = "joined_trend";
    public static final boolean DEFAULT_JOINED_TRENDS = false;
    /**
     * Evaluated once when the class is loaded, so an unset update date reads as the class-load
     * time rather than the time of the call.
     */
    public static final long DEFAULT_TRENDS_UPDATE_DATE = System.currentTimeMillis();
    public static final String TRENDS_UPDATE_DATE = "trends_update_date";
    public static final String DELAY_JOIN_TREND = "delay_join_trend";
    /**
     * isDelayedJoinTrends does not test for this sentinel; it treats -1 as a timestamp, and now
     * minus -1 is far more than a day, so an unset value reports the delay as over.
     */
    public static final long DEFAULT_DELAY_JOIN_TREND = -1;

    public static final String DELAY_SHOW_AD = "delay_show_ad";
    /**
     * -1 is the never-set sentinel, and isDelayedShowAD returns true for it before comparing
     * times.
     */
    public static final long DEFAULT_DELAY_SHOW_AD = -1;

    public static final String DELAY_SHOW_AD_STREAMY = "delay_show_ad_streamy";
    public static final long DEFAULT_DELAY_SHOW_AD_STREAMY = -1;

    public static final String DELAY_SHOW_AD_FILEMANAGER = "delay_show_ad_filemanager";
    /**
     * -1 makes isDelayedShowADFilemanager return true without a time comparison.
     */
    public static final long DEFAULT_DELAY_SHOW_AD_FILEMANAGER = -1;

    public static final String DELAY_SHOW_GIFT_ADS = "delay_show_gift_ads";
    /**
     * -1 makes isDelayedShowGiftAds return true without a time comparison.
     */
    public static final long DEFAULT_DELAY_SHOW_GIFT_ADS = -1;

    /**
     * Obtained once in the constructor and shared by every accessor and put overload; protected so
     * subclasses can read and write keys directly.
     */
    protected SharedPreferences sp;

    public SPController(Context context) {
        // Default shared preferences are per package, so every SPController built from any Context
        // of the app reads and writes the same store.
        sp = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public int getIntroWidth() {
        return sp.getInt(INTRO_WIDTH, DEFAULT_INTRO_WIDTH);
    }

    public void setIntroWidth(int introWidth) {
        put(INTRO_WIDTH, introWidth);
    }

    public boolean isTotalProgressShowing() {
        return sp.getBoolean(TOTAL_PROGRESS_SHOWING, DEFAULT_TOTAL_PROGRESS_SHOWING);
    }

    public void setTotalProgressShowing(boolean show) {
        put(TOTAL_PROGRESS_SHOWING, show);
    }

    public boolean isConfirmFirstNoti() {
        return sp.getBoolean(CONFIRM_FIRST_NOTI, DEFAULT_CONFIRM_FIRST_NOTI);
    }

    public void setConfirmFirstNoti(boolean confirm) {
        put(CONFIRM_FIRST_NOTI, confirm);
    }

    public boolean isConfirmMainTip() {
        return sp.getBoolean(CONFIRM_MAIN_TIP, DEFAULT_CONFIRM_MAIN_TIP);
    }

    public void setConfirmMainTip(boolean confirm) {
        put(CONFIRM_MAIN_TIP, confirm);
    }

    public boolean isUseWifiPlay() {
        return sp.getBoolean(USE_WIFI_PLAY, DEFAULT_USE_WIFI_PLAY);
    }

    public void setUseWifiPlay(boolean useWifiPlay) {
        put(USE_WIFI_PLAY, useWifiPlay);
    }

    public boolean isUseCellularData() {
        return sp.getBoolean(USE_CELLULAR_DATA, DEFAULT_USE_CELLULAR_DATA);
    }

    public void setUseCellularData(boolean useCellularData) {
        put(USE_CELLULAR_DATA, useCellularData);
    }

    public int getSearchEngine() {
        return sp.getInt(SET_SEARCH_ENGINE, DEFAULT_SEARCH_ENGINE);
    }

    public void setSearchEngine(int enginType) {
        put(SET_SEARCH_ENGINE, enginType);
    }

    public int getMaxDownloads() {
        return sp.getInt(SET_MAX_DOWNLOADS, DEFAULT_MAX_DOWNLOADS);
    }

    public void setMaxDownloads(int maxDownloads) {
        put(SET_MAX_DOWNLOADS, maxDownloads);
    }

    public int getTimeFiltering() {
        return sp.getInt(SET_USE_TIME_FILTERING, DEFAULT_USE_TIME_FILTERING);
    }

    public void setTimeFiltering(int timeFiltering) {
        put(SET_USE_TIME_FILTERING, timeFiltering);
    }

    public boolean isUseNotification() {
        return sp.getBoolean(SET_USE_NOTIFICATION, DEFAULT_USE_NOTIFICATION);
    }

    public void setUseNotification(boolean useNotification) {
        put(SET_USE_NOTIFICATION, useNotification);
    }

    public boolean isSavePasswords() {
        return sp.getBoolean(SET_USE_SAVE_PASSWORDS, DEFAULT_USE_SAVE_PASSWORDS);
    }

    public void setSetUseSavePasswords(boolean isSavePasswords) {
        put(SET_USE_SAVE_PASSWORDS, isSavePasswords);
    }

    public boolean isDownloadListMode() {
        return sp.getBoolean(DOWNLOAD_LIST_MODE, DEFAULT_DOWNLOAD_LIST_MODE);
    }

    public void setDownloadListMode(boolean downloadListMode) {
        put(DOWNLOAD_LIST_MODE, downloadListMode);
    }

    public boolean isFirstSetHowToUse() {
        return sp.getBoolean(FIRST_SET_HOW_TO_USE, DEFAULT_FIRST_SET_HOW_TO_USE);
    }

    public void setFirstSetHowToUse(boolean fisrtSetHowToUse) {
        put(FIRST_SET_HOW_TO_USE, fisrtSetHowToUse);
    }

    public boolean isJoinedTrends() {
        return sp.getBoolean(JOINED_TRENDS, DEFAULT_JOINED_TRENDS);
    }

    public void setJoinedTrends(boolean joinedTrends) {
        put(JOINED_TRENDS, joinedTrends);
    }

    public boolean isDelayedJoinTrends() {
        long delayedJoinTrends = sp.getLong(DELAY_JOIN_TREND, DEFAULT_DELAY_JOIN_TREND);
        // Returns true once more than 86,400,000 ms (one day) separate now from the stored time,
        // in either direction because of Math.abs; a time stored two hours ago gives 7,200,000 ms,
        // so the result is false.
        long now = System.currentTimeMillis();

        // 1 day
        return Math.abs(now - delayedJoinTrends) > 86400000L;

    }

    public void setDelayJoinTrends(long delayJoinTrends) {
        put(DELAY_JOIN_TREND, delayJoinTrends);
    }

    public boolean isDelayedShowAD() {
        long delayedShowAD = sp.getLong(DELAY_SHOW_AD, DEFAULT_DELAY_SHOW_AD);
        // Returns true when nothing was ever stored (-1) or when more than 172,800,000 ms (two
        // days) lie between now and the stored time; a time stored three days ago gives
        // 259,200,000 ms, so the result is true.
        long now = System.currentTimeMillis();

        // 2 days
        return (delayedShowAD == DEFAULT_DELAY_SHOW_AD) || (Math.abs(now - delayedShowAD) > 172800000L);
    }

    public void setDelayedShowAD(long delayedShowAD) {
        put(DELAY_SHOW_AD, delayedShowAD);
    }

    public boolean isShowDictocAD() {
        long delayedShowAD = sp.getLong(SHOW_DICTOC_AD_TIME, DEFAULT_SHOW_DICTOC_AD_TIME);
        // Same shape as isDelayedShowAD with a 21,600,000 ms (six hour) window; a time stored five
        // hours ago gives 18,000,000 ms, so the result is false.
        long now = System.currentTimeMillis();

        // 6 hours
        return (delayedShowAD == DEFAULT_SHOW_DICTOC_AD_TIME) || (Math.abs(now - delayedShowAD) > 21600000L);
    }

    public void setShowDictocAD(long delayedShowAD) {
        put(SHOW_DICTOC_AD_TIME, delayedShowAD);
    }

    public void setDelayShowAdStreamy(long delayShowAdStreamy) {
        put(DELAY_SHOW_AD_STREAMY, delayShowAdStreamy);
    }

    public boolean isDelayedShowADFilemanager() {
        long delayedShowADFilemanager = sp.getLong(DELAY_SHOW_AD_FILEMANAGER, DEFAULT_DELAY_SHOW_AD_FILEMANAGER);

        // Returns true for -1, or when more than a day lies between now and the timestamp written
        // by setDelayShowAdFilemanager.
        long now = System.currentTimeMillis();

        // 1 day
        return (delayedShowADFilemanager == DEFAULT_DELAY_SHOW_AD_FILEMANAGER) || (Math.abs(now - delayedShowADFilemanager) > 86400000L);
    }

    public void setDelayShowAdFilemanager(long delayedShowADFilemanager) {
        put(DELAY_SHOW_AD_FILEMANAGER, delayedShowADFilemanager);
    }

    public void setDelayShowGiftAds(long delayShowGiftAds) {
        put(DELAY_SHOW_GIFT_ADS, delayShowGiftAds);
    }

    public boolean isDelayedShowGiftAds() {
        long delayedShowGifts = sp.getLong(DELAY_SHOW_GIFT_ADS, DEFAULT_DELAY_SHOW_GIFT_ADS);

        // Same one-day rule as isDelayedShowADFilemanager, applied to the timestamp written by
        // setDelayShowGiftAds.
        long now = System.currentTimeMillis();

        // 1 day
        return (delayedShowGifts == DEFAULT_DELAY_SHOW_GIFT_ADS) || (Math.abs(now - delayedShowGifts) > 86400000L);
    }

    public long getTrendsUpdateDate() {
        return sp.getLong(TRENDS_UPDATE_DATE, DEFAULT_TRENDS_UPDATE_DATE);
    }

    public void setTrendsUpdateDate(long trendsUpdateDate) {
        put(TRENDS_UPDATE_DATE, trendsUpdateDate);
    }

    public boolean isUseReport() {
        return sp.getBoolean(USE_REPORT, DEFAULT_USE_REPORT);
    }

    public void setUseReport(boolean isUseReport) {
        put(USE_REPORT, isUseReport);
    }

    public boolean isShowDownloadBan() {
        return sp.getBoolean(SHOW_DOWNLOAD_BAN, DEFAULT_SHOW_DOWNLOAD_BAN);
    }

    public void setShowDownloadBan(boolean isShowDownloadBan) {
        put(SHOW_DOWNLOAD_BAN, isShowDownloadBan);
    }

    public String getApiErrorLog() {
        return sp.getString(API_ERROR_LOG, DEFAULT_API_ERROR_LOG);
    }

    public void setApiErrorLog(String apiErrorLog) {
        put(API_ERROR_LOG, apiErrorLog);
    }

    public int getNotiCompleteDownloadCount() {
        return sp.getInt(NOTI_COMPLETE_DOWNLOAD_COUNT, DEFAULT_NOTI_COMPLETE_DOWNLOAD_COUNT);
    }

    public void setNotiCompleteDownloadCount(int notiCompleteDownloadCount) {
        put(NOTI_COMPLETE_DOWNLOAD_COUNT, notiCompleteDownloadCount);
    }

    /**
     * Reads the current count and then commits count + 1 as two separate preference operations.
     */
    public void addNotiCompleteDownloadCount() {
        int notiDownloadCount = getNotiCompleteDownloadCount();
        put(NOTI_COMPLETE_DOWNLOAD_COUNT, notiDownloadCount + 1);
    }

    public boolean isPremiumMode() {
        // An active trial counts as premium, so every caller of this method, isShowPremiumBanner
        // included, treats trial users as premium even when the stored flag is false.
        return sp.getBoolean(PREMIUM_MODE, DEFAULT_PREMIUM_MODE) || isPremiumTrialMode();
    }

    public void setPremiumMode(boolean isPremiumMode) {
        put(PREMIUM_MODE, isPremiumMode);
    }

    public boolean isShowPremiumBanner() {
        long deletePremiumBannerTime = getDeletePremiumBannerTime();
        // All three conditions must hold: not premium (trial included), fewer than
        // MAX_SHOW_PREMIUM_BANNER_COUNT recorded dismissals, and more than 172,800,000 ms (two
        // days) since the last dismissal time. The default time of 0 passes the last test
        // immediately.
        long now = System.currentTimeMillis();
        // 2 days
        return !isPremiumMode() && getShowPremiumBannerCount() < MAX_SHOW_PREMIUM_BANNER_COUNT && (Math.abs(now - deletePremiumBannerTime) > 172800000L);
    }

    /**
     * Reads the trial start time on every call, so the result turns false once the clock passes
     * the window, without any write.
     */
    public boolean isPremiumTrialMode() {
        long premiumTrialTime = getPremiumTrialTime();
        long now = System.currentTimeMillis();
        // LogUtil.DEBUG_MODE chooses the trial length. In both branches -1 means no trial, and
        // because of Math.abs a start time up to one window in the future also counts as active.
        if (LogUtil.DEBUG_MODE) {
            // 10 minutes
            return premiumTrialTime != DEFAULT_PREMIUM_TRIAL_TIME && Math.abs(now - premiumTrialTime) < 600000L;
        } else {
            // 60,000,000 ms is 16 hours 40 minutes; a trial started 10 hours ago (36,000,000 ms)
            // is still active.
            return premiumTrialTime != DEFAULT_PREMIUM_TRIAL_TIME && Math.abs(now - premiumTrialTime) < 60000000L;
        }
    }

    public long getPremiumTrialTime() {
        return sp.getLong(PREMIUM_TRIAL_TIME, DEFAULT_PREMIUM_TRIAL_TIME);
    }

    public void setPremiumTrialTime(long premiumTrialTime) {
        put(PREMIUM_TRIAL_TIME, premiumTrialTime);
    }

    public void setShowPremiumBanner(boolean showPremiumBanner) {
        put(SHOW_PREMIUM_BANNER, showPremiumBanner);
    }

    public long getDeletePremiumBannerTime() {
        return sp.getLong(DELETE_PREMIUM_BANNER_TIME, DEFAULT_DELETE_PREMIUM_BANNER_TIME);
    }

    public void setDeletePremiumBannerTime(long deletePremiumBannerTime) {
        // Recording a dismissal time also raises the dismissal counter by one, so each call moves
        // isShowPremiumBanner a step closer to its MAX_SHOW_PREMIUM_BANNER_COUNT cutoff.
        put(DELETE_PREMIUM_BANNER_TIME, deletePremiumBannerTime);
        // Delete Count
        int showPremiumBannerCount = getShowPremiumBannerCount();
        // The counter is committed separately, after the time has been stored.
        setShowPremiumBannerCount(showPremiumBannerCount + 1);

    }

    public int getShowPremiumBannerCount() {
        return sp.getInt(SHOW_PREMIUM_BANNER_COUNT, DEFAULT_SHOW_PREMIUM_BANNER_COUNT);
    }

    public void setShowPremiumBannerCount(int showPremiumBannerCount) {
        put(SHOW_PREMIUM_BANNER_COUNT, showPremiumBannerCount);
    }

    public int getShowPremiumDialogCount() {
        return sp.getInt(SHOW_PREMIUM_DIALOG_COUNT, DEFAULT_SHOW_PREMIUM_DIALOG_COUNT);
    }

    public void setShowPremiumDialogCount(int count) {
        put(SHOW_PREMIUM_DIALOG_COUNT, count);
    }

    public long getShowPremiumDialogTime() {
        return sp.getLong(SHOW_PREMIUM_DIALOG_TIME, DEFAULT_SHOW_PREMIUM_DIALOG_TIME);
    }

    public void setShowPremiumDialogTime(long time) {
        put(SHOW_PREMIUM_DIALOG_TIME, time);
    }

    public int getPremiumDownloadCount() {
        return sp.getInt(PREMIUM_DOWNLOAD_COUNT, DEFAULT_PREMIUM_DOWNLOAD_COUNT);
    }

    public void setPremiumDownloadCount(int premiumDownloadCount) {
        put(PREMIUM_DOWNLOAD_COUNT, premiumDownloadCount);
    }

    /**
     * Removes every key in the default preferences, not only the ones declared here, so every
     * getter returns its default afterwards; commit makes the removal synchronous.
     */
    public void clearSP() {
        // 필요한 설정 값을 복구할 필요가 있으면 임시로 저장해둬야 한다.
        sp.edit().clear().commit();
    }

    public int getDownloadCount() {
        return sp.getInt(DOWNLOAD_COUNT, DEFAULT_DOWNLOAD_COUNT);
    }

    public void setDownloadCount(int downloadCount) {
        put(DOWNLOAD_COUNT, downloadCount);
    }

    public boolean isShowYPlayerInfo() {
        return sp.getBoolean(SHOW_YOUTUBE_PLAYER_INFO, DEFAULT_SHOW_YOUTUBE_PLAYER_INFO);
    }

    public void setPlayerUseShuffleMode(boolean isShuffle) {
        put(PLAYER_USE_SHUFFLE_MODE, isShuffle);
    }

    public boolean isUsePlayerShuffleMode() {
        return sp.getBoolean(PLAYER_USE_SHUFFLE_MODE, DEFAULT_PLAYER_USE_SHUFFLE_MODE);
    }

    public void setPlayerRepeatMode(int repeatMode) {
        put(PLAYER_SEL_REPEAT_MODE, repeatMode);
    }

    public int getPlayerRepeatMode() {
        return sp.getInt(PLAYER_SEL_REPEAT_MODE, DEFAULT_PLAYER_SEL_REPEAT_MODE);
    }

    public void setShowYPlayerInfo(boolean showYPlayerInfo) {
        put(SHOW_YOUTUBE_PLAYER_INFO, showYPlayerInfo);
    }

    /**
     * Each put overload opens a new editor and commits at once. commit blocks the calling thread
     * on the disk write, and its boolean success result is discarded.
     */
    protected void put(String key, boolean value) {
        sp.edit().putBoolean(key, value).commit();
    }

    protected void put(String key, int value) {
        sp.edit().putInt(key, value).commit();
    }

    protected void put(String key, float value) {
        sp.edit().putFloat(key, value).commit();
    }

    protected void put(String key, long value) {
        sp.edit().putLong(key, value).commit();
    }

    protected void put(String key, String value) {
        sp.edit().putString(key, value).commit();
    }

    protected void put(String key, Set<String> values) {
        sp.edit().putStringSet(key, values).commit();
    }
}
