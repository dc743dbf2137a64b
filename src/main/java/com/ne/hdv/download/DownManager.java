/*
 * Coordinates video downloads. Requests queue by id in downloadRequestList, and at most
 * getMaxDownloads()+1 DownTask instances run at once in the static downloadTasks map, which every
 * DownManager shares. Tasks report back through onDownloadProgress, onDownloadSuccess and
 * onDownloadError; each writes the item's state to the database, refreshes its notification and
 * forwards the event to the registered DownListeners. A success also starts queued requests that
 * have no task yet. The states used are 1 ready, 3 downloading, 4 paused and 5 completed.
 */
package com.ne.hdv.download;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.ne.hdv.BaseApplication;
import com.ne.hdv.MainActivity;
import com.ne.hdv.R;
import com.ne.hdv.common.Common;
import com.ne.hdv.common.DBController;
import com.ne.hdv.common.FileUtil;
import com.ne.hdv.common.ImageUtil;
import com.ne.hdv.common.SPController;
import com.ne.hdv.data.DownItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownManager {
    /**
     * Static, so every DownManager instance sees the same running tasks. Single calls are
     * synchronized by the wrapper, but loops over the keys lock the map explicitly because
     * iteration is not covered.
     */
    private static Map<String, DownTask> downloadTasks = Collections.synchronizedMap(new HashMap<String, DownTask>());
    /**
     * Ordered queue of requested ids, guarded by locking the list itself. An id stays here while
     * it is queued or running and is removed on cancel or success.
     */
    private ArrayList<String> downloadRequestList = new ArrayList<>();
    private DBController db;
    private SPController sp;
    private BaseApplication app;
    private BaseApplication.ResourceWrapper resourceWrapper;
    private NotificationManager notiManager;
    private List<DownListener> listeners = new ArrayList<>();

    public DownManager(BaseApplication app) {
        this.app = app;
        db = this.app.getDBController();
        sp = this.app.getSPController();
        resourceWrapper = this.app.getResourceWrapper();

        notiManager = (NotificationManager) this.app.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears any notifications left over when the manager is created.
        notiManager.cancelAll();
    }

    /**
     * addDownListener
     *
     * @param listener
     */
    public void addListener(DownListener listener) {
        // A listener that is already registered is ignored, so each one is called once per event.
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    /**
     * removeDownListener
     *
     * @param listener
     */
    public void removeListener(DownListener listener) {
        listeners.remove(listener);
    }

    /**
     * Returns true only when the id was not queued before. Separately, the download starts at once
     * if no task exists for the id, fewer than getMaxDownloads()+1 tasks run and the database has
     * the item. With a limit of 2, for example, three can run and a fourth waits. A nonzero start
     * time means the download is resumed.
     */
    public boolean addToRequestList(final String id) {
        final boolean result;
        synchronized (downloadRequestList) {
            result = (!downloadRequestList.contains(id) && downloadRequestList.add(id));
        }
        if (!downloadTasks.containsKey(id) && downloadTasks.size() < sp.getMaxDownloads() + 1) {
            final DownItem item = db.getDownloadItem(id);
            if (item != null) {
                startDownload(id, item, item.getDownloadUrl(), item.getDownloadStartAt() != 0);
            }
        }
        return result;
    }

    /**
     * DownTask 시작
     *
     * @param id
     * @param item
     * @param link
     * @param resume
     */
    public void startDownload(final String id, final DownItem item, String link, boolean resume) {
        // The task is put in the map before the download starts, so callbacks and capacity checks
        // can see it. A null item leaves the task in the map without starting it.
        DownTask task = new DownTask(this, id, item);
        synchronized (downloadTasks) {
            downloadTasks.put(id, task);
        }
        if (item != null) {
            // The target path is the video directory plus the item's file name.
            task.download(link, Common.getVideoDir(app.getApplicationContext()) + item.getDownloadFileName(), resume, null);
            // The first start time, in epoch seconds, is set only while it is zero, so it survives
            // resumes.
            if (item.getDownloadStartAt() == 0)
                item.setDownloadStartAt((int) ((System.currentTimeMillis() / 1000)));
            item.setDownloadState(3);
            db.updateDownloadState(item);
            setNotification(item);
            for (DownListener l : listeners) {
                l.onDownloadStart(item);
            }
        }
    }

    /**
     * Cancels every running task, marks each item paused (state 4) and clears both the task map
     * and the queue. With a null list, a notification is posted for each item. The summary
     * notification is always cancelled, and when a list is given, the listed items' notifications
     * are cancelled too.
     */
    public void cancelAll(List<DownItem> list) {
        synchronized (downloadTasks) {
            for (String k : downloadTasks.keySet()) {
                DownTask t = downloadTasks.get(k);
                t.cancel(true);
                if (t.getId() != null) {
                    t.getItem().setDownloadState(4);
                    db.updateDownloadState(t.getItem());
                    if (list == null)
                        setNotification(t.getItem());
                }
            }
            downloadTasks.clear();
        }
        synchronized (downloadRequestList) {
            downloadRequestList.clear();
        }
        notiManager.cancel(Common.NOTI_ID);
        if (list != null)
            for (DownItem item : list) {
                notiManager.cancel((int) item.getRowId());
            }

    }

    public boolean contains(String id) {
        synchronized (downloadRequestList) {
            return downloadRequestList.contains(id);
        }
    }

    public boolean isEmpty() {
        synchronized (downloadRequestList) {
            return downloadRequestList.isEmpty();
        }
    }

    public void removeFromRequestList(String id) {
        synchronized (downloadRequestList) {
            downloadRequestList.remove(id);
        }
    }

    /**
     * Removes and cancels the task if one is running and dequeues the id. A given item is marked
     * paused even when no task existed.
     */
    public void cancelDownload(final String id, DownItem item) {
        synchronized (downloadTasks) {
            DownTask task = downloadTasks.remove(id);
            if (task != null) {
                task.cancel(true);
            }
        }
        removeFromRequestList(id);
        if (item != null) {
            item.setDownloadState(4);
            db.updateDownloadState(item);
            setNotification(item);
        }
    }

    /**
     * DownManager Progress Update
     *
     * @param id
     * @param item
     * @param bytesRead
     * @param contentLength
     */
    public void onDownloadProgress(String id, DownItem item, long bytesRead, long contentLength) {
        // Progress for an id that is no longer queued, such as one already cancelled, is dropped.
        synchronized (downloadRequestList) {
            if (!downloadRequestList.contains(id)) return;
        }
        if (item != null) {
            item.setDownloadState(3);
            // Progress is a fraction from 0 to 1, so 2,500,000 of 10,000,000 bytes gives 0.25.
            // Bytes read are stored as the remain size, which the notification treats as the
            // downloaded amount.
            item.setDownProgress((float) bytesRead / contentLength);
            item.setDownloadFileRemainSize(bytesRead);
            db.updateDownloadState(item);
            // Re-reads the item from the database, so the notification and listeners get the
            // stored copy.
            item = db.getDownloadItem(item.getDownloadId());
            setNotification(item);
        }
        for (DownListener l : listeners) {
            l.onDownloadProgress(item, bytesRead, contentLength);
        }
    }

    public void onDownloadSuccess(String id, DownItem item) {
        synchronized (downloadTasks) {
            downloadTasks.remove(id);
        }
        try {
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            // Asks the media scanner to index the finished file, using the path with the
            // ".download" text removed. Failures are only printed.
            intent.setData(Uri.fromFile(new File(item.getDownloadFilePath().replace(".download", ""))));
            app.getApplicationContext().sendBroadcast(intent);
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        removeFromRequestList(id);
        if (item != null) {
            item.setDownloadState(5);
            item.setDownloadAt((int) (System.currentTimeMillis() / 1000));
            // Sets the remain size to the total size so the item reads as fully downloaded.
            item.setDownloadFileRemainSize(item.getDownloadFileTotalSize());
            db.updateDownloadState(item);
            item = db.getDownloadItem(item.getDownloadId());
            setNotification(item);

        }
        for (DownListener l : listeners) {
            l.onDownloadSuccess(item);
        }

        //다운로드 리스트의 작업들중 가능한 갯수만 다운로드 받도록 구성한다
        List<String> requested;
        // Copies the queue under the lock so startDownload runs without holding it. Queued ids
        // that are already running are skipped, and the loop returns as soon as the running count
        // reaches getMaxDownloads()+1.
        synchronized (downloadRequestList) {
            requested = new ArrayList<>(downloadRequestList);
        }
        for (int i = 0; requested.size() > i; i++) {
            if (downloadTasks.containsKey(requested.get(i))) continue;
            if (downloadTasks.size() < sp.getMaxDownloads() + 1) {
                final DownItem requestItem = db.getDownloadItem(requested.get(i));
                if (requestItem != null) {
                    startDownload(requestItem.getDownloadId(), requestItem, requestItem.getDownloadUrl(), requestItem.getDownloadStartAt() != 0);
                }
            } else {
                return;
            }

        }
    }

    /**
     * Ends the task as paused (state 4) but leaves the id queued. A later success pass will
     * therefore find it without a task and may start it again.
     */
    public void onDownloadError(String id, DownItem item, int errorCode) {
        synchronized (downloadTasks) {
            downloadTasks.remove(id);
        }
        if (item != null) {
            item.setDownloadState(4);
            db.updateDownloadState(item);
            item = db.getDownloadItem(item.getDownloadId());
            setNotification(item);
        }
        for (DownListener l : listeners) {
            l.onDownloadError(item, errorCode);
        }
    }

    /**
     * DownManager Notification 설정
     *
     * @param item
     */
    public void setNotification(DownItem item) {
        // Notification text is chosen by the item's state.
        if (item == null) return;
        String contentText = "";
        // download states: 1 ready, 3 downloading, 4 paused, 5 completed
        switch (item.getDownloadState()) {
            case 1:
                contentText = "Ready";
                break;
            case 3:
                // A zero remain size means nothing has been received yet.
                if (item.getDownloadFileRemainSize() <= 0) {
                    contentText = "Ready";
                } else {
                    contentText = FileUtil.convertToStringRepresentation(item.getDownloadFileRemainSize()) + " / " + FileUtil.convertToStringRepresentation(item.getDownloadFileTotalSize());
                }
                break;
            case 5:
                contentText = "Completed";
                break;
            case 4:
                contentText = "Paused";
                break;
            default:
                break;
        }

        Bitmap bm = null;
        if (item.getDownloadThumbnail() != null) {
            bm = ImageUtil.getImage(item.getDownloadThumbnail(), 100, 100);
        }
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(app.getBaseContext())
                        .setSmallIcon(R.drawable.icon_download)
                        .setContentTitle(item.getDownloadFileName())
                        .setContentText(contentText)
                        .setDefaults(NotificationCompat.DEFAULT_ALL)
                        .setAutoCancel(true);

        // For states 1 and 3, the title and progress instead summarize every running task that has
        // not completed.
        if (item.getDownloadState() == 3 || item.getDownloadState() == 1) {
            int downingCnt = 0;
            long downingTotal = 0;
            long downingCurrent = 0;
            synchronized (downloadTasks) {
                for (String k : downloadTasks.keySet()) {
                    DownTask t = downloadTasks.get(k);
                    DownItem i = t.getItem();
                    if (i.getDownloadState() != 5) {
                        downingCnt++;
                        downingTotal += i.getDownloadFileTotalSize();
                        downingCurrent += i.getDownloadFileRemainSize();
                    }
                    // Runs once per running task and cancels this item's per-row notification.
                    notiManager.cancel((int) item.getRowId());
                }
            }
            // The progress maximum is 100 when totals are known and 0 otherwise. For example,
            // tasks at 2 MB of 10 MB and 1 MB of 5 MB give 3 of 15 MB, so the progress is 20.
            mBuilder.setProgress(downingTotal > 0 ? 100 : 0, downingTotal > 0 ? (int) (downingCurrent * 100 / downingTotal) : 0, false)
                    .setContentTitle(downingCnt + " Downloading...");
            if (downingCurrent == 0 || downingTotal == 0)
                mBuilder.setContentText("Ready");
            else
                mBuilder.setContentText(FileUtil.convertToStringRepresentation(downingCurrent) + " / " + FileUtil.convertToStringRepresentation(downingTotal));
        }

        if (bm != null) {
            mBuilder.setLargeIcon(bm);
        } else {
            mBuilder.setLargeIcon(BitmapFactory.decodeResource(app.getBaseContext()
                    .getResources(), R.drawable.ic_videocam_gray_36));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 채널ID가 필요해 부여
            mBuilder.setChannelId(Common.NOTIFICATION_CHANNEL_ID);
        }
        Intent resultIntent = new Intent(app.getApplicationContext(), MainActivity.class);
        resultIntent.putExtra(Common.FRAG_INTENT_DOWNLOAD_STATUS, item.getDownloadState());
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(app.getBaseContext());
        stackBuilder.addParentStack(MainActivity.class);
        stackBuilder.addNextIntent(resultIntent);

        int rowId = (int) item.getRowId();
        // Using the row id as the request code keeps each item's pending intent separate.
        // FLAG_UPDATE_CURRENT refreshes its download-state extra, and FLAG_IMMUTABLE stops
        // receivers from modifying it.
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(
                        rowId,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                );
        mBuilder.setContentIntent(resultPendingIntent);

        // The notification is posted, under the item's row id, only for states 4 and 5.
        if (item.getDownloadState() == 5 || item.getDownloadState() == 4) {
            android.app.Notification myNotification = mBuilder.build();
            notiManager.notify(rowId, myNotification);
            // When no tasks remain, the summary notification under Common.NOTI_ID is removed.
            if (downloadTasks.size() <= 0)
                notiManager.cancel(Common.NOTI_ID);
        }
    }

    /**
     * Callbacks that DownManager fires synchronously, on the caller's thread, for start, each
     * reported progress step, success and error.
     */
    public interface DownListener {
        void onDownloadStart(DownItem item);

        void onDownloadProgress(DownItem item, long completed, long total);

        void onDownloadSuccess(DownItem item);

        void onDownloadError(DownItem item, int errorCode);
    }

}
