/*
 * Shows the play history as a one-column list that refreshes on a swipe-down gesture and whose
 * rows react to taps and swipes. onActivityCreated creates the views and the adapter.
 * reloadHistory then fills the shared item list from the database on every resume and every
 * refresh, and switches between the list and the empty view. The database read holds the
 * sessionStore lock that the settings screen also takes when it deletes history.
 */
package app.browser;

import app.callbacks.PlaylistItemListener;
import app.callbacks.SwipeActionCallback;
import app.callbacks.ViewClickListener;
import app.database.ObjectHolder;
import app.media.list.PlayListAdapter;
import database.LocalDataStore;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ne.hdv.base.BaseFragment;
import com.ne.hdv.data.PlayItem;

import java.util.ArrayList;
import com.ne.hdv.R;

public class HistoryFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
   /**
    * This is the backing list given to the adapter; reloadHistory clears and refills this same
    * instance, so the adapter keeps showing the current rows.
    */
   public ArrayList historyItems;
   public RecyclerView historyList;
   public PlayListAdapter historyAdapter;
   public ImageButton clearAllButton;
   public SwipeRefreshLayout refreshLayout;
   public View emptyView;
   public final Paint dividerPaint = new Paint();
   public ObjectHolder dragCallback;

   @Override
   public final void onRefresh() {
      // The reload runs synchronously, so the refresh spinner can be stopped as soon as it
      // returns.
      this.reloadHistory();
      this.refreshLayout.setRefreshing(false);
   }

   @Override
   public final int getLayoutId() {
      return R.layout.fragment_watch_history;
   }

   public final void reloadHistory() {
      // Does nothing until onActivityCreated has set these fields; clearAllButton is set earlier
      // in that method, so it is non-null whenever this check passes.
      if (this.historyItems != null && this.historyAdapter != null && this.historyList != null) {
         this.historyItems.clear();
         ArrayList<PlayItem> playHistoryItems = new ArrayList<>();
         // Rows are read into a local list under the lock, ordered by y_play_at_last descending,
         // then copied into the adapter's list outside the lock.
         synchronized (this.sessionStore) {
            playHistoryItems.addAll(PlayItem.getPlayHistoryItems(LocalDataStore.database, null, null, null, null, null, "y_play_at_last DESC", null));
         }

         this.historyItems.addAll(playHistoryItems);
         this.historyAdapter.notifyDataSetChanged();
         // For example, zero rows hide the list and the clear-all button and show the empty view;
         // the empty view is null-checked before use.
         boolean isEmpty = this.historyItems.size() <= 0;
         this.historyList.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
         if (this.emptyView != null) {
            this.emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
         }

         this.clearAllButton.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
      }
   }

   @Override
   public final void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      this.clearAllButton = (ImageButton) this.findView(R.id.button_play);
      // Clicks on this button go to ViewClickListener mode 5.
      this.clearAllButton.setOnClickListener(new ViewClickListener(this, 5));
      this.refreshLayout = (SwipeRefreshLayout) this.findView(R.id.layout_refresh);
      this.refreshLayout.setColorSchemeResources(R.color.url_keyword);
      this.refreshLayout.setOnRefreshListener(this);
      this.emptyView = this.findView(R.id.layout_empty_view);
      this.historyList = (RecyclerView) this.findView(R.id.lv);
      this.historyItems = new ArrayList();
      this.getActivity();
      GridLayoutManager layoutManager = new GridLayoutManager(this.getActivity(), 1);
      this.historyList.setLayoutManager(layoutManager);
      FragmentActivity activity = this.getActivity();
      ArrayList items = this.historyItems;
      PlaylistItemListener itemListener = new PlaylistItemListener(this, 2);
      PlayListAdapter adapter = new PlayListAdapter(activity, R.layout.item_play, items, itemListener);
      this.historyAdapter = adapter;
      this.historyList.setAdapter(adapter);
      // Row taps go to PlaylistItemListener mode 2, and swipe gestures go to SwipeActionCallback
      // mode 3 through an ItemTouchHelper attached to the list.
      SwipeActionCallback itemTouchHelper = new SwipeActionCallback(this, 3);
      (new ItemTouchHelper(itemTouchHelper)).attachToRecyclerView(this.historyList);
   }

   @Override
   public final void onResume() {
      // Reloading on every resume picks up changes made while another screen was showing, such as
      // a history delete confirmed in settings.
      this.reloadHistory();
      super.onResume();
   }
}
