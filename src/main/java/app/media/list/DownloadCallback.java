/*
 * Download-list events beyond TableActionListener: clear all, remove, retry or update one row.
 */
package app.media.list;

import com.ne.hdv.data.DownItem;

public interface DownloadCallback extends TableActionListener {

   void onClearAll();

   void onItemRemove(int position);

   void onItemRetry(int position);

   void onItemUpdate(int position, DownItem item);
}
