/*
 * Binds DownItem download records to RecyclerView rows and picks one of three looks per row from
 * the download state: finished (5), not started (0), or in progress (any other value). The
 * ReSelectableAdapter base supplies items, layoutId, listener and check mode. This class adds an
 * edit-row position and a video flag, and binding reads both. onCreateViewHolder finds each row's
 * views once and wires button callbacks that check the clicked position against items before
 * calling DownloadAdapterListener. The update, insert, remove and edit-id methods find rows by
 * download id, compared ignoring case, and then notify the RecyclerView so the affected rows
 * rebind.
 */
package com.ne.hdv.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ne.hdv.R;
import com.ne.hdv.common.FileUtil;
import com.ne.hdv.common.ImageUtil;
import com.ne.hdv.common.Util;
import com.ne.hdv.data.DownItem;

import java.util.List;

/**
 * The inherited listener field is cast to DownloadAdapterListener in every button callback, so the
 * constructor accepts only that type.
 */
public class DownloadAdapter extends ReSelectableAdapter<DownItem, ReDownloadHolder> {

    /**
     * Adds one callback for each of the four row buttons to the inherited click and long-click
     * callbacks. Each callback receives the position and the item found at that position at click
     * time.
     */
    public static interface DownloadAdapterListener extends ReAdapter.ReOnItemClickListener<DownItem> {
        void onDownloadButtonClick(int position, DownItem item);
        void onDeleteButtonClick(int position, DownItem item);
        void onEditButtonClick(int position, DownItem item);
        void onClearButtonClick(int position, DownItem item);
    }

    private Context context;
    /**
     * Position of the row shown in edit mode, or -1 for none. setEditId and setEditIndex set it,
     * and binding compares it with the bound position, not with an id.
     */
    private int editIndex = -1;
    /**
     * When true, the row background is set after all selection logic, so it replaces the
     * check-mode colour: a tinted colour on the edit row and a ripple drawable on every other row.
     */
    private boolean isVideo = false;

    public DownloadAdapter(Context context, int layoutId, List<DownItem> items, DownloadAdapterListener listener) {
        super(layoutId, items, context);
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(ReDownloadHolder holder, int position) {
        DownItem item = items.get(position);
        if (item != null) {
            if (holder.title != null) {
                // Falls back to the file name when the video name is null or empty.
                holder.title.setText(TextUtils.isEmpty(item.getVideoName()) ? item.getDownloadFileName() : item.getVideoName());
            }
            // The checkbox shows only in check mode. The selection overlay is hidden first so a
            // recycled row never keeps a previous row's overlay.
            holder.check.setVisibility(isCheckMode() ? View.VISIBLE : View.GONE);
            if (holder.selBg != null) {
                holder.selBg.setVisibility(View.GONE);
            }
            // Layouts with an overlay show selection by showing both the overlay and the checkbox
            // for selected items only. Layouts without one tint the root background instead.
            if (isCheckMode()) {
                holder.check.setChecked(item.isSelected());
                if (holder.selBg != null) {
                    holder.selBg.setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);
                    holder.check.setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);
                } else {
                    if (holder.root != null) {
                        holder.root.setBackgroundColor(ContextCompat.getColor(context, item.isSelected() ? R.color.download_selected_bg : R.color.download_non_bg));
                    }
                }
            } else {
                if (holder.root != null) {
                    holder.root.setBackgroundColor(ContextCompat.getColor(context, R.color.download_non_bg));
                }
            }
            if (holder.selBg != null && !isCheckMode()) {
                // Outside check mode the overlay marks the edit row rather than the selection.
                holder.selBg.setVisibility(position == editIndex ? View.VISIBLE : View.GONE);
            }
            if (holder.editLayout != null) {
                // The edit, delete and clear buttons appear only on the edit row, and never in
                // check mode.
                holder.editLayout.setVisibility(position == editIndex && !isCheckMode() ? View.VISIBLE : View.GONE);
            }
            if (isVideo) {
                holder.root.setBackgroundResource(position == editIndex ? R.color.red_a10 : R.drawable.ripple_effect_main_transparent);
            }
            if (holder.url != null) {
                String domain = "";
                if (!TextUtils.isEmpty(item.getDownloadSite())) {
                    domain = item.getDownloadSite().replace("http://", "").replace("https://", "");
                }
                holder.url.setText(!TextUtils.isEmpty(item.getVideoDescription()) ? item.getVideoDescription() : domain);
            }
            // Finished download: shows the movie marker, hides the download button and progress
            // bar, and shows duration and size.
            if (item.getDownloadState() == 5)  {
                // 다운로드 완료
                if(holder.movie != null) {
                    holder.movie.setVisibility(View.VISIBLE);
                }
                if(holder.downloadButton != null) {
                    holder.downloadButton.setVisibility(View.GONE);
                }
                String sub = "";
                if (item.getDownloadFileTime() > 0) {
                    // The subtitle is "duration / size". With no duration it is only the size, and
                    // with neither it is empty. A duration with a zero size leaves a trailing " /
                    // ".
                    sub = FileUtil.convertToStringTime(item.getDownloadFileTime()) + " / ";
                }
                if (item.getDownloadFileTotalSize() > 0) {
                    sub += FileUtil.convertToStringRepresentation(item.getDownloadFileTotalSize());
                }
                holder.subTitle.setText(sub);
                if (holder.progressBar != null) {
                    holder.progressBar.setVisibility(View.INVISIBLE);
                }
                if (holder.count != null) {
                    holder.count.setVisibility(View.GONE);
                }
            }else {
                // State 0 is a download not yet started: the button shows the blue download icon
                // and no progress is drawn.
                if (item.getDownloadState() == 0) {
                    if(holder.movie != null) {
                        holder.movie.setVisibility(View.GONE);
                    }
                    String sub = "";
                    if (item.getDownloadFileTime() > 0) {
                        sub = FileUtil.convertToStringTime(item.getDownloadFileTime()) + " / ";
                    }
                    if (item.getDownloadFileTotalSize() > 0) {
                        sub += FileUtil.convertToStringRepresentation(item.getDownloadFileTotalSize());
                    }
                    holder.subTitle.setText(sub);
                    if (holder.progressBar != null) {
                        holder.progressBar.setVisibility(View.INVISIBLE);
                    }
                    if (holder.downloadButton != null) {
                        holder.downloadButton.setVisibility(View.VISIBLE);
                        holder.downloadButton.setBackgroundResource(R.drawable.ripple_effect_download_blue);
                        holder.downloadButton.setImageResource(R.drawable.ic_get_app_white_24);
                    }
                } else {
                    if(holder.movie != null) {
                        holder.movie.setVisibility(View.GONE);
                    }
                    // 다운로드 진행중.
                    if (holder.progressBar != null) {
                        holder.progressBar.setVisibility(View.VISIBLE);
                    }
                    long totalSize = item.getDownloadFileTotalSize();
                    // 진행 된 사이즈
                    long remainSize = item.getDownloadFileRemainSize();

                    // Zero or negative progress shows "Ready". Otherwise the text reads "done /
                    // total" in readable sizes.
                    if (remainSize <= 0) {
                        holder.subTitle.setText("Ready");
                    } else {
                        holder.subTitle.setText(FileUtil.convertToStringRepresentation(remainSize) + " / " + FileUtil.convertToStringRepresentation(totalSize));
                    }

                    // remainSize is used as the progress value and totalSize as the maximum, both
                    // scaled down alike to fit an int, so the bar fills as remainSize grows toward
                    // the total.
                    if (holder.progressBar != null) {
                        // For totals below Integer.MAX_VALUE the scale is 1. For a total of
                        // 5,000,000,000 it is 5,000,000,000 / 2,147,483,647 + 1 = 3, so max
                        // becomes 1,666,666,666 and a done size of 3,000,000,000 becomes
                        // 1,000,000,000.
                        long scale = totalSize / Integer.MAX_VALUE + 1;
                        holder.progressBar.setMax((int) (totalSize / scale));
                        holder.progressBar.setProgress((int) (remainSize / scale));
                        holder.downloadButton.setVisibility(View.VISIBLE);
                        holder.downloadButton.setBackgroundResource(R.drawable.ripple_effect_download_white);
                        // State 4 shows a refresh icon. Every other in-progress state shows pause.
                        if(item.getDownloadState() == 4) {
                            holder.downloadButton.setImageResource(R.drawable.button_refresh);
                        }else {
                            holder.downloadButton.setImageResource(R.drawable.button_pause);
                        }
                    }
                    if (holder.readyTitle != null) {
                        // The ready title falls back to the download URL rather than the file
                        // name.
                        holder.readyTitle.setText(TextUtils.isEmpty(item.getVideoName()) ? item.getDownloadUrl() : item.getVideoName());
                    }
                    if (holder.readySub != null) {
                        String sub = "";
                        if (item.getDownloadFileTime() > 0) {
                            sub = FileUtil.convertToStringTime(item.getDownloadFileTime()) + " / ";
                        }
                        if (item.getDownloadFileTotalSize() > 0) {
                            sub += FileUtil.convertToStringRepresentation(item.getDownloadFileTotalSize());
                        }
                        holder.readySub.setText(sub);
                    }
                }
                if (holder.count != null) {
                    holder.count.setVisibility(View.GONE);
                    // The count text is kept current even though the view stays hidden.
                    holder.count.setText("" + item.getDownloadCount());
                }
            }
            byte[] thumbnail = item.getDownloadThumbnail();
            // Stored thumbnail bytes are decoded at 120x68 dp and fitted. Without them, a frame is
            // read from the file path with every ".download" removed, so "/x/a.mp4.download"
            // becomes "/x/a.mp4". Any exception, including one from a null path, is logged and
            // falls through to the grey camera icon.
            if (thumbnail != null) {
                holder.thumbnail.setImageBitmap(ImageUtil.getImage(item.getDownloadThumbnail(), (int)Util.convertDpToPixel(120, context), (int)Util.convertDpToPixel(68, context)));
                holder.thumbnail.setScaleType(ImageView.ScaleType.FIT_CENTER);
            } else {
                Bitmap bmp = null;
                try {
                    bmp = ThumbnailUtils.createVideoThumbnail(item.getDownloadFilePath().replace(".download", ""), MediaStore.Video.Thumbnails.MINI_KIND);
                }catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (bmp != null) {
                    holder.thumbnail.setImageBitmap(bmp);
                    holder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
                } else {
                    holder.thumbnail.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_videocam_gray_36));
                    holder.thumbnail.setScaleType(ImageView.ScaleType.CENTER);
                }
            }
            if (holder.line != null) {
                // Only the last row hides its divider. removeDownloadItem rebinds neighbouring
                // rows so the new last row updates.
                boolean isLast = (position == getItemCount()-1);
                holder.line.setVisibility(isLast ? View.GONE : View.VISIBLE);
            }
        }
    }

    @Override
    public ReDownloadHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against the parent without attaching, so the XML root's layout params apply.
        // RecyclerView attaches the view itself.
        ReDownloadHolder holder = new ReDownloadHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
        // One holder class serves several layouts, so some of these views may be absent. Binding
        // null-checks most of them before use.
        holder.editLayout = (LinearLayout)holder.fv(R.id.layout_edit);
        holder.deleteButton = (ImageButton)holder.fv(R.id.item_btn_delete);
        holder.editButton = (ImageButton)holder.fv(R.id.item_btn_edit);
        holder.clearButton = (ImageButton)holder.fv(R.id.item_btn_clear);
        holder.root = (LinearLayout)holder.fv(R.id.layout_download);
        holder.check = (CheckBox)holder.fv(R.id.checkbox);
        holder.line = (View)holder.fv(R.id.line);
        holder.selBg = (View)holder.fv(R.id.view_sel);
        holder.thumbnail = (ImageView)holder.fv(R.id.item_iv);
        holder.title = (TextView)holder.fv(R.id.item_text_title);
        holder.subTitle = (TextView)holder.fv(R.id.item_text_sub);
        holder.url = (TextView)holder.fv(R.id.item_text_url);
        holder.downloadButton = (ImageButton)holder.fv(R.id.item_btn);
        holder.progressBar = (ProgressBar)holder.fv(R.id.item_progress);
        holder.sizeText = (TextView)holder.fv(R.id.text_size);
        holder.count = (TextView)holder.fv(R.id.text_down_count);
        holder.readyTitle = (TextView)holder.fv(R.id.item_text_ready_url);
        holder.readySub = (TextView)holder.fv(R.id.item_text_ready_sub);
        holder.movie = (ImageView)holder.fv(R.id.image_video);
        holder.setOnCellClickListener(new ReAbstractViewHolder.OnItemViewClickListener() {
            @Override
            public void onItemViewClick(int position, ReAbstractViewHolder holder) {
                // The position is checked against the current list so a stale or negative position
                // from a row being removed is ignored.
                if (listener != null && items.size() > position && position >= 0) {
                    ((DownloadAdapterListener)listener).OnItemClick(position, items.get(position));
                }
            }

            @Override
            public boolean onItemViewLongClick(int position, ReAbstractViewHolder holder) {
                if (listener != null && items.size() > position && position >= 0) {
                    ((DownloadAdapterListener)listener).OnItemLongClick(position, items.get(position));
                }
                // Long clicks are always consumed, even with no listener, so they never also
                // trigger a normal click.
                return true;
            }
        });

        // Each button handler performs the same position check and calls its own listener method.
        // Their long clicks return false and are not consumed.
        holder.setOnDownloadButtonClickListener(new ReAbstractViewHolder.OnItemViewClickListener() {
            @Override
            public void onItemViewClick(int position, ReAbstractViewHolder holder) {
                if (listener != null && items.size() > position && position >= 0) {
                    ((DownloadAdapterListener)listener).onDownloadButtonClick(position, items.get(position));
                }
            }

            @Override
            public boolean onItemViewLongClick(int position, ReAbstractViewHolder holder) {
                return false;
            }
        });

        holder.setOnDeleteButtonClickListener(new ReAbstractViewHolder.OnItemViewClickListener() {
            @Override
            public void onItemViewClick(int position, ReAbstractViewHolder holder) {
                if (listener != null && items.size() > position && position >= 0) {
                    ((DownloadAdapterListener)listener).onDeleteButtonClick(position, items.get(position));
                }
            }

            @Override
            public boolean onItemViewLongClick(int position, ReAbstractViewHolder holder) {
                return false;
            }
        });

        holder.setOnEditdButtonClickListener(new ReAbstractViewHolder.OnItemViewClickListener() {
            @Override
            public void onItemViewClick(int position, ReAbstractViewHolder holder) {
                if (listener != null && items.size() > position && position >= 0) {
                    ((DownloadAdapterListener)listener).onEditButtonClick(position, items.get(position));
                }
            }

            @Override
            public boolean onItemViewLongClick(int position, ReAbstractViewHolder holder) {
                return false;
            }
        });
        holder.setOnClearButtonClickListener(new ReAbstractViewHolder.OnItemViewClickListener() { 
            @Override
            public void onItemViewClick(int position, ReAbstractViewHolder holder) {
                if (listener != null && items.size() > position && position >= 0) {
                    ((DownloadAdapterListener)listener).onClearButtonClick(position, items.get(position));
                }
            }

            @Override
            public boolean onItemViewLongClick(int position, ReAbstractViewHolder holder) {
                return false;
            }
        });
        return holder;
    }

    public void updateProgress(final DownItem item) {
        // Copies done size, state and count from an incoming snapshot into the stored item with
        // the same id, then rebinds only that row. Only the first match is updated. An incoming
        // null id matches nothing, because equalsIgnoreCase(null) is false.
        if (items == null || item == null) { return; }
        for (int i=0; i<items.size(); i++) {
            if (items.get(i) != null && items.get(i).getDownloadId() != null) {
                if (items.get(i).getDownloadId().equalsIgnoreCase(item.getDownloadId())) {
                    items.get(i).setDownloadFileRemainSize(item.getDownloadFileRemainSize());
                    items.get(i).setDownloadState(item.getDownloadState());
                    items.get(i).setDownloadCount(item.getDownloadCount());
                    notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    public void insertDownloadItem(DownItem item) {
        if (item == null) { return; }
        // Adds at the top only when no stored item shares the id. An item with a null id is never
        // treated as contained, so it is always added.
        if(!isContains(item)) {
            this.items.add(0, item);
            notifyItemInserted(0);
        }
    }

    public void removeDownloadItem(String id) {
        if(this.items != null) {
            for (int i=0; i<this.items.size(); i++) {
                if (this.items.get(i) != null) {
                    if (items.get(i).getDownloadId() != null && items.get(i).getDownloadId().equalsIgnoreCase(id)) {
                        // Removes only the first item whose id matches, ignoring case. A null id
                        // removes nothing.
                        this.items.remove(i);
                        notifyItemRemoved(i);
                        // The row before and later rows, which shift up by one, are rebound so
                        // their dividers and positions match.
                        notifyItemRangeChanged(Math.max(i - 1, 0), getItemCount());
                        if (getItemCount() <= 0) {
                            // A full refresh when the list becomes empty lets the host redraw any
                            // empty state.
                            notifyDataSetChanged();
                        }
                        break;
                    }
                }
            }
        }
    }

    public long getRemainFileSize() {
        // Sums done bytes over every item; an empty list gives 0. Callers can pair it with
        // getTotalFileSize for overall progress.
        long size = 0;
        for (DownItem item : items) {
            size += item.getDownloadFileRemainSize();
        }
        return size;
    }

    public long getTotalFileSize() {
        long size = 0;
        for (DownItem item : items) {
            size += item.getDownloadFileTotalSize();
        }
        return size;
    }

    public void setEditId(String id) {
        // Uses the first index whose id matches. With no match, editIndex keeps its previous
        // value, yet every row is still rebound.
        for (int i=0; i<items.size(); i++) {
            if (items.get(i).getDownloadId().equalsIgnoreCase(id)) {
                editIndex = i;
                break;
            }
        }
        notifyDataSetChanged();
    }

    public void setEditIndex(int pos) {
        // Pass -1 to leave edit mode. Every row rebinds so the old and new edit rows both update.
        editIndex = pos;
        notifyDataSetChanged();
    }

    public int getEditIndex() { return editIndex; }

    public boolean isContains(DownItem item) {
        // Returns false for a null item, a null id or a null list. Null entries and entries
        // without an id are skipped.
        if (items != null && item != null && item.getDownloadId() != null) {
            for (DownItem d : items) {
                if (d == null) { continue; }
                if (d.getDownloadId() != null) {
                    if(d.getDownloadId().equalsIgnoreCase(item.getDownloadId())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public void setVideoMode(boolean videoMode) {
        // Does not notify. The new background rule shows up the next time rows bind.
        isVideo = videoMode;
    }
}
