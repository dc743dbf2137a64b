/*
 * Shows the downloads that are still in progress as a list, with a size summary, a circular
 * progress bar and a floating action menu. onActivityCreated binds the views, builds a
 * DownloadListAdapter over the items list and registers the fragment as the app service's
 * listener; onDestroyView clears that registration. reloadDownloadItems rebuilds items from the
 * database on resume and after each menu action. updateDownloadItem patches single rows as
 * DownloadsFragment forwards changes, and updateSummary recomputes the totals from the adapter's
 * items. onDownloadFailure reacts to two error codes by showing a dialog, resetting the session's
 * download state and reloading.
 */
package app.browser;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.ne.hdv.R;
import com.ne.hdv.base.BaseFragment;
import com.ne.hdv.data.DownItem;

import app.callbacks.DownloadItemListener;
import database.LocalDataStore;
import service.DownloadEventListener;
import app.media.list.BaseSelectAdapter;
import app.media.list.DownloadListAdapter;
import app.util.StorageUtil;
import app.ui.ConfirmDialog;
import app.ui.FileUtils;
import app.wrapper.Wrapper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadingFragment extends BaseFragment implements DownloadEventListener {
    /**
     * Set by DownloadsFragment to a Wrapper around itself; DownloadActionListener goes through it
     * to reach the main activity.
     */
    public Wrapper listener;
    public FloatingActionMenu actionMenu;
    public FrameLayout summaryLayout;
    public TextView summaryText;
    public ProgressBar progressBar;
    public RecyclerView recyclerView;
    public View emptyView;
    public DownloadListAdapter adapter;
    /**
     * The adapter is created with this list in onActivityCreated, and reloadDownloadItems clears
     * and refills it.
     */
    public ArrayList items;

    public DownloadingFragment() {
        new Paint();
    }

    @Override
    public final void onDownloadFailure(int errorCode) {
        // Error 7003 always shows the storage_is_not_available message, resets the state and
        // reloads.
        if (errorCode == 7003) {
            this.showDialog(this.appRepository.context.getString(R.string.storage_is_not_available));
            this.sessionStore.resetDownloadState();
            this.reloadDownloadItems();
            return;
        }
        // Error 7002 is reported only while use_cellular_data is off, which is the default when
        // unset; with it on, and for every other code, this method does nothing.
        if (errorCode == 7002 && !this.appModule.prefs.getBoolean("use_cellular_data", false)) {
            this.showDialog(this.appRepository.context.getString(R.string.fail_by_cellular_data));
            this.sessionStore.resetDownloadState();
            this.reloadDownloadItems();
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_downloading;
    }

    public final void reloadDownloadItems() {
        // Does nothing before onActivityCreated has bound the list, or while the fragment has no
        // activity.
        if (this.recyclerView != null && this.getActivity() != null) {
            if (this.items == null) {
                this.items = new ArrayList();
            }

            this.items.clear();
            List list;
            List storage = new ArrayList();
            // The read holds the sessionStore lock, with no filters and the newest
            // download_start_at first.
            synchronized (this.sessionStore) {
                list = DownItem.getDownloadItems(
                        LocalDataStore.database,
                        null,
                        null,
                        null,
                        null,
                        null,
                        "download_start_at DESC",
                        null);
            }

            storage.addAll(list);
            int size = storage.size();

            for (int i = 0; i < size; ++i) {
                DownItem item = (DownItem) storage.get(i);
                // Entries in state 5 are never listed.
                if (item.getDownloadState() == 5) {
                    continue;
                }
                String path = item.getDownloadFilePath();
                // Entries outside the app storage whose file is gone are removed
                if (!TextUtils.isEmpty(path) && !path.contains(StorageUtil.getDownloadDir(this.getActivity()))) {
                    if (!new File(path).exists()) {
                        this.sessionStore.deleteDownload(item);
                        continue;
                    }
                }
                this.items.add(item);
            }

            // emp is 1 when no row survives the filtering: the list and the action menu are then
            // hidden and the empty view is shown.
            this.adapter.notifyDataSetChanged();
            int emp = this.items.size() <= 0 ? 1 : 0;
            this.recyclerView.setVisibility(emp != 0 ? View.GONE : View.VISIBLE);
            if (this.emptyView != null) {
                this.emptyView.setVisibility(emp != 0 ? View.VISIBLE : View.GONE);
            }

            // The summary is recomputed after the list has been refreshed, so its totals match the
            // rows on screen.
            this.updateSummary();
            this.actionMenu.setVisibility(emp != 0 ? View.GONE : View.VISIBLE);
        }
    }

    public final void showDialog(String message) {
        // The "v" tag check keeps a second failure from stacking another dialog on top of one that
        // is already open.
        if (this.findDialog("v") == null) {
            ConfirmDialog dialog = ConfirmDialog.newInstance("v");
            dialog.setTitle(this.appRepository.context.getString(R.string.download));
            dialog.setPositiveLabel(this.appRepository.context.getString(R.string.ok));
            dialog.setMessage(message);
            this.showDialog(dialog);
        }
    }

    /**
     * Sums the total and remaining sizes over the adapter's items. With no adapter or no items, it
     * hides the summary, menu and list and shows the empty view instead.
     */
    public final void updateSummary() {
        if (this.summaryLayout != null) {
            BaseSelectAdapter selectAdapter = this.adapter;
            if (selectAdapter != null) {
                List items = (List) selectAdapter.items;
                if (items != null && items.size() > 0) {
                    long totalSize = 0L;
                    for (DownItem item : (List<DownItem>) this.adapter.items) {
                        totalSize += item.getDownloadFileTotalSize();
                    }

                    long remainSize = 0L;
                    for (DownItem item : (List<DownItem>) this.adapter.items) {
                        remainSize += item.getDownloadFileRemainSize();
                    }

                    // A remaining size of zero or less shows "Ready" in place of the sizes.
                    if (remainSize <= 0L) {
                        this.summaryText.setText("Ready");
                    } else {
                        this.summaryText.setText(FileUtils.formatSize(remainSize) + " / " + FileUtils.formatSize(totalSize));
                    }

                    // ProgressBar takes ints, so both sums are divided by the same factor to stay
                    // within Integer.MAX_VALUE. A 5,000,000,000-byte total gives scale
                    // 5,000,000,000 / 2,147,483,647 + 1 = 3 and a max of 1,666,666,666. Any total
                    // below Integer.MAX_VALUE gives scale 1, so the values pass unchanged.
                    long scale = totalSize / Integer.MAX_VALUE + 1L;
                    this.progressBar.setMax((int) (totalSize / scale));
                    this.progressBar.setProgress((int) (remainSize / scale));
                    this.summaryLayout.setVisibility(View.VISIBLE);
                    if (this.emptyView != null) {
                        this.emptyView.setVisibility(View.GONE);
                    }

                    return;
                }
            }

            this.summaryLayout.setVisibility(View.GONE);
            this.actionMenu.setVisibility(View.GONE);
            this.recyclerView.setVisibility(View.GONE);
            if (this.emptyView != null) {
                this.emptyView.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Applies one download change. If the adapter already holds the item, the first row with the
     * same download id (compared ignoring case) takes the new sizes, state and count, and only
     * that row is redrawn. Otherwise the item is added, but only when its state is not 5 and its
     * progress is below 100. The summary is not recomputed here.
     */
    public final void updateDownloadItem(DownItem item) {
        if (this.adapter != null) {
            if (this.adapter.containsItem(item)) {
                DownloadListAdapter adapter = this.adapter;
                List data = adapter.items;
                if (data != null && item != null) {

                    for (int i = 0; i < data.size(); ++i) {
                        // Rows with a null download id never match.
                        if (data.get(i) != null && ((DownItem) data.get(i)).getDownloadId() != null && ((DownItem) data.get(i)).getDownloadId().equalsIgnoreCase(item.getDownloadId())) {
                            ((DownItem) data.get(i)).setDownloadFileRemainSize(item.getDownloadFileRemainSize());
                            ((DownItem) data.get(i)).setDownloadFileTotalSize(item.getDownloadFileTotalSize());
                            ((DownItem) data.get(i)).setDownloadState(item.getDownloadState());
                            ((DownItem) data.get(i)).setDownloadCount(item.getDownloadCount());
                            adapter.notifyItemChanged(i);
                            break;
                        }
                    }
                }

                if (this.recyclerView != null) {
                    this.recyclerView.setVisibility(View.VISIBLE);
                }

                if (this.emptyView != null) {
                    this.emptyView.setVisibility(View.GONE);
                }
            } else if (item.getDownloadState() != 5) {
                if (item.getDownProgress() < 100.0F) {
                    this.adapter.addItem(item);
                    if (this.recyclerView != null) {
                        this.recyclerView.setVisibility(View.VISIBLE);
                    }

                    if (this.emptyView != null) {
                        this.emptyView.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.actionMenu = (FloatingActionMenu) this.findView(R.id.floating_menu);
        ((FloatingActionButton) this.findView(R.id.pause_fab)).setOnClickListener(new DownloadActionListener(this, 0));
        ((FloatingActionButton) this.findView(R.id.resume_fab)).setOnClickListener(new DownloadActionListener(this, 1));
        ((FloatingActionButton) this.findView(R.id.cancel_all_fab)).setOnClickListener(new DownloadActionListener(this, 2));
        this.summaryLayout = (FrameLayout) this.findView(R.id.summary_layout);
        this.summaryText = (TextView) this.findView(R.id.summary_text);
        this.progressBar = (ProgressBar) this.findView(R.id.progress_circular);
        this.emptyView = this.findView(R.id.empty_view);
        this.recyclerView = (RecyclerView) this.findView(R.id.recycler_view);
        this.items = new ArrayList();
        // A change duration of 0 lets the frequent notifyItemChanged updates redraw rows without a
        // change animation.
        this.recyclerView.getItemAnimator().setRemoveDuration(300L);
        this.recyclerView.getItemAnimator().setAddDuration(300L);
        this.recyclerView.getItemAnimator().setChangeDuration(0L);
        this.items = new ArrayList();
        this.getActivity();
        GridLayoutManager layoutManager = new GridLayoutManager(this.getActivity(), 1);
        this.recyclerView.setLayoutManager(layoutManager);
        // The adapter gets the second list assigned to items, and an item listener in mode 2 that
        // points back to this fragment.
        this.adapter = new DownloadListAdapter(this.getActivity(), R.layout.item_download, this.items, new DownloadItemListener(this, 2));
        this.recyclerView.setAdapter(this.adapter);
        // This fragment becomes the app service's DownloadEventListener; onDestroyView removes it,
        // so the service no longer calls into a fragment whose views are gone.
        this.appService.listener = this;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        this.appService.listener = null;
    }

    @Override
    public final void onResume() {
        // Reloads before super.onResume, so the list is current each time it resumes, including
        // when DownloadsFragment.onResume calls this directly.
        this.reloadDownloadItems();
        super.onResume();
    }
}
