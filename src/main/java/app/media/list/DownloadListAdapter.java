/*
 * Binds download records into RecyclerView rows and keeps the rows in step with adds and removals.
 * onCreateViewHolder looks up each child view once and wires the row, its main button and three
 * action-bar buttons to listeners built on this adapter. onBindViewHolder then fills the row from
 * the item's download state: 5 is finished, 0 is not started, and any other value is in progress,
 * with 4 getting a refresh icon. Row looks depend on editMode and each item's selected flag, on
 * selectedPosition for the one open action bar, and on selectionMode for the background.
 */
package app.media.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.AppUtils;
import app.ui.FileUtils;

import com.ne.hdv.data.DownItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import com.ne.hdv.common.ImageUtil;
import com.ne.hdv.R;

public final class DownloadListAdapter extends BaseSelectAdapter {

    /**
     * Holds up to 24 bitmaps, keyed by download id. LruCache counts entries here because sizeOf is
     * not overridden. Being static, the cache outlives the adapter and is shared by every
     * instance, so the same id maps to the same entry from any list.
     */
    public static final LruCache thumbnailCache = new LruCache(24);

    public final Context context;
    /**
     * Position whose action bar and overlay are shown. -1 means none, since no position equals it.
     */
    public int selectedPosition = -1;
    /**
     * When true, onBindViewHolder replaces the row background with a highlight for
     * selectedPosition and a ripple for every other row.
     */
    public boolean selectionMode = false;

    /**
     * The int and list go to the base constructor. The callback is stored in listener, which the
     * row listeners built in onCreateViewHolder are given access to through this adapter.
     */
    public DownloadListAdapter(FragmentActivity context, int i, ArrayList arrayList, DownloadCallback downloadViewEventListener) {
        super(i, arrayList);
        this.listener = downloadViewEventListener;
        this.context = context;

    }

    /**
     * Ignores null and any item whose download id is already present, compared ignoring case.
     * Otherwise it puts the item first, so the latest added shows at the top, and
     * notifyItemInserted(0) animates just that row.
     */
    public final void addItem(DownItem downItem) {
        if (downItem == null || containsItem(downItem)) {
            return;
        }
        this.items.add(0, downItem);
        notifyItemInserted(0);

    }

    /**
     * Linear scan comparing download ids case-insensitively. It returns false when the list, the
     * item or its id is null, and skips list entries with null ids. For example, ids "AbC" and
     * "abc" count as the same download.
     */
    public final boolean containsItem(DownItem downItem) {
        List list = this.items;
        if (list == null || downItem == null || downItem.getDownloadId() == null) {
            return false;
        }
        Iterator it = list.iterator();
        while (it.hasNext()) {
            DownItem item = (DownItem) it.next();
            if (!(item == null || item.getDownloadId() == null || !item.getDownloadId().equalsIgnoreCase(downItem.getDownloadId()))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes only the first row whose id equals str ignoring case, then returns. A null str never
     * matches, because equalsIgnoreCase(null) is false.
     */
    public final void removeItem(String str) {
        List list = this.items;
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (!(list.get(i) == null || ((DownItem) list.get(i)).getDownloadId() == null || !((DownItem) list.get(i)).getDownloadId().equalsIgnoreCase(str))) {
                    list.remove(i);
                    notifyItemRemoved(i);
                    // Rebinds rows from i onward so that shifted positions re-run the divider and
                    // selectedPosition checks in onBindViewHolder. Example: removing index 2 of 5
                    // leaves 4 rows, and the old rows 3 and 4 move up and are rebound.
                    notifyItemRangeChanged(i, getItemCount());
                    // An emptied list also gets a full refresh.
                    if (getItemCount() <= 0) {
                        notifyDataSetChanged();
                        return;
                    }
                    return;
                }
            }
        }
    }

    /**
     * Opening one row's action bar closes any other, so every row is rebound rather than only the
     * affected ones.
     */
    public final void setSelectedPosition(int i){
        this.selectedPosition = i;
        notifyDataSetChanged();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        DownloadViewHolder downloadViewHolder = (DownloadViewHolder) viewHolder;
        DownItem item = (DownItem) this.items.get(position);
        // A null item binds nothing, so the recycled row keeps whatever it showed before.
        if (item != null) {
            if (downloadViewHolder.titleView != null) {
                // The title falls back to the file name when the video name is null or empty.
                downloadViewHolder.titleView.setText(TextUtils.isEmpty(item.getVideoName()) ? item.getDownloadFileName() : item.getVideoName());
            }
            downloadViewHolder.checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
            // The overlay is hidden first because holders are recycled. Later steps turn it back
            // on for an edit-mode selection or for selectedPosition.
            if (downloadViewHolder.selectedOverlay != null) {
                downloadViewHolder.selectedOverlay.setVisibility(View.GONE);
            }
            if (editMode) {
                downloadViewHolder.checkBox.setChecked(item.isSelected());
                // When the layout has an overlay, the checkbox is shown only for selected items,
                // overriding the VISIBLE set above. Without an overlay, selection shows as a
                // background color instead.
                if (downloadViewHolder.selectedOverlay != null) {
                    downloadViewHolder.selectedOverlay.setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);
                    downloadViewHolder.checkBox.setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);
                } else {
                    if (downloadViewHolder.rootLayout != null) {
                        downloadViewHolder.rootLayout.setBackgroundColor(context.getColor(item.isSelected() ? R.color.download_selected_bg : R.color.download_non_bg));
                    }
                }
            } else {
                if (downloadViewHolder.rootLayout != null) {
                    downloadViewHolder.rootLayout.setBackgroundColor(context.getColor(R.color.download_non_bg));
                }
            }
            // Outside edit mode the overlay marks selectedPosition. In edit mode it keeps the
            // selection state set above.
            if (downloadViewHolder.selectedOverlay != null && !editMode) {
                downloadViewHolder.selectedOverlay.setVisibility(position == this.selectedPosition ? View.VISIBLE : View.GONE);
            }
            if (downloadViewHolder.actionBar != null) {
                // The action bar shows only on selectedPosition, and never in edit mode.
                downloadViewHolder.actionBar.setVisibility((position != this.selectedPosition || editMode) ? View.GONE : View.VISIBLE);
            }
            // This runs after the color steps above, so in selection mode its resource replaces
            // whatever background they set.
            if (this.selectionMode) {
                LinearLayout linearLayout = downloadViewHolder.rootLayout;
                linearLayout.setBackgroundResource( position == this.selectedPosition ? R.color.red_a10 : R.drawable.ripple_effect_main_transparent);
            }
            if (downloadViewHolder.siteView != null) {
                String replace = !TextUtils.isEmpty(item.getDownloadSite()) ? item.getDownloadSite().replace("http://", "").replace("https://", "") : "";
                if (!TextUtils.isEmpty(item.getVideoDescription())) {
                    replace = item.getVideoDescription();
                }
                downloadViewHolder.siteView.setText(replace);
            }
            // Finished rows show the complete icon and hide the main button, the progress bar and
            // the count.
            if (item.getDownloadState() == 5) {
                if (downloadViewHolder.completeIcon != null) {
                    downloadViewHolder.completeIcon.setVisibility(View.VISIBLE);
                }
                if (downloadViewHolder.actionButton != null) {
                    downloadViewHolder.actionButton.setVisibility(View.GONE);
                }
                // The status reads "duration / size", and each part appears only when positive.
                // With time 0 it shows only the formatted size. With both 0 the line is empty.
                StringBuilder builder = new StringBuilder(item.getDownloadFileTime() > 0 ? FileUtils.formatDuration(item.getDownloadFileTime()).concat(" / ") : "");
                builder.append(item.getDownloadFileTotalSize() > 0 ? FileUtils.formatSize(item.getDownloadFileTotalSize()) : "");
                downloadViewHolder.statusView.setText(builder.toString());
                if (downloadViewHolder.progressBar != null) {
                    downloadViewHolder.progressBar.setVisibility(View.INVISIBLE);
                }
                if (downloadViewHolder.countView != null) {
                    downloadViewHolder.countView.setVisibility(View.GONE);
                }
            } else {
                if (downloadViewHolder.actionButton != null) {
                    downloadViewHolder.actionButton.setVisibility(View.VISIBLE);
                }
                if (downloadViewHolder.completeIcon != null) {
                    downloadViewHolder.completeIcon.setVisibility(View.GONE);
                }
                // Not-started rows show the same duration/size line as finished ones, no progress,
                // and the blue download icon on the main button.
                if (item.getDownloadState() == 0) {
                    StringBuilder idleBuilder = new StringBuilder(item.getDownloadFileTime() > 0 ? FileUtils.formatDuration(item.getDownloadFileTime()).concat(" / ") : "");
                    idleBuilder.append(item.getDownloadFileTotalSize() > 0 ? FileUtils.formatSize(item.getDownloadFileTotalSize()) : "");
                    downloadViewHolder.statusView.setText(idleBuilder.toString());
                    if (downloadViewHolder.progressBar != null) {
                        downloadViewHolder.progressBar.setVisibility(View.INVISIBLE);
                    }
                    if (downloadViewHolder.actionButton != null) {
                        downloadViewHolder.actionButton.setBackgroundResource(R.drawable.ripple_effect_download_blue);
                        downloadViewHolder.actionButton.setImageResource(R.drawable.ic_get_app_white_24);
                    }
                } else {
                    // Any other state counts as in progress: the progress bar is visible and the
                    // status comes from the remaining and total byte counts.
                    if (downloadViewHolder.completeIcon != null) {
                        downloadViewHolder.completeIcon.setVisibility(View.GONE);
                    }
                    if (downloadViewHolder.progressBar != null) {
                        downloadViewHolder.progressBar.setVisibility(View.VISIBLE);
                    }
                    long downloadFileTotalSize = item.getDownloadFileTotalSize();
                    long downloadFileRemainSize = item.getDownloadFileRemainSize();
                    // A remaining size of zero or less shows "Ready" instead of byte counts.
                    if (downloadFileRemainSize <= 0) {
                        downloadViewHolder.statusView.setText("Ready");
                    } else {
                        downloadViewHolder.statusView.setText(FileUtils.formatSize(downloadFileRemainSize) + " / " + FileUtils.formatSize(downloadFileTotalSize));
                    }
                    if (downloadViewHolder.progressBar != null) {
                        // In KiB, so that files over 2 GB still fit in an int.
                        downloadViewHolder.progressBar.setMax((int) (downloadFileTotalSize / 1024));
                        // Max and progress share whole-KiB units, so the bar fills by their ratio.
                        // A total under 1024 bytes gives a max of 0.
                        downloadViewHolder.progressBar.setProgress((int) (downloadFileRemainSize / 1024));
                        downloadViewHolder.actionButton.setBackgroundResource(R.drawable.ripple_effect_download_white);
                        // State 4 gets the refresh icon and other in-progress states the pause
                        // icon, both on the white ripple. This only happens when the layout has a
                        // progress bar.
                        if (item.getDownloadState() == 4) {
                            downloadViewHolder.actionButton.setImageResource(R.drawable.button_refresh);
                        } else {
                            downloadViewHolder.actionButton.setImageResource(R.drawable.button_pause);
                        }
                    }
                    if (downloadViewHolder.urlView != null) {
                        // Falls back to the download URL when there is no video name.
                        downloadViewHolder.urlView.setText(TextUtils.isEmpty(item.getVideoName()) ? item.getDownloadUrl() : item.getVideoName());
                    }
                    if (downloadViewHolder.sizeView != null) {
                        StringBuilder sizeBuilder = new StringBuilder(item.getDownloadFileTime() > 0 ? FileUtils.formatDuration(item.getDownloadFileTime()).concat(" / ") : "");
                        sizeBuilder.append(item.getDownloadFileTotalSize() > 0 ? FileUtils.formatSize(item.getDownloadFileTotalSize()) : "");
                        downloadViewHolder.sizeView.setText(sizeBuilder.toString());
                    }
                }
                if (downloadViewHolder.countView != null) {
                    downloadViewHolder.countView.setVisibility(View.GONE);
                    downloadViewHolder.countView.setText(item.getDownloadCount() + "");
                }
            }
            // bitmap stays null unless a stored thumbnail decodes or, for finished items, a video
            // frame is extracted.
            Bitmap bitmap = null;
            String downloadId = item.getDownloadId();

            if (item.getDownloadThumbnail() != null) {
                if (downloadId != null) {
                    bitmap = (Bitmap) thumbnailCache.get(downloadId);
                }
                // A cached bitmap is reused unless it has been recycled. Otherwise the stored
                // thumbnail is decoded with 120 by 68 dp converted to pixels. It is cached only
                // when both the id and the bitmap are non-null.
                if (bitmap == null || bitmap.isRecycled()) {
                    bitmap = ImageUtil.getImage(item.getDownloadThumbnail(), (int) AppUtils.dpToPx(120.0f, context), (int) AppUtils.dpToPx(68.0f, context));
                    if (downloadId != null && bitmap != null) {
                        thumbnailCache.put(downloadId, bitmap);
                    }
                }
                // A null bitmap is set as-is and clears the view. Unlike the branch below, no
                // placeholder is used.
                downloadViewHolder.thumbnailView.setImageBitmap(bitmap);
                downloadViewHolder.thumbnailView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                // Without a stored thumbnail, only finished downloads get a frame taken from the
                // file. The path has ".download" removed, so "a.mp4.download" becomes "a.mp4".
                // Kind 1 is ThumbnailUtils' MINI_KIND.
                if (item.getDownloadState() == 5) {
                    try {
                        Bitmap cachedBitmap = null;
                        if (downloadId != null) {
                            cachedBitmap = (Bitmap) thumbnailCache.get(downloadId);
                        }
                        if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
                            bitmap = cachedBitmap;
                        } else {
                            bitmap = ThumbnailUtils.createVideoThumbnail(item.getDownloadFilePath().replace(".download", ""), 1);
                            if (downloadId != null && bitmap != null) {
                                thumbnailCache.put(downloadId, bitmap);
                            }
                        }
                    } catch (Exception e) {
                        // An exception, such as one from a null file path, is logged and leaves
                        // bitmap null, so the placeholder shows.
                        e.printStackTrace();
                    }
                }
                if (bitmap != null) {
                    downloadViewHolder.thumbnailView.setImageBitmap(bitmap);
                    downloadViewHolder.thumbnailView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                } else {
                    // The placeholder icon is centered rather than cropped.
                    downloadViewHolder.thumbnailView.setImageDrawable(context.getDrawable(R.drawable.ic_videocam_gray_36));
                    downloadViewHolder.thumbnailView.setScaleType(ImageView.ScaleType.CENTER);
                }
            }
            if (downloadViewHolder.emptyDivider != null) {
                // Only the last row hides its divider. For example, with 5 items, position 4 has
                // none.
                int i2 = position == getItemCount() + -1 ? 1 : 0;
                downloadViewHolder.emptyDivider.setVisibility(i2 != 0 ? View.GONE : View.VISIBLE);
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each child view is looked up once per holder. Any lookup returns null when the layout
        // lacks that id, which is why bind checks most views before use.
        DownloadViewHolder downloadViewHolder = new DownloadViewHolder(LayoutInflater.from(context).inflate(this.layoutResId, parent, false));
        downloadViewHolder.actionBar = (LinearLayout) downloadViewHolder.findChildView(R.id.layout_edit);
        downloadViewHolder.deleteButton = (ImageButton) downloadViewHolder.findChildView(R.id.item_btn_delete);
        downloadViewHolder.pauseButton = (ImageButton) downloadViewHolder.findChildView(R.id.item_btn_edit);
        downloadViewHolder.retryButton = (ImageButton) downloadViewHolder.findChildView(R.id.item_btn_clear);
        downloadViewHolder.rootLayout = (LinearLayout) downloadViewHolder.findChildView(R.id.layout_download);
        downloadViewHolder.checkBox = (CheckBox) downloadViewHolder.findChildView(R.id.checkbox);
        downloadViewHolder.emptyDivider = downloadViewHolder.findChildView(R.id.line);
        downloadViewHolder.selectedOverlay = downloadViewHolder.findChildView(R.id.view_sel);
        downloadViewHolder.thumbnailView = (ImageView) downloadViewHolder.findChildView(R.id.item_iv);
        downloadViewHolder.titleView = (TextView) downloadViewHolder.findChildView(R.id.item_text_title);
        downloadViewHolder.statusView = (TextView) downloadViewHolder.findChildView(R.id.item_text_sub);
        downloadViewHolder.siteView = (TextView) downloadViewHolder.findChildView(R.id.item_text_url);
        downloadViewHolder.actionButton = (ImageButton) downloadViewHolder.findChildView(R.id.item_btn);
        downloadViewHolder.progressBar = (ProgressBar) downloadViewHolder.findChildView(R.id.item_progress);
        TextView labelView = (TextView) downloadViewHolder.findChildView(R.id.text_size);
        downloadViewHolder.countView = (TextView) downloadViewHolder.findChildView(R.id.text_down_count);
        downloadViewHolder.urlView = (TextView) downloadViewHolder.findChildView(R.id.item_text_ready_url);
        downloadViewHolder.sizeView = (TextView) downloadViewHolder.findChildView(R.id.item_text_ready_sub);
        downloadViewHolder.completeIcon = (ImageView) downloadViewHolder.findChildView(R.id.image_video);
        // Row taps and long presses are routed through setItemListener. The four button listeners
        // are set up after it.
        downloadViewHolder.setItemListener(new DownloadClickListener(this,0));
        downloadViewHolder.actionListener = new DownloadActionListener(this,0);
        if (downloadViewHolder.actionButton != null) {
            // Index 0 makes the main button call actionListener.
            downloadViewHolder.actionButton.setOnClickListener(new ButtonClickListener(downloadViewHolder,0));
        }
        // SelectionListener confirms a delete in onItemRetry and renames in onItemRemove, so the
        // delete button (item_btn_delete) goes to pauseListener and the edit button to deleteListener.
        downloadViewHolder.deleteListener = new DownloadClickListener(this,1);
        if (downloadViewHolder.deleteButton != null) {
            downloadViewHolder.deleteButton.setOnClickListener(new ButtonClickListener(downloadViewHolder,2));
        }
        downloadViewHolder.pauseListener = new DownloadActionListener(this,1);
        if (downloadViewHolder.pauseButton != null) {
            downloadViewHolder.pauseButton.setOnClickListener(new ButtonClickListener(downloadViewHolder,1));
        }
        downloadViewHolder.retryListener = new DownloadClickListener(this,2);
        if (downloadViewHolder.retryButton != null) {
            // Index 3 falls to ButtonClickListener's default branch, so the button calls
            // retryListener.
            downloadViewHolder.retryButton.setOnClickListener(new ButtonClickListener(downloadViewHolder,3));
        }
        return downloadViewHolder;
    }

}
