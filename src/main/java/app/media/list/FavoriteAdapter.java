/*
 * Binds favorite sites into RecyclerView rows showing a host name, a title, and either the stored
 * icon or the host's first letter. onCreateViewHolder looks up the child views. onBindViewHolder
 * sets the content and also attaches the row and more-button listeners on every bind.
 * onCreateViewHolder inflates with the context field, which is not set in the constructor, so it
 * must be assigned before the list creates rows.
 */
package app.media.list;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.ViewClickListener;
import app.database.ObjectHolder;
import app.wrapper.Wrapper;

import com.ne.hdv.data.FavoriteItem;

import java.net.URL;
import java.util.List;
import com.ne.hdv.common.ImageUtil;
import com.ne.hdv.R;

public final class FavoriteAdapter extends BaseSelectAdapter {
    public FragmentActivity context;

    public FavoriteAdapter(int i, List list) {
        super(i, list);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        FavoriteViewHolder holder = (FavoriteViewHolder) viewHolder;
        FavoriteItem item = (FavoriteItem) this.items.get(i);
        String replace = item.getFavoriteUrl().replace("http://", "").replace("https://", "");
        try {
            replace = new URL(item.getFavoriteSite()).getHost();
        } catch (Exception e) {
            e.getMessage();
        }
        holder.urlView.setText(replace);
        String substring = replace.replace("www.", "").replace("m.", "").replace("tv.", "");
        // An empty result leaves the initial blank instead of failing in substring.
        holder.initialView.setText(substring.isEmpty() ? "" : substring.substring(0, 1));
        if (TextUtils.isEmpty(item.getFavoriteTitle())) {
            holder.titleView.setText(replace);
        } else {
            holder.titleView.setText(item.getFavoriteTitle());
        }
        // A stored icon replaces the initial: it is decoded at 24 by 24, its padding is cleared
        // and its background is made transparent.
        if (item.getFavoriteIcon() != null) {
            holder.iconView.setBackgroundResource(R.color.transparent);
            holder.iconView.setImageBitmap(ImageUtil.getImage(item.getFavoriteIcon(), 24, 24));
            holder.iconView.setPadding(0, 0, 0, 0);
            holder.initialView.setVisibility(View.GONE);
            holder.badgeView.setVisibility(View.GONE);
        } else {
            // Without an icon, the app background shows behind the visible initial. The badge is
            // hidden in both branches.
            holder.iconView.setBackgroundResource(R.drawable.app_background_s);
            holder.iconView.setImageResource(R.color.transparent);
            holder.initialView.setVisibility(View.VISIBLE);
            holder.badgeView.setVisibility(View.GONE);
        }
        // New listener objects are created and attached every time a row is rebound.
        holder.setItemListener(new ObjectHolder(this, 9));
        holder.actionListener = new Wrapper(this, 7);
        if (holder.moreButton != null) {
            holder.moreButton.setOnClickListener(new ViewClickListener(holder, 3));
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Missing views come back null. Bind only null-checks moreButton, so the layout must
        // contain the other ids.
        FavoriteViewHolder favoriteViewHolder = new FavoriteViewHolder(LayoutInflater.from(this.context).inflate(this.layoutResId, viewGroup, false));
        favoriteViewHolder.iconView = (ImageView) favoriteViewHolder.findChildView(R.id.image_icon);
        favoriteViewHolder.titleView = (TextView) favoriteViewHolder.findChildView(R.id.text_title);
        favoriteViewHolder.urlView = (TextView) favoriteViewHolder.findChildView(R.id.text_url);
        favoriteViewHolder.badgeView = (ImageView) favoriteViewHolder.findChildView(R.id.image_mask);
        favoriteViewHolder.initialView = (TextView) favoriteViewHolder.findChildView(R.id.text_initial);
        favoriteViewHolder.moreButton = (ImageButton) favoriteViewHolder.findChildView(R.id.button_delete);
        return favoriteViewHolder;
    }
}
