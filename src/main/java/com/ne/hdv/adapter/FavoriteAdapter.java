/*
 * Binds FavoriteItem bookmarks to RecyclerView rows that show a host name, a title, and either the
 * stored icon or a one-letter placeholder. onBindViewHolder works out the host, sets texts and
 * icon, and attaches the row and delete-button handlers again on every bind. The handlers look up
 * the item by position at click time. ReHistoryHolder holds the views found once in
 * onCreateViewHolder and forwards delete clicks to FavoriteAdapterListener, which adds a delete
 * callback to the inherited item click.
 */
package com.ne.hdv.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ne.hdv.R;
import com.ne.hdv.common.ImageUtil;
import com.ne.hdv.common.LogUtil;
import com.ne.hdv.data.FavoriteItem;

import java.net.URL;
import java.util.List;

/**
 * Rows use ReHistoryHolder, whose views are all assigned in onCreateViewHolder before any bind.
 */
public class FavoriteAdapter extends ReSelectableAdapter<FavoriteItem, FavoriteAdapter.ReHistoryHolder> {

    private Context context;

    public FavoriteAdapter(Context context, int layoutId, List<FavoriteItem> items, FavoriteAdapterListener listener) {
        super(layoutId, items, context);
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(ReHistoryHolder holder, int position) {
        FavoriteItem item = items.get(position);
        // Starts from the favourite URL without its scheme. That is replaced by the host of
        // getFavoriteSite when it parses as a URL, and a parse failure is logged and keeps the
        // fallback.
        String site = item.getFavoriteUrl().replace("http://", "").replace("https://", "");
        try {
            URL url =new URL(item.getFavoriteSite());
            site = url.getHost();
        }catch (Exception ex) {
            LogUtil.log(ex.getMessage());
        }
        holder.url.setText(site);
        // 제일 처음 문자 얻기
        String stripped = site.replace("www.", "").replace("m.", "").replace("tv.", "");
        // An empty host gives a blank initial instead of letting substring throw.
        String initial = stripped.isEmpty() ? "" : stripped.substring(0, 1);
        holder.initial.setText(initial);

        if (TextUtils.isEmpty(item.getFavoriteTitle())) {
            holder.title.setText(site);
        } else {
            holder.title.setText(item.getFavoriteTitle());
        }

        // With a stored icon, the bytes are decoded at 24x24, the background becomes transparent
        // and the letter is hidden. Otherwise the letter shows over the placeholder background.
        if (item.getFavoriteIcon() != null) {
            holder.icon.setBackgroundResource(R.color.transparent);
            holder.icon.setImageBitmap(ImageUtil.getImage(item.getFavoriteIcon(), 24, 24));
            holder.icon.setPadding(0, 0, 0, 0);
            holder.initial.setVisibility(View.GONE);
        } else {
            holder.icon.setBackgroundResource(R.drawable.app_background_s);
            holder.icon.setImageResource(R.color.transparent);
            holder.initial.setVisibility(View.VISIBLE);
        }

        // bindings
        holder.setOnCellClickListener(new ReAbstractViewHolder.OnItemViewClickListener() {
            @Override
            public void onItemViewClick(int position, ReAbstractViewHolder holder) {
                // The item is read by position at click time and bounds-checked, so a click on a
                // row being removed is ignored.
                if (listener != null && items.size() > position && position >= 0) {
                    listener.OnItemClick(position, items.get(position));
                }
            }

            @Override
            public boolean onItemViewLongClick(int position, ReAbstractViewHolder holder) {
                // Long clicks are not consumed, so no long-press action exists for favourites.
                return false;
            }
        });

        holder.setOnDeleteButtonClickListener(new ReAbstractViewHolder.OnItemViewClickListener() {
            @Override
            public void onItemViewClick(int position, ReAbstractViewHolder holder) {
                if (listener != null && items.size() > position && position >= 0) {
                    ((FavoriteAdapterListener)listener).onDeleteButtonClicked(position, items.get(position));
                }
            }

            @Override
            public boolean onItemViewLongClick(int position, ReAbstractViewHolder holder) {
                return false;
            }
        });
    }

    @Override
    public ReHistoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against the parent without attaching, so the XML root's layout params apply.
        ReHistoryHolder holder =new ReHistoryHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
        holder.icon = (ImageView)holder.fv(R.id.image_icon);
        holder.title = (TextView)holder.fv(R.id.text_title);
        holder.url = (TextView)holder.fv(R.id.text_url);
        holder.mask = (ImageView)holder.fv(R.id.image_mask);
        holder.initial = (TextView)holder.fv(R.id.text_initial);
        holder.deleteButton = (ImageButton)holder.fv(R.id.button_delete);
        return holder;
    }

    /**
     * Inner, non-static holder, so it belongs to one adapter instance.
     */
    public class ReHistoryHolder extends ReAbstractViewHolder {

        ImageView icon;
        TextView title;
        TextView url;
        ImageView mask;
        TextView initial;
        ImageButton deleteButton;
        ReAbstractViewHolder.OnItemViewClickListener deleteButtonClickListener;

        public ReHistoryHolder(View itemView) {
            super(itemView);
        }

        public void setOnDeleteButtonClickListener(ReAbstractViewHolder.OnItemViewClickListener listener) {
            this.deleteButtonClickListener = listener;
            // A click handler is attached only when deleteButton is already assigned, as
            // onCreateViewHolder does before any bind.
            if (deleteButtonClickListener == null) { return; }
            if (deleteButton != null) {
                // getPosition is read when the click happens, so the position reflects any moves
                // since binding.
                deleteButton.setOnClickListener(v -> deleteButtonClickListener.onItemViewClick(getPosition(), this));
            }
        }
    }

    /**
     * onDeleteButtonClicked receives the position and item resolved at click time. Item clicks
     * arrive through the inherited OnItemClick.
     */
    public static interface FavoriteAdapterListener extends ReAdapter.ReOnItemClickListener<FavoriteItem> {

        void onDeleteButtonClicked(int position, FavoriteItem item);
    }

}
