package com.ne.hdv.common;

import android.content.Context;

import com.ne.hdv.data.MyListItem;

import java.util.LinkedList;

import app.util.StorageUtil;

/** Constants and shared state of the older screens; the video folder is the app's download folder. */
public final class Common {
    public static final int NOTI_ID = 1000;
    public static final String NOTIFICATION_CHANNEL_ID = "hdv_download";
    public static final String FRAG_INTENT_DOWNLOAD_STATUS = "downloadStatus";

    public static boolean NOW_LOADING = false;
    public static LinkedList<MyListItem> videoList;

    /** Folder the videos are saved into, ending with a separator. */
    public static String getVideoDir(Context context) {
        return StorageUtil.getDownloadDir(context);
    }
}
