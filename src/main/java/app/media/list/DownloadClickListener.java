/*
 * Routes download-row gestures to the adapter's listener by kind: kind 0 sends clicks to
 * onItemUpdated and long clicks to onItemDeleted, kind 1 sends clicks to onItemRemove, and any
 * other kind sends clicks to onClearAll. Each call first requires a listener and a position inside
 * the item list; kinds 1 and above cast that listener to DownloadCallback.
 */
package app.media.list;

import com.ne.hdv.data.DownItem;

public final class DownloadClickListener implements ItemEventListener {

   public final DownloadListAdapter adapter;

   public final int kind;

   public DownloadClickListener(DownloadListAdapter adapter, int kind) {
      this.kind = kind;
      this.adapter = adapter;
   }

   @Override
   public boolean onItemLongClick(int position) {
      switch(this.kind) {
      case 0:
         DownloadListAdapter listAdapter = this.adapter;
         TableActionListener listener = listAdapter.listener;
         if(listener != null && listAdapter.items.size() > position && position >= 0) {
            listener.onItemDeleted(position, (DownItem)listAdapter.items.get(position));
         }

         // Kind 0 consumes the long click even when the guard blocked the delete event.
         return true;
      case 1:
         return false;
      default:
         return false;
      }
   }

   @Override
   public void onItemClick(int position) {
      switch(this.kind) {
      case 0: {
         DownloadListAdapter listAdapter = this.adapter;
         TableActionListener listener = listAdapter.listener;
         if(listener != null && listAdapter.items.size() > position && position >= 0) {
            listener.onItemUpdated(position, (DownItem)listAdapter.items.get(position));
         }

         return;
      }
      case 1: {
         DownloadListAdapter listAdapter = this.adapter;
         TableActionListener listener = listAdapter.listener;
         if(listener != null && listAdapter.items.size() > position && position >= 0) {
            TableActionListener callback = this.adapter.listener;
            DownItem item = (DownItem)this.adapter.items.get(position);
            ((DownloadCallback)callback).onItemRemove(position);
         }

         return;
      }
      default: {
         DownloadListAdapter listAdapter = this.adapter;
         if(listAdapter.listener != null && listAdapter.items.size() > position && position >= 0) {
            DownloadCallback callback = (DownloadCallback)listAdapter.listener;
            DownItem item = (DownItem)listAdapter.items.get(position);
            // Clearing everything still needs a valid clicked position to pass the guard.
            callback.onClearAll();
         }
      }
      }
   }
}
