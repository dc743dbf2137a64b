/*
 * Binds a list of `TrendItem` entries to recycler rows, on top of a base adapter that holds the
 * items, the row layout id and the click listener. `onCreateViewHolder` inflates a row and looks
 * up its views once into the holder. It also wires cell click, long click and the undo button to
 * the listener, each checking that the position lies inside `items` first. `onBindViewHolder` then
 * fills a row from its item: blur and reported overlays, rank colours for 1 to 3, a thumbnail
 * pixelated unless the confirmed status is 3, the site or URL, a file name cut from the URL and a
 * time and size line. `updateItem` copies fresh thumbnail, size and time into the matching item
 * and redraws only that row.
 */
package com.ne.hdv.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ne.hdv.R;
import com.ne.hdv.common.FileUtil;
import com.ne.hdv.common.ImageUtil;
import com.ne.hdv.common.Util;
import com.ne.hdv.data.TrendItem;

import java.util.List;

public class TrendAdapter extends ReSelectableAdapter<TrendItem, TrendAdapter.ReTrendHolder> {

    public class ReTrendHolder extends ReAbstractViewHolder {

        LinearLayout root;

        ImageView thumbnail;

        TextView number;
        TextView bigNumber;
        TextView count;
        TextView title;
        TextView url;
        TextView size;


        /**
         * Looked up in `onCreateViewHolder` but hidden again on every bind.
         */
        ImageButton downloadButton;

        View line;
        View blur;

        LinearLayout reportedLayout;
        ImageButton undoButton;



        public ReTrendHolder(View v) {
            super(v);

        }


        /**
         * Set once per holder from `onCreateViewHolder`. The click handler reads the holder's
         * position at the moment of the click, not at bind time.
         */
        private OnItemViewClickListener undoButtonClickListener;
        public void setOnUndoButtonClickListener(OnItemViewClickListener listener) {
            undoButtonClickListener = listener;
            // Passing null, or a row layout without the undo button, attaches nothing and leaves
            // any earlier click handler on the button in place.
            if (undoButtonClickListener != null && undoButton != null) {
                undoButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        undoButtonClickListener.onItemViewClick(getPosition(), ReTrendHolder.this);
                    }
                });
            }
        }
    }



    /**
     * The undo handler in `onCreateViewHolder` casts the base `listener` to this type, relying on
     * it having been set through the constructor.
     */
    public static interface TrendAdapterListener extends ReOnItemClickListener<TrendItem> {
        public void onReportUndoButtonClick(int position, TrendItem item);
    }



    private Context context;

    private int editIndex = -1;


    public TrendAdapter(Context cxt, int resId, List<TrendItem> items, TrendAdapterListener listener) {
        super(resId, items, cxt);
        this.context = cxt;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(ReTrendHolder holder, int position) {

        // A null entry returns before anything is reset, so the recycled row keeps whatever the
        // previous binding showed.
        TrendItem data = items.get(position);
        if(data == null)
            return;

        holder.root.setBackground(ContextCompat.getDrawable(context, R.drawable.button_background));
        // The blur overlay covers the row for every confirmed status other than 3.
        holder.blur.setVisibility(data.getTrendConfirmedStatus() != 3 ? View.VISIBLE : View.GONE);
        holder.reportedLayout.setVisibility(data.isTrendReported() ? View.VISIBLE : View.GONE);


        // With a thumbnail, the small number sits over the image. Without one, the big number
        // shows and the image is cleared so a recycled row shows no stale picture.
        if(data.getTrendThumbnail() != null) {
            holder.number.setVisibility(View.VISIBLE);
            holder.bigNumber.setVisibility(View.GONE);
            Bitmap bitmap = ImageUtil.getImage(data.getTrendThumbnail(), (int) Util.convertDpToPixel(120, context), (int) Util.convertDpToPixel(68, context));
            if(data.getTrendConfirmedStatus() != 3) {
                // Pixelate the thumbnail of unconfirmed items
                try {
                    // Scaling down to 10 x 10 without filtering and back up gives coarse blocks.
                    // For example, a 240 x 136 px thumbnail becomes blocks of 24 x 13.6 px. If any
                    // step throws, the thumbnail is cleared, so a recycled row does not keep its
                    // earlier image.
                    Bitmap b = Bitmap.createScaledBitmap(bitmap, 10, 10, false);
                    Bitmap scaledBitmap = Bitmap.createScaledBitmap(b, bitmap.getWidth(), bitmap.getHeight(), false);
                    holder.thumbnail.setImageBitmap(scaledBitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                    holder.thumbnail.setImageDrawable(null);
                }
            } else {
                holder.thumbnail.setImageBitmap(bitmap);
            }
        } else {
            holder.number.setVisibility(View.GONE);
            holder.bigNumber.setVisibility(View.VISIBLE);
            holder.thumbnail.setImageDrawable(null);
        }

        // `%02d` pads to two digits, so 7 shows as "07", while 12 and 123 are unchanged. Both
        // number views get the text whichever one is visible.
        holder.number.setText(String.format("%02d", data.getTrendNumber()));
        holder.bigNumber.setText(String.format("%02d", data.getTrendNumber()));

        // Gray is the default. Ranks 1, 2 and 3 swap in red, yellow and blue triangles and set a
        // matching thumbnail background, and every other rank resets the background to gray.
        Drawable triangle =ContextCompat.getDrawable(context, R.drawable.text_triangle_gray);

        if(data.getTrendNumber() == 1) {
            triangle = ContextCompat.getDrawable(context, R.drawable.text_triangle_red);
            holder.thumbnail.setBackgroundColor(ContextCompat.getColor(context, R.color.number_red_bg));
        } else if(data.getTrendNumber() == 2) {
            triangle = ContextCompat.getDrawable(context, R.drawable.text_triangle_yellow);
            holder.thumbnail.setBackgroundColor(ContextCompat.getColor(context, R.color.number_yellow_bg));
        } else if(data.getTrendNumber() == 3) {
            triangle = ContextCompat.getDrawable(context, R.drawable.text_triangle_blue);
            holder.thumbnail.setBackgroundColor(ContextCompat.getColor(context, R.color.number_blue_bg));
        } else {
            holder.thumbnail.setBackgroundColor(ContextCompat.getColor(context, R.color.number_gray_bg));
        }
        holder.number.setBackground(triangle);

        holder.count.setText(data.getTrendCount() + "");

        // A null or empty site falls back to the full URL.
        if(!TextUtils.isEmpty(data.getTrendSite()))
            holder.url.setText(data.getTrendSite());
        else
            holder.url.setText(data.getTrendUrl());

        String fileName = data.getTrendUrl().substring(data.getTrendUrl().lastIndexOf("/") + 1).split("\\?")[0].split("#")[0];

        holder.title.setText(fileName);

        // Time, then " / ", then size, each only when greater than 0. A time with no size leaves a
        // trailing " / ", and neither gives an empty line.
        String subStr = "";
        if(data.getTrendFIleTime() > 0)
            subStr = FileUtil.convertToStringTime(data.getTrendFIleTime())+ " / ";

        if(data.getTrenFileSize() > 0)
            subStr += FileUtil.convertToStringRepresentation(data.getTrenFileSize());

        holder.size.setText(subStr);
        holder.downloadButton.setVisibility(View.GONE);
    }

    @Override
    public ReTrendHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // `parent` supplies layout params, but the view is not attached, because the RecyclerView
        // attaches rows itself.
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);

        ReTrendHolder holder = new ReTrendHolder(view);
        // All view lookups happen here once per holder, so `onBindViewHolder` only sets values.
        holder.root = holder.fv(R.id.layout_trend);
        holder.thumbnail = holder.fv(R.id.item_iv);
        holder.number = holder.fv(R.id.text_down_number);
        holder.bigNumber = holder.fv(R.id.text_down_numer_big);
        holder.count = holder.fv(R.id.text_down_count);
        holder.title = holder.fv(R.id.item_text_title);
        holder.url = holder.fv(R.id.item_text_url);
        holder.size = holder.fv(R.id.item_text_sub);
        holder.downloadButton= holder.fv(R.id.item_btn);
        holder.line = holder.fv(R.id.line);
        holder.blur = holder.fv(R.id.view_blur);
        holder.reportedLayout = holder.fv(R.id.layout_reported);
        holder.undoButton = holder.fv(R.id.button_report_undo);


        holder.setOnUndoButtonClickListener(new ReAbstractViewHolder.OnItemViewClickListener() {
            @Override
            public void onItemViewClick(int position, ReAbstractViewHolder holder) {
                // The bounds check rejects negative positions and any beyond the end, so a click
                // arriving after the list shrank reads no item.
                if(listener != null && items.size() > position && position >= 0) {
                    ((TrendAdapterListener)listener).onReportUndoButtonClick(position, items.get(position));
                }
            }

            @Override
            public boolean onItemViewLongClick(int position, ReAbstractViewHolder holder) {
                return false;
            }
        });

        holder.setOnCellClickListener(new ReAbstractViewHolder.OnItemViewClickListener() {
            @Override
            public void onItemViewClick(int position, ReAbstractViewHolder holder) {
                // Same bounds check as the undo handler before forwarding a normal tap with its
                // item.
                if(listener != null && items.size() > position && position >= 0) {
                    listener.OnItemClick(position, items.get(position));
                }
            }

            @Override
            public boolean onItemViewLongClick(int position, ReAbstractViewHolder holder) {
                if(listener != null && items.size() > position && position >= 0) {
                    listener.OnItemLongClick(position, items.get(position));
                }
                // Returns true even when there is no listener, so the long press is always
                // consumed.
                return true;
            }
        });

        return holder;
    }

    /**
     * Matches by URL ignoring case and updates only the first match. `updateItem.getTrendUrl()`
     * must be non-null. `notifyItemChanged` rebinds just that row, so the new thumbnail goes
     * through the pixelation rule again.
     */
    public void updateItem(TrendItem updateItem) {
        if(updateItem == null || items == null)
            return;

        for(int i = 0; i < items.size(); i++) {
            if(updateItem.getTrendUrl().equalsIgnoreCase(items.get(i).getTrendUrl())) {

                items.get(i).setTrendThumbnail(updateItem.getTrendThumbnail());
                items.get(i).setTrendFileSize(updateItem.getTrenFileSize());
                items.get(i).setTrendFileTime(updateItem.getTrendFIleTime());
                notifyItemChanged(i);
                break;
            }
        }
    }
}
