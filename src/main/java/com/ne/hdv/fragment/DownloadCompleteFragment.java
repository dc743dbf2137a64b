/*
 * Lists finished downloads from getAllCDownloadItems in a RecyclerView that switches between a
 * one-column list adapter and a two-column grid adapter, both built on the same list. refreshList
 * rebuilds that list on resume, on pull-to-refresh and after deletions, and setViewMode swaps the
 * layout manager and adapter to match the mode. Tapping a row opens PlayerActivity. In list mode,
 * swipes lead to deleteItem or editItem; in the grid, the per-item delete and edit buttons do.
 * setDeleteMode turns select mode on or off for both adapters together and reports it to the host
 * through DownloadCompleteListener, and a collapsible panel offers to open another app.
 */
package com.ne.hdv.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.ne.hdv.PlayerActivity;
import com.ne.hdv.R;
import com.ne.hdv.adapter.DownloadAdapter;
import com.ne.hdv.base.BaseFragment;
import com.ne.hdv.base.ExpandLayout;
import com.ne.hdv.common.Common;
import com.ne.hdv.common.EditDownloadDialog;
import com.ne.hdv.common.MessageDialog;
import com.ne.hdv.common.Util;
import com.ne.hdv.data.DownItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadCompleteFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener{
	
	public static final String TAG = "DownloadCompleteFragment";
	
	/**
	 * Host callback that gets select-mode changes and selection counts; every use is null-checked,
	 * so the fragment works without one.
	 */
	private DownloadCompleteListener listener;
	
	ExpandLayout adExpandLayout;
	ImageButton adCloseButton;
	Button adFMButton;
	ImageView adFMImage;
	TextView adFMText;
	FloatingActionMenu floatingActionMenu;
	FloatingActionButton listModeButton;
	FloatingActionButton gridModeButton;
	FloatingActionButton selDelButton;
	FloatingActionButton allDelButton;
	SwipeRefreshLayout refreshLayout;
	
	RecyclerView lv;
	LinearLayoutManager manager;
	LinearLayoutManager gridManager;
	
	/**
	 * Shared by both adapters, so filling or clearing it in refreshList changes what either
	 * adapter shows; positions passed to deleteItem and editItem index into it.
	 */
	ArrayList<DownItem> list;
	DownloadAdapter adapter;
	DownloadAdapter gridAdapter;
	
	/**
	 * Starts true but is overwritten in onActivityCreated from isDownloadListMode, which stores
	 * the inverse flag.
	 */
	boolean isGridMode = true;
	
	@Override
	public int getLayoutId() {
		return R.layout.fragment_download_files;
	}

    @Override
    public void onCreateView(Bundle savedInstanceState) {
    }

	@Override
	public void onActivityCreated(Bundle state) {
		super.onActivityCreated(state);
	
		// The panel starts collapsed. Its close button and the three file-manager views each
		// record the current time through setDelayShowAdFilemanager and collapse it, and the
		// latter three also call launchApp.
		adExpandLayout = (ExpandLayout) fv(R.id.layout_expend_ad);
		adExpandLayout.collapse(false);
		adCloseButton = (ImageButton) fv(R.id.button_ad_close);
		adCloseButton.setOnClickListener(v -> {
			sp.setDelayShowAdFilemanager(System.currentTimeMillis());
			adExpandLayout.collapse(true);
		});
		adFMButton = (Button) fv(R.id.button_ad_fm);
		adFMButton.setOnClickListener(v -> {
			sp.setDelayShowAdFilemanager(System.currentTimeMillis());
			adExpandLayout.collapse(true);
			launchApp(Common.PACKAGE_TM_FILEMANAGER);
		});
		adFMImage = (ImageView) fv(R.id.image_ad_fm);
		adFMImage.setOnClickListener(v -> {
			sp.setDelayShowAdFilemanager(System.currentTimeMillis());
			adExpandLayout.collapse(true);
			launchApp(Common.PACKAGE_TM_FILEMANAGER);
		});
		adFMText = (TextView) fv(R.id.text_ad_fm);
		adFMText.setOnClickListener(v -> {
			sp.setDelayShowAdFilemanager(System.currentTimeMillis());
			adExpandLayout.collapse(true);
			launchApp(Common.PACKAGE_TM_FILEMANAGER);
		});
		
		floatingActionMenu = (FloatingActionMenu) fv(R.id.button_floating_menu);
		listModeButton = (FloatingActionButton) fv(R.id.sub_floating_menu_list_view);
		// The lambda reads gridModeButton, which is only assigned below; this is fine because it
		// runs on click, after onActivityCreated has finished.
		listModeButton.setOnClickListener(v -> {
			listModeButton.setVisibility(View.GONE);
			gridModeButton.setVisibility(View.VISIBLE);
			floatingActionMenu.close(false);
			
			setViewMode(false);
		});
		// This and the GONE below are overridden at the end of onActivityCreated, where the button
		// for the other mode is made visible.
		listModeButton.setVisibility(View.GONE);
		gridModeButton = (FloatingActionButton) fv(R.id.sub_floating_menu_grid_view);
		gridModeButton.setOnClickListener(v -> {
			gridModeButton.setVisibility(View.GONE);
			listModeButton.setVisibility(View.VISIBLE);
			floatingActionMenu.close(false);
			
			setViewMode(true);
		});
		gridModeButton.setVisibility(View.GONE);
		selDelButton = (FloatingActionButton) fv(R.id.sub_floating_menu_sel_delete);
		selDelButton.setOnClickListener(v -> {
			setDeleteMode(true);
		});
		allDelButton = (FloatingActionButton) fv(R.id.sub_floating_menu_delete_all);
		allDelButton.setOnClickListener(v -> {
			visibleMenu(false);

			// An existing dialog with the same tag means one is already showing, so a second tap
			// does nothing.
			if(null != fdf(Common.TAG_DIALOG_DELETE_ALL_ITEMS))
				return;
			MessageDialog dialog = MessageDialog.newInstance(Common.TAG_DIALOG_DELETE_ALL_ITEMS);
			dialog.setMessage(r.s(R.string.dlg_msg_delete_all_downloaded_list));
			dialog.setNegativeLabel(r.s(R.string.str_cancel));
			dialog.setDeleteLabel(r.s(R.string.str_delete));
			dialog.setPositiveListener((fragment, tag) -> {
				deleteItems(true);
				refreshList();
			});
			sdf(dialog);
		});

		refreshLayout = (SwipeRefreshLayout) fv(R.id.layout_refresh);
		refreshLayout.setColorSchemeResources(R.color.url_keyword);
		refreshLayout.setOnRefreshListener(this);
				
		lv = (RecyclerView) fv(R.id.lv);
		
		list = new ArrayList<>();
		// A one-span GridLayoutManager rather than a LinearLayoutManager keeps both managers the
		// same class; the field type only needs LinearLayoutManager.
		manager = new GridLayoutManager(getActivity(), 1);
		gridManager = new GridLayoutManager(getActivity(), 2);
		
		lv.setLayoutManager(manager);
		lv.getItemAnimator().setRemoveDuration(100);
		
		adapter = new DownloadAdapter(getActivity(), R.layout.item_downlaod, list, new DownloadAdapter.DownloadAdapterListener() {
			@Override
			public void OnItemClick(int position, DownItem data) {
				// In select mode a tap toggles the row and reports the new selected count;
				// otherwise the file opens in the player.
				if(adapter.isCheckMode()) {
					adapter.select(position);
					if(null != listener)
						listener.onCheckChanged(adapter.getSelectedList().size(), adapter.isSelectedAll());
				}else
					downloadedItemClicked(data);
			}

			@Override
			public void OnItemLongClick(int position, DownItem data) {
				if(!adapter.isCheckMode())
					setDeleteMode(true);
			}

			@Override
			public void onClearButtonClick(int position, DownItem data) {
			}

			@Override
			public void onDeleteButtonClick(int position, DownItem data) {
			}

			@Override
			public void onEditButtonClick(int position, DownItem data) {
			}

			@Override
			public void onDownloadButtonClick(int position, DownItem data) {
			}
		});
		adapter.setSelectMode(2);
		lv.setAdapter(adapter);
		
		// Unlike the list adapter, a long press here sets the edit index on that position instead
		// of entering select mode, and the clear button resets it to -1.
		gridAdapter = new DownloadAdapter(getActivity(), R.layout.item_downlaod_grid, list, new DownloadAdapter.DownloadAdapterListener() {
			@Override
			public void OnItemClick(int position, DownItem data) {
				if(gridAdapter.isCheckMode()) {
					gridAdapter.select(position);
					if(null != listener)
						listener.onCheckChanged(gridAdapter.getSelectedList().size(), gridAdapter.isSelectedAll());
				}else if(gridAdapter.getEditIndex() != position)
					downloadedItemClicked(data);
			}

			@Override
			public void OnItemLongClick(int position, DownItem data) {
				if(null != gridAdapter)
					gridAdapter.setEditIndex(position);
			}

			@Override
			public void onClearButtonClick(int position, DownItem data) {
				if(null != gridAdapter)
					gridAdapter.setEditIndex(-1);
			}

			@Override
			public void onDeleteButtonClick(int position, DownItem data) {
				deleteItem(position);
			}

			@Override
			public void onEditButtonClick(int position, DownItem data) {
				editItem(position);
			}

			@Override
			public void onDownloadButtonClick(int position, DownItem data) {
			}
		});
		gridAdapter.setSelectMode(2);
		
		// The swipe callback is attached to lv once, but it only allows swipes while the list
		// adapter is showing.
		ItemTouchHelper helper = new ItemTouchHelper(createHelperCallback());
		helper.attachToRecyclerView(lv);
		
		isGridMode = !sp.isDownloadListMode();
		listModeButton.setVisibility(isGridMode ? View.VISIBLE : View.GONE);
		gridModeButton.setVisibility(isGridMode ? View.GONE : View.VISIBLE);
	}
	
	@Override
	public void onResume() {
		// Runs on each return to the fragment, so files removed elsewhere drop out of the list.
		refreshList();
		
		super.onResume();
	}
	
	@Override
	public void onRefresh() {
		// refreshList runs synchronously, so the spinner can be stopped right after it.
		refreshList();
		
		refreshLayout.setRefreshing(false);
	}

	/**
	 * Returns true when the back press was consumed. An open floating menu is closed first; only
	 * otherwise does it leave select mode. Only the list adapter's check mode is read, because
	 * selectModeClick sets both adapters together.
	 */
	public boolean setBackPress() {
		if(null != floatingActionMenu && floatingActionMenu.isOpened()) {
			visibleMenu(false);
			return true;
		}
		if(null != adapter && adapter.isCheckMode()) {
			setDeleteMode(false);
			return true;
		}
		return false;
	}
	
	public ArrayList<DownItem> getCompleteList() {
		return list;
	}

	/**
	 * Selected items come from the adapter of the current mode. With isAll,
	 * deleteAllDownloadedItems is called instead, and selections and the listener are left
	 * untouched.
	 */
	public void deleteItems(boolean isAll) {
		if(null == adapter)
			return;

		ArrayList<DownItem> seletedItems = new ArrayList<>();
		if(isGridMode)
			seletedItems.addAll(gridAdapter.getSelectedList());
		else
			seletedItems.addAll(adapter.getSelectedList());

		if(isAll)
			db.deleteAllDownloadedItems();
		else {
			for(DownItem item : seletedItems)
				db.deleteDownloadItem(item);

			adapter.clearSelection();
			gridAdapter.clearSelection();

			if(null != listener)
				listener.onCheckChanged(0, false);
		}
		refreshList();
	}

	private void downloadedItemClicked(DownItem data) {
		// The path is stored with a ".download" suffix; every occurrence is stripped, so
		// "a.mp4.download" becomes "a.mp4" before the URI is built.
		String filePath = data.getDownloadFilePath().replace(".download", "");
		// From API 24 (N) a file URI passed to another component is refused, so a FileProvider
		// content URI is used there; older versions get a plain file URI.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			Uri contentUri = FileProvider.getUriForFile(getActivity(), "com.ne.hdv.fileprovider", new File(filePath));
			filePath = contentUri.toString();
		}else
			filePath = Uri.fromFile(new File(filePath)).toString();
		Intent player = new Intent(getActivity(), PlayerActivity.class);
		player.putExtra("HDVD_VIDEO_ID", data.getDownloadId());
		player.putExtra("HDVD_VIDEO_TITLE", data.getDownloadFileName());
		player.putExtra("HDVD_VIDEO_URL", filePath);
		startActivity(player);
	}

	public void refreshList() {
		// Each field is null until onActivityCreated, so calls made before the views exist do
		// nothing.
		if(null == list || null == adapter || null == lv)
			return;
		
		list.clear();
		ArrayList<DownItem> items = new ArrayList<>();
		items.addAll(db.getAllCDownloadItems());
		File file;
		for(DownItem item : items) {
			// only finished downloads are listed; missing files are dropped from the database
			if(item.getDownloadState() == 5) {
				// An item is kept only if its stripped file exists and its stored path contains
				// the video directory; any other item with this state goes to deleteDownloadItem.
				// A missing total size (zero or less) is filled in from the file length and
				// written back.
				file = new File(item.getDownloadFilePath().replace(".download", ""));
				if(file.exists() && item.getDownloadFilePath().indexOf(Common.getVideoDir(getActivity())) >= 0) {
					if(item.getDownloadFileTotalSize() <= 0) {
						item.setDownloadFileTotalSize(file.length());
						db.insertOrUpdateDownloadItem(item);
					}
					list.add(item);
				}else
					db.deleteDownloadItem(item);
			}
		}
		// Both adapters share the list, so both are notified even though only one is attached.
		adapter.notifyDataSetChanged();
		gridAdapter.notifyDataSetChanged();
		gridAdapter.setEditIndex(-1);
		
		boolean isEmpty = list.size() <= 0;
		lv.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
		// Reapplied on every refresh so the layout manager, adapter and padding always match
		// isGridMode. An empty list also leaves select mode and hides the floating menu.
		setViewMode(isGridMode);
		if(isEmpty)
			setDeleteMode(false);
		
		floatingActionMenu.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
	}
	
	public void setViewMode(boolean gridMode) {
		if(null == gridAdapter || null == lv)
			return;
	
		gridAdapter.setEditIndex(-1);
		
		// The flag is inverted: true means list mode, matching how onActivityCreated reads it
		// back.
		sp.setDownloadListMode(!gridMode);
		
		isGridMode = gridMode;
		lv.setLayoutManager(isGridMode ? gridManager : manager);
		lv.setAdapter(isGridMode ? gridAdapter : adapter);
		
		// Example: with 10 dp converting to 30 px, the grid gets 30 px on all four sides and the
		// list only gets 30 px at top and bottom.
		int padding = (int)Util.convertDpToPixel(10, app.getApplicationContext());
		if(isGridMode)
			lv.setPadding(padding, padding, padding, padding);
		else
			lv.setPadding(0, padding, 0, padding);
	}
	
	/**
	 * Both adapters are updated so switching modes keeps the same selection. The count reported
	 * always comes from gridAdapter, whichever mode is showing.
	 */
	public void setDeleteCheckAll(boolean checkAll) {
		if(null != adapter) {
			if(checkAll)
				adapter.setAllSelection();
			else
				adapter.clearSelection();
		}
		if(null != gridAdapter) {
			if(checkAll)
				gridAdapter.setAllSelection();
			else
				gridAdapter.clearSelection();
		}
		if(null != gridAdapter && null != listener)
			listener.onCheckChanged(gridAdapter.getSelectedList().size(), gridAdapter.isSelectedAll());
	}
	
	/**
	 * Entering select mode resets the grid edit index to -1 so an item's edit controls don't stay
	 * open alongside check boxes; leaving it clears all selections.
	 */
	public void selectModeClick(boolean selectMode) {
		if(null != adapter) {
			adapter.setCheckMode(selectMode);
			if(!selectMode)
				adapter.clearSelection();
		}
		if(null != gridAdapter) {
			gridAdapter.setCheckMode(selectMode);
			if(selectMode)
				gridAdapter.setEditIndex(-1);
			else
				gridAdapter.clearSelection();
		}
	}
	
	public void setListener(DownloadCompleteListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Collapses the panel only if it is expanded, and does nothing before the views exist.
	 */
	public void startPremiumMode() {
		if(null == adExpandLayout)
			return;

		if(adExpandLayout.isExpanded())
			adExpandLayout.collapse(false);
	}
	
	/**
	 * Only hiding has an effect; a true argument returns at once.
	 */
	private void visibleMenu(boolean show) {
		if(show)
			return;

		floatingActionMenu.close(true);
	}
	
	/**
	 * The listener is told first, then both adapters change mode; entering also closes the
	 * floating menu.
	 */
	private void setDeleteMode(boolean deleteMode) {
		if(null != listener)
			listener.onDeleteMode(deleteMode);
		
		if(deleteMode) {
			floatingActionMenu.close(true);
			selectModeClick(true);
		}else
			selectModeClick(false);
	}
	
	/**
	 * Called from a left swipe or the grid delete button, with a position that indexes the shared
	 * list.
	 */
	private void deleteItem(int position) {
		final DownItem item = list.get(position);
		if(null == item)
			return;

		if(null != fdf(MessageDialog.TAG))
			return;
		MessageDialog dialog = MessageDialog.newInstance(MessageDialog.TAG);
		dialog.setMessage(r.s(R.string.dlg_msg_delete_item))
				.setNegativeLabel(r.s(R.string.str_cancel))
				.setDeleteLabel(r.s(R.string.str_delete));
		// The item is taken from both adapters by download id before deleteDownloadItem, then
		// refreshList rebuilds the list.
		dialog.setPositiveListener((fragment, tag) -> {
			if(null != adapter)
				adapter.removeDownloadItem(item.getDownloadId());
			if(null != gridAdapter)
				gridAdapter.removeDownloadItem(item.getDownloadId());

			db.deleteDownloadItem(item);

			refreshList();
		});
		// On cancel, rebinding the row puts a swiped row back in place, and the grid edit index is
		// reset to -1.
		dialog.setNegativeListener((fragment, tag) -> {
			if(null != adapter)
				adapter.notifyItemChanged(position);
			if(null != gridAdapter) {
				gridAdapter.notifyItemChanged(position);
				gridAdapter.setEditIndex(-1);
			}
		});
		sdf(dialog);
	}
	
	private void editItem(int position) {
		final DownItem item = list.get(position);
		if(null == item)
			return;

		if(null != fdf(EditDownloadDialog.TAG))
			return;
		EditDownloadDialog dialog = EditDownloadDialog.newInstance(EditDownloadDialog.TAG, getActivity(), item);
		dialog.setListener(new EditDownloadDialog.EditDownloadDialogListener() {
			@Override
			public void onSaveButtonClick(DownItem e) {
				// The new path is the original parent directory plus the name from the dialog.
				// Example: "/d/a.mp4" renamed to "b.mp4" gives "/d/b.mp4". The rename source is
				// the path with ".download" stripped.
				File file = new File(e.getDownloadFilePath());
				String parent = file.getParent();
				parent += "/";
				parent += e.getDownloadFileName();
				
				boolean renamed = false;
				try {
					file = new File(e.getDownloadFilePath().replace(".download", ""));
					renamed = file.renameTo(new File(parent));
				}catch(Exception ex) {
					ex.printStackTrace();
				}
				// The new path is stored only when the rename succeeds.
				if(renamed) {
					e.setDownloadFilePath(parent);
					db.insertOrUpdateDownloadItem(e);
				}
				
				// Rebinding the position either way restores a row that was swiped to start the
				// edit.
				if(null != adapter)
					adapter.notifyItemChanged(position);
				if(null != gridAdapter) {
					gridAdapter.notifyItemChanged(position);
					gridAdapter.setEditIndex(-1);
				}
			}
			
			@Override
			public void onCancelButtonClick() {
				if(null != adapter)
					adapter.notifyItemChanged(position);
				if(null != gridAdapter) {
					gridAdapter.notifyItemChanged(position);
					gridAdapter.setEditIndex(-1);
				}
			}
		});
		
		sdf(dialog);
	}
	
	/**
	 * Installed packages start through their launch intent. Otherwise, or on any exception in that
	 * path, the store URL from Common plus the package name is opened with ACTION_VIEW.
	 */
	private void launchApp(String packageName) {
		try {
			if(getPackageList(packageName)) {
				PackageManager manager = getActivity().getPackageManager();
				Intent launchIntent = manager.getLaunchIntentForPackage(packageName);
				launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(launchIntent);
			}else{
				Uri uri = Uri.parse(Common.PLAYSTORE_URL + packageName);
				startActivity(new Intent(Intent.ACTION_VIEW, uri));
			}
		}catch(Exception e) {
			Uri uri = Uri.parse(Common.PLAYSTORE_URL + packageName);
			startActivity(new Intent(Intent.ACTION_VIEW, uri));
		}
	}
	
	/**
	 * Matches launcher activities by package-name prefix, so any package whose name starts with
	 * the given one counts as installed. Returns false when there is no activity.
	 */
	private boolean getPackageList(String packageName) {
		if(null == getActivity() || null == getActivity().getPackageManager())
			return false;

		boolean isInstalled = false;
		PackageManager pm = getActivity().getPackageManager();
		Intent main = new Intent(Intent.ACTION_MAIN, null);
		main.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> launchables = pm.queryIntentActivities(main, 0);
		try {
			for(int i = 0; i < launchables.size(); i++) {
				if(launchables.get(i).activityInfo.packageName.startsWith(packageName)) {
					isInstalled = true;
					break;
				}
			}
		}catch(Exception ignored) {
		}
		
		return isInstalled;
	}
	
	/**
	 * One Paint reused across onChildDraw calls; its color, text alignment and size are set again
	 * before each draw.
	 */
	private Paint p = new Paint();
	private ItemTouchHelper.Callback createHelperCallback() {
		// Drag flags are 0, so rows can only be swiped left or right and never reordered.
		return new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
			@Override
			public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
				return true;
			}

			@Override
			public boolean isItemViewSwipeEnabled() {
				// Swipe only works for the list adapter outside select mode; the grid uses its own
				// buttons instead.
				return !isGridMode && !adapter.isCheckMode();
			}

			@Override
			public boolean isLongPressDragEnabled() {
				return false;
			}
			
			@Override
			public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
				// swipe left deletes, swipe right edits
				if(swipeDir == ItemTouchHelper.LEFT)
					deleteItem(viewHolder.getAdapterPosition());
				else
					editItem(viewHolder.getAdapterPosition());
			}
			
			@Override
			public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
				// Example: for a row 90 px tall, width is 30, so the icon is a 30 by 30 square
				// inset 30 px from the top, bottom and swiped edge. The label is centred 30 px
				// beyond the icon's inner edge, lowered 6 dp to sit level with it.
				if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
	                View itemView = viewHolder.itemView;
	                float height = (float) itemView.getBottom() - (float) itemView.getTop();
	                float width = height / 3;
					// A positive dX is a right swipe (edit): the blue background grows from the
					// left edge out to dX. Otherwise the red delete background covers the strip
					// from right plus dX to the right edge.
					if(dX > 0){
						p.setColor(ContextCompat.getColor(getActivity(), R.color.blue_a100));
						RectF background = new RectF(itemView.getLeft(), itemView.getTop(), dX, itemView.getBottom());
						c.drawRect(background, p);
	                    Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_mode_edit_white_24);
	                    RectF icon_dest = new RectF((float) itemView.getLeft() + width, (float) itemView.getTop() + width,itemView.getLeft() + 2 * width,(float)itemView.getBottom() - width);
	                    c.drawBitmap(icon, null, icon_dest, p);
						p.setColor(Color.WHITE);
						p.setTextAlign(Paint.Align.CENTER);
						p.setTextSize(Util.convertDpToPixel(14, getActivity()));
	                    c.drawText(r.s(R.string.str_edit), icon_dest.right + width, icon_dest.centerY() + Util.convertDpToPixel(6, getActivity()), p);
					}else{
						p.setColor(ContextCompat.getColor(getActivity(), R.color.red_a100));
						RectF background = new RectF((float) itemView.getRight() + dX, (float) itemView.getTop(), (float) itemView.getRight(), (float) itemView.getBottom());
						c.drawRect(background, p);
	                    Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_delete_white_24);
	                    RectF icon_dest = new RectF((float) itemView.getRight() - 2 * width, (float) itemView.getTop() + width, (float) itemView.getRight() - width,(float)itemView.getBottom() - width);
	                    c.drawBitmap(icon, null, icon_dest, p);
						p.setColor(Color.WHITE);
						p.setTextAlign(Paint.Align.CENTER);
						p.setTextSize(Util.convertDpToPixel(14, getActivity()));
	                    c.drawText(r.s(R.string.str_delete), icon_dest.left - width, icon_dest.centerY() + Util.convertDpToPixel(6, getActivity()), p);
					}
				}
	            // Called after the background is drawn so the row itself is moved over it.
	            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
	        }
		};
	}
	
	public interface DownloadCompleteListener {
		void onDeleteMode(boolean deleteMode);
		/**
		 * The first argument receives the number of selected items, not the total; deleteItems
		 * passes 0 and false after clearing selections.
		 */
		void onCheckChanged(int allItemCount, boolean isCheckAll);
	}

}
