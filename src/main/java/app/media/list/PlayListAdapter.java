/*
 * Binds playlist entries into RecyclerView rows, highlights selectedPosition and loads thumbnails
 * with Glide. onCreateViewHolder looks up the child views, routes row taps through setItemListener
 * and gives the drag handle a DragStartTouchListener. That listener reads this adapter's listener
 * to decide whether reordering starts. onBindViewHolder null-checks each view it uses, so layouts
 * may omit any of them.
 */
package app.media.list;

import app.callbacks.PlaylistItemListener;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.database.ObjectHolder;

import com.bumptech.glide.Glide;

import com.ne.hdv.data.PlayItem;

import java.util.ArrayList;
import com.ne.hdv.R;

public final class PlayListAdapter extends BaseSelectAdapter {

    public final Context context;
    /**
     * The row at this position is drawn opaque with the selected background, and -1 selects none.
     * Changing it rebinds nothing, so callers must notify the adapter themselves.
     */
    public int selectedPosition = -1;

    public PlayListAdapter(FragmentActivity context, int i, ArrayList arrayList, PlaylistItemListener videoItemEventListener) {
        super(i, arrayList);
        this.listener = videoItemEventListener;
        this.context = context;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        PlayItemViewHolder playItemViewHolder = (PlayItemViewHolder) viewHolder;
        PlayItem playItem = (PlayItem) this.items.get(position);
        if (playItem != null) {
            LinearLayout linearLayout = playItemViewHolder.container;
            if (linearLayout != null) {
                // Unselected rows are slightly faded, at 0.92 alpha.
                linearLayout.setAlpha(position == this.selectedPosition ? 1.0f : 0.92f);
                playItemViewHolder.container.setBackgroundResource(position == this.selectedPosition ? R.drawable.bg_playlist_item_selected : R.drawable.bg_playlist_item);
            }
            TextView textView = playItemViewHolder.titleView;
            if (textView != null) {
                textView.setText(playItem.getTitle());
            }
            if (playItemViewHolder.infoView != null) {
                // Joins time and info with one space and skips empty parts. For example, time
                // "3:20" and info "HD" give "3:20 HD", and info alone gives just "HD".
                String str = "";
                if (!TextUtils.isEmpty(playItem.getTime())) {
                    str = "" + playItem.getTime();
                }
                if (!TextUtils.isEmpty(playItem.getInfo())) {
                    str = new StringBuilder(str).append(str.isEmpty() ? "" : " ").append(playItem.getInfo()).toString();
                }
                playItemViewHolder.infoView.setText(str);
            }
            if (playItemViewHolder.thumbnailView != null) {
                if (!TextUtils.isEmpty(playItem.getThumbnail())) {
                    // Glide picks the request options from the view's scale type.
                    Glide.with(this.context).load(playItem.getThumbnail()).into(playItemViewHolder.thumbnailView);

                } else {
                    // Cancels any pending Glide load into this recycled view before setting the
                    // placeholder, so an image for an earlier row cannot land afterwards.
                    Glide.with(this.context).clear(playItemViewHolder.thumbnailView);
                    playItemViewHolder.thumbnailView.setImageResource(R.drawable.ic_videocam_gray_24);
                }
            }
            CheckBox checkBox = playItemViewHolder.checkBox;
            if (checkBox != null) {
                // The checkbox mirrors the item's selected flag on every bind.
                checkBox.setChecked(playItem.isSelected());
            }
            if (playItemViewHolder.divider != null) {
                // Only the last row hides its divider.
                boolean isLastPosition = position == getItemCount() + -1;
                playItemViewHolder.divider.setVisibility(isLastPosition ? View.GONE : View.VISIBLE);
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        PlayItemViewHolder playItemViewHolder = new PlayItemViewHolder(LayoutInflater.from(this.context).inflate(this.layoutResId, viewGroup, false));
        playItemViewHolder.container = (LinearLayout) playItemViewHolder.findChildView(R.id.layout_play);
        playItemViewHolder.thumbnailView = (ImageView) playItemViewHolder.findChildView(R.id.image_thumbnail);
        playItemViewHolder.titleView = (TextView) playItemViewHolder.findChildView(R.id.text_title);
        playItemViewHolder.infoView = (TextView) playItemViewHolder.findChildView(R.id.text_info);
        playItemViewHolder.divider = playItemViewHolder.findChildView(R.id.line);
        playItemViewHolder.checkBox = (CheckBox) playItemViewHolder.findChildView(R.id.checkbox);
        playItemViewHolder.dragHandle = (ImageView) playItemViewHolder.findChildView(R.id.image_move);
        // Listeners are set once per holder here, whereas FavoriteAdapter sets them on every bind.
        playItemViewHolder.setItemListener(new ObjectHolder(this, 10));
        if (playItemViewHolder.dragHandle != null) {
            // Rows whose layout has no handle cannot start a drag this way.
            playItemViewHolder.dragHandle.setOnTouchListener(new DragStartTouchListener(this, playItemViewHolder));
        }
        return playItemViewHolder;
    }
}
