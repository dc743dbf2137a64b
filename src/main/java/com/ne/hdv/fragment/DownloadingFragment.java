/*
 * Lists the downloads that are not finished and lets the user toggle one of them or start, pause
 * or cancel all of them. refreshList rebuilds the list from every stored download item, keeping
 * those whose state is not 5 and whose file path contains the video directory, then hands the list
 * to the adapter. The host pushes live changes through insertItem, updateProgress and removeItem,
 * and it hears back through DownloadingListener. Views are bound only in onActivityCreated, so
 * calls that arrive before then return without doing anything.
 */
package com.ne.hdv.fragment;

import android.Manifest;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.downloader.PRDownloader;
import com.downloader.Status;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.ne.hdv.R;
import com.ne.hdv.adapter.DownloadAdapter;
import com.ne.hdv.base.BaseFragment;
import com.ne.hdv.common.Common;
import com.ne.hdv.common.FileUtil;
import com.ne.hdv.common.MessageDialog;
import com.ne.hdv.common.Util;
import com.ne.hdv.data.DownItem;
import com.ne.hdv.download.JNetworkMonitor;

import java.util.ArrayList;

public class DownloadingFragment extends BaseFragment implements JNetworkMonitor.OnChangeNetworkStatusListener {
    public static final String TAG = "DownloadingFragment";
    private Paint paint = new Paint();

    DownloadAdapter adapter;
    RecyclerView lv;
    LinearLayoutManager manager;
    ArrayList<DownItem> list;
    FrameLayout totalLayout;
    TextView totalText;
    ProgressBar totalProgress;
    FloatingActionMenu floatingActionMenu;
    FloatingActionButton allDownButton;
    FloatingActionButton allPauseButton;
    FloatingActionButton allCancelButton;

    private static String[] PHONE_PERMISSIONS = {Manifest.permission.READ_PHONE_STATE};
    private static final int REQUEST_CODE_READ_PHONE_STATE = 10003;

    private DownloadingListener listener;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_download_status;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        floatingActionMenu = (FloatingActionMenu) fv(R.id.button_floating_menu);
        allDownButton = (FloatingActionButton) fv(R.id.sub_floating_menu_download_all);
        // Hands each listed item to the host to start, and does nothing when the list is empty or
        // no listener is set. refreshList runs only after the loop, because it clears the list
        // being iterated.
        allDownButton.setOnClickListener(v -> {
                visibleMenu(false);
                ArrayList<DownItem> downItems = getDownloadingItems();
                if (downItems != null && downItems.size() > 0) {
                    for (DownItem downItem : downItems) {
                            if (listener != null)
                                listener.onAddDownload(downItem);
                    }
                    refreshList();
                    if (listener != null)
                        listener.onRefreshDownloadCount();
                }
        });
        allPauseButton = (FloatingActionButton) fv(R.id.sub_floating_menu_pause_all);
        // Pauses each listed request by its video id, then resets the stored states and reloads,
        // so the rows show what the database now holds.
        allPauseButton.setOnClickListener(v -> {
                visibleMenu(false);
                ArrayList<DownItem> downItems = getDownloadingItems();
                if (downItems != null && downItems.size() > 0) {
                    for (DownItem downItem : downItems) {
                        PRDownloader.pause(downItem.getVideoId());
                    }
                }
                db.restateDownloadState();
                refreshList();
                if (listener != null)
                    listener.onRefreshDownloadCount();
        });
        allCancelButton = (FloatingActionButton) fv(R.id.sub_floating_menu_cancel_all);
        // Cancels every PRDownloader request, including any that are not listed, then deletes the
        // listed items from the database. The delete must come before refreshList, which empties
        // the list.
        allCancelButton.setOnClickListener(v -> {
                visibleMenu(false);
                PRDownloader.cancelAll();
                ArrayList<DownItem> downItems = getDownloadingItems();
                if (downItems != null && downItems.size() > 0) {
                    db.deleteDownloadItems(downItems);
                }
                refreshList();
                if (listener != null)
                    listener.onRefreshDownloadCount();
        });

        totalLayout = (FrameLayout) fv(R.id.layout_down_total);
        totalText = (TextView) fv(R.id.text_down_total);
        totalProgress = (ProgressBar) fv(R.id.progress_down_total);

        lv = (RecyclerView) fv(R.id.lv);

        list = new ArrayList<>();
        // A change duration of 0 lets the frequent notifyItemChanged calls from progress updates
        // redraw a row at once without a change animation.
        lv.getItemAnimator().setRemoveDuration(300);
        lv.getItemAnimator().setAddDuration(300);
        lv.getItemAnimator().setChangeDuration(0);

        list = new ArrayList<>();
        // A grid with one span lays the rows out in a single column.
        manager = new GridLayoutManager(getActivity(), 1);
        lv.setLayoutManager(manager);
        adapter = new DownloadAdapter(getActivity(), R.layout.item_downlaod, list, new DownloadAdapter.DownloadAdapterListener() {
            @Override
            public void OnItemClick(int idx, DownItem item) {
            }

            @Override
            public void OnItemLongClick(int idx, DownItem item) {
            }

            @Override
            public void onEditButtonClick(int idx, DownItem item) {
            }

            @Override
            public void onDeleteButtonClick(int idx, DownItem item) {
            }

            @Override
            public void onClearButtonClick(int idx, DownItem item) {
            }

            @Override
            public void onDownloadButtonClick(int idx, final DownItem item) {
                // The cellular check passes only when cellular use is allowed or the connection
                // type equals "WIFI", ignoring case.
                if (!Util.isNetworkAbailable(getActivity())) {
                    showAlertMessageDialog(r.s(R.string.dlg_msg_check_network));
                } else if (!sp.isUseCellularData() && !Util.getNetworkConnectionType(getActivity()).equalsIgnoreCase("WIFI")){
                    showAlertMessageDialog(r.s(R.string.dlg_msg_check_wifi));
                } else {
                    // Maps the downloader status to a new stored state. PAUSED resumes and sets 3,
                    // RUNNING pauses and sets 4, and COMPLETED sets 5. UNKNOWN, when the
                    // downloader holds no such request, sets 4 if the state was 1, and otherwise
                    // sets 1 and asks the host to start it. For example, a listed item in state 4
                    // with no request becomes 1 and goes to onAddDownload.
                    Status status = PRDownloader.getStatus(item.getVideoId());
                    if (status.equals(Status.PAUSED)) {
                        PRDownloader.resume(item.getVideoId());
                        item.setDownloadState(3);
                    } else if (status.equals(Status.RUNNING)) {
                        PRDownloader.pause(item.getVideoId());
                        item.setDownloadState(4);
                    } else if (status.equals(Status.COMPLETED)) {
                        item.setDownloadState(5);
                    } else if (status.equals(Status.UNKNOWN)) {
                        if (item.getDownloadState() == 1) {
                            item.setDownloadState(4);
                        } else {
                            item.setDownloadState(1);
                            if (listener != null)
                                listener.onAddDownload(item);
                        }
                    }
                    // Redraws only this row and then saves the new state, so the database matches
                    // what is shown.
                    adapter.notifyItemChanged(idx);
                    db.updateDownloadState(item);

                    if (listener != null)
                        listener.onRefreshDownloadCount();
                }
            }
        });

        lv.setAdapter(adapter);

        networkMonitor.setListener(this);
    }

    @Override
    public void onNetworkChanged(int status) {
        // Only a lost connection, or a mobile connection while cellular use is off, triggers the
        // warning and the state reset. Any other status is ignored.
        if (status == JNetworkMonitor.NETWORK_TYPE_NOT_CONNECTED) {
            showAlertMessageDialog(r.s(R.string.dlg_msg_check_network));
            db.restateDownloadState();
            refreshList();
        } else if (status == JNetworkMonitor.NETWORK_TYPE_MOBILE && !sp.isUseCellularData()){
            showAlertMessageDialog(r.s(R.string.dlg_msg_check_wifi));
            db.restateDownloadState();
            refreshList();
        }
    }

    @Override
    public void onCreateView(Bundle savedInstanceState) {

    }

    /**
     * Returns true only when it consumed the back press by closing an open floating menu.
     */
    public boolean setBackPress() {
        if (floatingActionMenu != null && floatingActionMenu.isOpened()) {
            visibleMenu(false);
            return true;
        }
        return false;
    }


    @Override
    public void onResume() {
        // Reloads from the database each time the fragment comes back into view, so changes made
        // while it was hidden are picked up.
        refreshList();

        super.onResume();
    }

    /**
     * Returns the live list, not a copy. Callers must finish with it before refreshList clears it.
     */
    public ArrayList<DownItem> getDownloadingItems() {
        return list;
    }

    public void refreshList() {
        if (lv == null)
            return;
        if (list == null)
            list = new ArrayList<>();

        list.clear();
        ArrayList<DownItem> allList = new ArrayList<>();
        // Loops over a separate copy, so the deletes made inside the loop do not change the
        // collection being iterated.
        allList.addAll(db.getAllRDownloadItems());
        for (DownItem downItem : allList) {
            // Items in state 5 are neither listed nor deleted here.
            if (downItem.getDownloadState() != 5) {
                // indexOf matches the directory anywhere in the path, not only as a prefix.
                if (downItem.getDownloadFilePath().indexOf(Common.getVideoDir(getActivity())) >= 0) {
                    list.add(downItem);
                } else {
                    // the file is outside the video directory, so drop the item
                    db.deleteDownloadItem(downItem);
                }
            }
        }

        adapter.notifyDataSetChanged();

        // An empty list hides both the list and the floating menu. updateDownloadProgressUI then
        // hides the totals bar as well.
        boolean empty = list.size() <= 0;
        lv.setVisibility(empty? View.GONE : View.VISIBLE);

        updateDownloadProgressUI();
        floatingActionMenu.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    public void insertItem(DownItem item) {
        if (adapter != null)
            adapter.insertDownloadItem(item);

        if (lv != null)
            lv.setVisibility(View.VISIBLE);
    }

    public void updateProgress(DownItem item) {
        if (adapter != null) {
            // A known item gets its progress updated. An unknown item is inserted only while its
            // state is not 5 and its progress is below 100, so late progress for a finished
            // download does not add it back.
            if (adapter.isContains(item)) {
                adapter.updateProgress(item);

                if (lv != null)
                    lv.setVisibility(View.VISIBLE);
            } else if (item.getDownloadState() != 5 && item.getDownProgress() < 100) {
                adapter.insertDownloadItem(item);

                if (lv != null)
                    lv.setVisibility(View.VISIBLE);
            }
        }
    }

    public void removeItem(String videoId) {
        if (adapter != null)
            adapter.removeDownloadItem(videoId);
    }

    public void updateDownloadProgressUI() {
        if (totalLayout == null)
            return;
        // Runs only when the adapter holds at least one item. Otherwise the totals, the menu and
        // the list are all hidden.
        if (adapter != null && adapter.getItems() != null && adapter.getItems().size() > 0) {
            long total = adapter.getTotalFileSize();
            long remain = adapter.getRemainFileSize();

            // A remaining size of 0 or less shows "Ready" instead of sizes.
            if (remain <= 0)
                totalText.setText("Ready");
            else
                totalText.setText(FileUtil.convertToStringRepresentation(remain) + " / " + FileUtil.convertToStringRepresentation(total));
            // ProgressBar takes int values, so both sizes are divided by a common scale. For a
            // total of 5,000,000,000, the scale is 5,000,000,000 / 2,147,483,647 + 1 = 3, the max
            // is 1,666,666,666, and a remaining size of 3,000,000,000 becomes 1,000,000,000. Any
            // total below Integer.MAX_VALUE gives a scale of 1.
            long scale = total / Integer.MAX_VALUE + 1;
            totalProgress.setMax((int) (total / scale));
            totalProgress.setProgress((int) (remain / scale));
            totalLayout.setVisibility(View.VISIBLE);

        } else {
            totalLayout.setVisibility(View.GONE);
            floatingActionMenu.setVisibility(View.GONE);
            lv.setVisibility(View.GONE);
        }
    }

    /**
     * The listener may stay null, and every call site checks for that.
     */
    public void setListener(DownloadingListener listener) {
        this.listener = listener;
    }

    /**
     * Acts only when asked to hide: it closes the menu with animation. Passing true does nothing.
     */
    private void visibleMenu(boolean visible) {
        if (visible) {
            return;
        }
        floatingActionMenu.close(true);
    }

    private void showAlertMessageDialog(String message) {
        // A new dialog is shown only when fdf finds none under MessageDialog.TAG, so repeated
        // network events do not stack alerts.
        if (fdf(MessageDialog.TAG) == null) {
            MessageDialog dialog = MessageDialog.newInstance(MessageDialog.TAG);
            dialog.setTitle(r.s(R.string.download));
            dialog.setPositiveLabel(r.s(R.string.ok));
            dialog.setMessage(message);
            sdf(dialog);
        }
    }

    /**
     * onAddDownload is called from the download-all action and for UNKNOWN-status items.
     * onRefreshDownloadCount is called after each bulk action and each single-item toggle.
     */
    public interface DownloadingListener {
        void onAddDownload(DownItem downItem);
        void onRefreshDownloadCount();
    }
}
