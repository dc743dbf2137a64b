/*
 * Turns row clicks in the download list into DownloadCallback events: kind 0 reports an update
 * with the row's DownItem, any other kind asks for a retry of that position. Clicks are ignored
 * unless the adapter has a listener and the position lies within its items, and that listener must
 * implement DownloadCallback because it is cast. Long clicks are never consumed.
 */
package app.media.list;

import com.ne.hdv.data.DownItem;

public final class DownloadActionListener implements ItemEventListener {

   public final DownloadListAdapter adapter;

   public final int kind;

   public DownloadActionListener(DownloadListAdapter adapter, int kind) {
      this.kind = kind;
      this.adapter = adapter;
   }

   @Override
   public boolean onItemLongClick(int position) {
      switch(this.kind) {
      case 0:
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
            DownloadCallback callback = (DownloadCallback)this.adapter.listener;
            DownItem item = (DownItem)this.adapter.items.get(position);
            callback.onItemUpdate(position, item);
         }

         return;
      }
      default: {
         DownloadListAdapter listAdapter = this.adapter;
         if(listAdapter.listener != null && listAdapter.items.size() > position && position >= 0) {
            DownloadCallback callback = (DownloadCallback)listAdapter.listener;
            DownItem item = (DownItem)listAdapter.items.get(position);
            callback.onItemRetry(position);
         }
      }
      }
   }
}
