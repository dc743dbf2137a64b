/*
 * Shows finished downloads in one RecyclerView that switches between a one-column list adapter and
 * a two-column grid adapter. Both adapters share a single items list. onActivityCreated builds the
 * views and adapters, and reloadItems runs on every resume and swipe refresh. reloadItems re-reads
 * all download rows and keeps the state-5 entries whose file still exists under the download
 * directory, deleting the rest from the store. Selection changes are applied to both adapters and
 * reported to DownloadsFragment. The static helpers open the player, confirm a delete or open a
 * rename dialog for one position. Most methods return early until onActivityCreated has created
 * the adapters.
 */
package app.browser;

import app.actions.ItemCallback;
import app.callbacks.SwipeActionCallback;
import app.media.list.DownloadListAdapter;
import app.ui.AppUtils;
import app.ui.ConfirmDialog;
import app.ui.RenameDialog;
import app.util.StorageUtil;
import database.LocalDataStore;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.ne.hdv.PlayerActivity;
import com.ne.hdv.R;
import com.ne.hdv.base.BaseFragment;
import com.ne.hdv.data.DownItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadListFragment extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * This is the column count for grid mode. List mode uses a GridLayoutManager with a single
     * column instead.
     */
    private static final int GRID_COLUMN_COUNT = 2;
    public RecyclerView recyclerView;
    public DownloadListAdapter listAdapter;
    /**
     * This raw list holds DownItem values and is shared by both adapters. Refilling it in place
     * changes what either adapter shows.
     */
    public ArrayList items;
    public GridLayoutManager listLayoutManager;
    public GridLayoutManager gridLayoutManager;
    public SwipeRefreshLayout swipeRefresh;
    public View emptyView;
    public FloatingActionMenu fabMenu;
    public FloatingActionButton fabPrimary;
    public FloatingActionButton fabSecondary;
    public DownloadsFragment downloadsFragment;
    /**
     * Starts as true, but onActivityCreated overwrites it from the stored preference.
     */
    public boolean gridMode = true;
    public DownloadListAdapter gridAdapter;
    public final Paint paint = new Paint();

    /**
     * Returns early if the fragment is detached. The replace call removes every ".download" in the
     * path, not only a suffix, so "/d/a.mp4.download" becomes "/d/a.mp4". From Android N the file
     * is passed as a content URI from the FileProvider authority; earlier versions pass a plain
     * file URI.
     */
    public static void playVideo(final DownloadListFragment fragment, DownItem item) {
        if (fragment.getActivity() == null) {
            return;
        }
        String downloadFilePath = item.getDownloadFilePath();
        Uri contentUri;
        downloadFilePath = downloadFilePath.replace(".download", "");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            File file = new File(downloadFilePath);
            contentUri = FileProvider.getUriForFile(fragment.getActivity(), "com.ne.hdv.fileprovider", file);
        } else {
            contentUri = Uri.fromFile(new File(downloadFilePath));
        }
        // ## video play
        Intent intent = new Intent(fragment.getActivity(), PlayerActivity.class);
        // The player gets the id and name from the item and the URI as a string in the intent
        // extras.
        intent.putExtra("HDVD_VIDEO_ID", item.getDownloadId());
        intent.putExtra("HDVD_VIDEO_TITLE", item.getDownloadFileName());
        intent.putExtra("HDVD_VIDEO_URL", contentUri.toString());
        fragment.startActivity(intent);
    }

    public static void confirmDelete(final DownloadListFragment fragment, final int itemPosition) {
        // A position outside 0..size-1, or a null entry, returns without a dialog instead of
        // throwing.
        if (itemPosition < 0 || itemPosition >= fragment.items.size()) {
            return;
        }

        final DownItem item = (DownItem) fragment.items.get(itemPosition);
        if (item == null) {
            return;
        }

        // Only one dialog with this tag can exist at a time, so repeated requests are dropped.
        if (fragment.findDialog("v") != null) {
            return;
        }
        ConfirmDialog dialog = ConfirmDialog.newInstance("v");
        dialog.setMessage(fragment.appRepository.context.getString(R.string.text_confirm_to_delete));
        dialog.setNegativeLabel(fragment.appRepository.context.getString(R.string.text_cancel));
        dialog.setDeleteLabel(fragment.appRepository.context.getString(R.string.text_yes));
        // Both callbacks get this fragment and code 0. The delete callback also receives the item,
        // and the action callback receives its position.
        dialog.stringListener = new ItemDeleteCallback(0, fragment, item);
        dialog.actionListener = new NotifyChangedCallback(fragment, itemPosition, 0);
        fragment.showDialog(dialog);
    }

    /**
     * Applies the same range, null and duplicate-tag checks as confirmDelete. It then binds a
     * RenameDialog to the item, with an ItemCallback (code 3) that carries the position back to
     * this fragment.
     */
    public static void showItemDialog(final DownloadListFragment fragment, final int itemPosition) {
        if (itemPosition < 0 || itemPosition >= fragment.items.size()) {
            return;
        }

        final DownItem item = (DownItem) fragment.items.get(itemPosition);
        if (item == null) {
            return;
        }

        if (fragment.findDialog("p") != null) {
            return;
        }
        FragmentActivity activity = fragment.getActivity();
        RenameDialog dialog = new RenameDialog();
        dialog.activity = activity;
        dialog.downItem = item;
        dialog.setDialogTag("p");
        dialog.helper = new ItemCallback(itemPosition, 3, fragment);
        fragment.showDialog(dialog);
    }

    @Override
    public final void onRefresh() {
        // The reload runs synchronously, so the refresh spinner can be stopped right after it.
        reloadItems();
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_download_list;
    }

    /**
     * This does nothing until onActivityCreated has created listAdapter. The active adapter's
     * selected items are copied first, so the delete loop works on a snapshot and not on a list
     * that reloadItems clears.
     */
    public final void deleteItems(boolean removeAll) {
        if (listAdapter == null) {
            return;
        }

        ArrayList<DownItem> items = new ArrayList<>();
        // The selection is copied from whichever adapter is currently on screen.
        if (gridMode) {
            items.addAll(gridAdapter.selectedItems);
        } else {
            items.addAll(listAdapter.selectedItems);
        }

        // With removeAll, the copied selection is not used. Every downloaded row is removed in one
        // database call.
        if (removeAll) {
            // Database work is serialized on sessionStore, the same lock that reloadItems uses for
            // its query.
            synchronized (sessionStore) {
                DownItem.deleteAllDownloadedItems(LocalDataStore.database);
            }
        } else {
            // Every selected entry of the copied list is deleted from the store.
            for (DownItem downItem : items) {
                sessionStore.deleteDownload(downItem);
            }
            // Both adapters keep their own selected sets, so both are cleared, and the header
            // count is reset to 0 (not all selected).
            listAdapter.clearSelection();
            gridAdapter.clearSelection();
            if (downloadsFragment != null) {
                downloadsFragment.updateSelectionCount(0, false);
            }
        }
        // Rebuilds the list from the store, so deleted rows disappear from both adapters.
        reloadItems();
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // ## bind add button
        fabMenu = (FloatingActionMenu) findView(R.id.fab_menu);

        fabPrimary = (FloatingActionButton) findView(R.id.fab_primary);
        // The codes 0 to 3 given to ClickActionListener pick the behaviour for each of the four
        // buttons.
        fabPrimary.setOnClickListener(new ClickActionListener(this, 0));
        fabPrimary.setVisibility(View.VISIBLE);

        fabSecondary = (FloatingActionButton) findView(R.id.fab_secondary);
        fabSecondary.setOnClickListener(new ClickActionListener(this, 1));
        fabSecondary.setVisibility(View.VISIBLE);

        FloatingActionButton fabDone = (FloatingActionButton) findView(R.id.fab_done);
        fabDone.setOnClickListener(new ClickActionListener(this, 2));

        FloatingActionButton fabCheckAll = (FloatingActionButton) findView(R.id.fab_check_all);
        fabCheckAll.setOnClickListener(new ClickActionListener(this, 3));

        swipeRefresh = (SwipeRefreshLayout) findView(R.id.swipe_refresh_layout);
        swipeRefresh.setColorSchemeResources(R.color.app_color_theme);
        swipeRefresh.setOnRefreshListener(this);

        // ## bind video list
        emptyView = findView(R.id.viewEmptyContent);
        recyclerView = (RecyclerView) findView(R.id.recycler_view);

        // Both adapters are created with this same instance. reloadItems only clears and refills
        // it, and never replaces the reference.
        items = new ArrayList<>();
        listLayoutManager = new GridLayoutManager(getActivity(), 1);
        gridLayoutManager = new GridLayoutManager(getActivity(), GRID_COLUMN_COUNT);
        // List layout is applied first. The setGridMode call at the end of reloadItems switches to
        // the stored mode.
        recyclerView.setLayoutManager(listLayoutManager);
        recyclerView.getItemAnimator().setRemoveDuration(100L);

        // Each adapter gets its own SelectionListener, with code 0 for the list adapter and 1 for
        // the grid adapter.
        listAdapter = new DownloadListAdapter(getActivity(), R.layout.item_download_video_row, items, new SelectionListener(this, 0));
        listAdapter.layoutMode = 2;
        recyclerView.setAdapter(listAdapter);

        // The grid adapter is created but not attached here. setGridMode later attaches whichever
        // adapter matches the mode.
        gridAdapter = new DownloadListAdapter(getActivity(), R.layout.item_download_video_grid, items, new SelectionListener(this, 1));
        gridAdapter.layoutMode = 2;

        SwipeActionCallback swipeCallback = new SwipeActionCallback(this, 1);
        new ItemTouchHelper(swipeCallback).attachToRecyclerView(recyclerView);
        // The preference stores the inverse of gridMode. A missing preference reads as false,
        // which gives gridMode = true.
        gridMode = !appModule.preferences.getBoolean("download_list_mode", false);
        fabPrimary.setVisibility(View.VISIBLE);
        fabSecondary.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onResume() {
        // Reloading on every resume drops entries whose files were removed while the screen was
        // away.
        reloadItems();
        super.onResume();
    }

    public final void reloadItems() {
        // This guard makes calls before onActivityCreated do nothing.
        if (items == null || listAdapter == null || recyclerView == null) {
            return;
        }

        items.clear();

        List<DownItem> downloadItems = new ArrayList<>();
        synchronized (sessionStore) {
            // Fetches all rows under the sessionStore lock, ordered by "id DESC" so the highest id
            // comes first.
            downloadItems = DownItem.getDownloadItems(LocalDataStore.database, null, null,
                    null, null, null, "id DESC", null);
        }
        ArrayList<DownItem> res = new ArrayList<>();
        res.addAll(downloadItems);

        String externalPath = StorageUtil.getDownloadDir(getActivity());

        for (DownItem downloadItem : res) {
            // Only state-5 entries are considered. Rows in any other state are neither listed nor
            // deleted.
            if (downloadItem.getDownloadState() == 5) {
                File file = new File(downloadItem.getDownloadFilePath().replace(".download", ""));
                // A row is deleted when its file is missing or when its stored path does not
                // contain the current download directory. For example, a path under a different
                // storage root fails the indexOf check and returns -1.
                if (!file.exists() || downloadItem.getDownloadFilePath().indexOf(externalPath) < 0) {
                    sessionStore.deleteDownload(downloadItem);
                } else {

                    // A total size of 0 or less is filled in from the file's length and saved, so
                    // later reads already have it.
                    if (downloadItem.getDownloadFileTotalSize() <= 0) {
                        downloadItem.setDownloadFileTotalSize(file.length());
                        sessionStore.saveDownload(downloadItem);
                    }

                    items.add(downloadItem);
                }
            }
        }

        // Both adapters share the items list, so both are notified. The grid's selected position
        // is then reset to -1.
        listAdapter.notifyDataSetChanged();
        gridAdapter.notifyDataSetChanged();
        gridAdapter.setSelectedPosition(-1);

        boolean isEmpty = items.size() <= 0;

        recyclerView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);

        if (emptyView != null) {
            emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        }

        // Reapplying the mode on every reload attaches the adapter, sets the padding and rewrites
        // the preference.
        setGridMode(gridMode);

        // An empty list forces selection mode off, and the FAB menu is hidden with it.
        if (isEmpty) {
            toggleSelection(false);
        }
        fabMenu.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }

    /**
     * Turns multi-select on or off for both adapters. Leaving multi-select clears their
     * selections, and entering it resets the grid's selected position to -1.
     */
    public final void setSelectionMode(boolean selectionMode) {
        if (listAdapter != null) {
            listAdapter.setMultiple(selectionMode);
            if (!selectionMode) {
                listAdapter.clearSelection();
            }
        }
        if (gridAdapter != null) {
            gridAdapter.setMultiple(selectionMode);
            if (selectionMode) {
                gridAdapter.setSelectedPosition(-1);
            } else {
                gridAdapter.clearSelection();
            }
        }
    }

    public final void setAllSelected(boolean isAllSelected) {
        if (listAdapter != null) {
            if (isAllSelected) {
                listAdapter.selectAll();
            } else {
                listAdapter.clearSelection();
            }
        }

        if (gridAdapter != null) {
            if (isAllSelected) {
                gridAdapter.selectAll();
            } else {
                gridAdapter.clearSelection();
            }
        }

        // The count and all-selected flag sent to DownloadsFragment come from the grid adapter
        // only. Both adapters were just set the same way.
        if (gridAdapter != null && downloadsFragment != null) {
            downloadsFragment.updateSelectionCount(gridAdapter.selectedItems.size(), gridAdapter.isAllSelected());
        }
    }

    /**
     * DownloadsFragment shows or hides its selection bar first. When entering, the FAB menu is
     * closed with animation before the adapters switch to multi-select.
     */
    public final void toggleSelection(boolean isShowBar) {
        if (downloadsFragment != null) {
            downloadsFragment.showSelectionMode(isShowBar);
        }

        if (isShowBar) {
            fabMenu.close(true);
            setSelectionMode(true);
        } else {
            setSelectionMode(false);
        }
    }

    /**
     * Returns early until onActivityCreated has run. The layout manager and adapter are swapped
     * together, so the grid adapter always pairs with the two-column manager.
     */
    public final void setGridMode(boolean isGrid) {
        if (gridAdapter == null || recyclerView == null) {
            return;
        }

        gridAdapter.setSelectedPosition(-1);
        appModule.putBoolean("download_list_mode", !isGrid);
        gridMode = isGrid;
        recyclerView.setLayoutManager(isGrid ? gridLayoutManager : listLayoutManager);
        recyclerView.setAdapter(gridMode ? gridAdapter : listAdapter);

        // The padding is 10 dp converted to pixels. Grid mode pads all four sides, while list mode
        // pads only the top and bottom.
        int newPadding = (int) AppUtils.dpToPx(10.0F, app.getApplicationContext());
        if (gridMode) {
            recyclerView.setPadding(newPadding, newPadding, newPadding, newPadding);
        } else {
            recyclerView.setPadding(0, newPadding, 0, newPadding);
        }
    }
}
