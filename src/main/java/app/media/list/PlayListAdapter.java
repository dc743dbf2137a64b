package app.media.list;

import app.callbacks.PlaylistItemListener;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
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
import app.text.TextJoiner;

import com.ne.hdv.data.PlayItem;

import java.util.ArrayList;

/**
 * Adapter for playlist rows. The selected position is highlighted, and other rows are slightly
 * faded.
 */
public final class PlayListAdapter extends BaseSelectAdapter {

    public final Context context;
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
                // Rows other than the selected one are drawn at 92% opacity.
                linearLayout.setAlpha(position == this.selectedPosition ? 1.0f : 0.92f);
                playItemViewHolder.container.setBackgroundResource(position == this.selectedPosition ? 2131230927 : 2131230926);
            }
            TextView textView = playItemViewHolder.titleView;
            if (textView != null) {
                textView.setText(playItem.getTitle());
            }
            if (playItemViewHolder.infoView != null) {
                // Time and info are joined with a space, and either may be empty.
                String str = "";
                if (!TextUtils.isEmpty(playItem.getTime())) {
                    str = "" + playItem.getTime();
                }
                if (!TextUtils.isEmpty(playItem.getInfo())) {
                    str = TextJoiner.join(str, " ").append(playItem.getInfo()).toString();
                }
                playItemViewHolder.infoView.setText(str);
            }
            if (playItemViewHolder.thumbnailView != null) {
                if (!TextUtils.isEmpty(playItem.getThumbnail())) {
                    // The Glide thumbnail load is written out inline, from the request to the
                    // target.
                    E1.h_2.c(this.context, "You cannot start a load on a not yet attached View or a Fragment where getActivity() returns null (which usually occurs when getActivity() is called before the Fragment is attached or after the Fragment is destroyed).");
                    com.bumptech.glide.n_2 requestManager = com.bumptech.glide.b_2.b(this.context).e.b(this.context);
                    String thumbnail = playItem.getThumbnail();
                    com.bumptech.glide.l_2 load = (com.bumptech.glide.l_2) new com.bumptech.glide.l_2(requestManager.a, requestManager, Drawable.class, requestManager.b).w(thumbnail).b();
                    ImageView into = playItemViewHolder.thumbnailView;
                    E1.q_2.a();
                    E1.h_2.b(into);

                    A1.a_2 options;
                    // CENTER_CROP, CENTER_INSIDE, the FIT_ types and FIT_XY each clone the request
                    // with matching options. Any other scale type keeps the request unchanged.
                    if (!A1.a_2.f(load.a, 2048) && into.getScaleType() != null) {
                        switch (into.getScaleType()) {
                            case CENTER_CROP:
                                options = load.clone().g(r1.n_2.d, new r1.h_2());
                                break;
                            case CENTER_INSIDE:
                                options = load.clone().g(r1.n_2.c, new r1.i());
                                options.z = true;
                                break;
                            case FIT_CENTER:
                            case FIT_START:
                            case FIT_END:
                                options = load.clone().g(r1.n_2.b, new r1.u_2());
                                options.z = true;
                                break;
                            case FIT_XY:
                                options = load.clone().g(r1.n_2.c, new r1.i());
                                options.z = true;
                                break;
                            default:
                                options = load;
                                break;
                        }
                    } else {
                        options = load;
                    }
                    com.bumptech.glide.g_2 glideContext = load.E;
                    Class cls = load.D;
                    B1.a_2 target;
                    // The target follows the request's resource class. A class that is neither
                    // Bitmap nor a Drawable subtype throws.
                    if (Bitmap.class.equals(cls)) {
                        target = new B1.a_2(into, 0);
                    } else {
                        if (!Drawable.class.isAssignableFrom(cls)) {
                            throw new IllegalArgumentException("Unhandled class: " + cls + ", try .as*(Class).transcode(ResourceTranscoder)");
                        }
                        target = new B1.a_2(into, 1);
                    }
                    load.v(target, options);

                } else {
                    // An empty thumbnail string shows the placeholder without starting a load.
                    playItemViewHolder.thumbnailView.setImageResource(2131231354);
                }
            }
            CheckBox checkBox = playItemViewHolder.checkBox;
            if (checkBox != null) {
                checkBox.setChecked(playItem.isSelected());
            }
            if (playItemViewHolder.divider != null) {
                // The last row hides its divider.
                boolean isLastPosition = position == getItemCount() + -1;
                playItemViewHolder.divider.setVisibility(isLastPosition ? View.GONE : View.VISIBLE);
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        PlayItemViewHolder playItemViewHolder = new PlayItemViewHolder(LayoutInflater.from(this.context).inflate(this.layoutResId, viewGroup, false));
        playItemViewHolder.container = (LinearLayout) playItemViewHolder.findChildView(2131362262);
        playItemViewHolder.thumbnailView = (ImageView) playItemViewHolder.findChildView(2131362178);
        playItemViewHolder.titleView = (TextView) playItemViewHolder.findChildView(2131362623);
        playItemViewHolder.infoView = (TextView) playItemViewHolder.findChildView(2131362600);
        playItemViewHolder.divider = playItemViewHolder.findChildView(2131362290);
        playItemViewHolder.checkBox = (CheckBox) playItemViewHolder.findChildView(2131361982);
        playItemViewHolder.dragHandle = (ImageView) playItemViewHolder.findChildView(2131362176);
        playItemViewHolder.setItemListener(new ObjectHolder(this, 10));
        // Only layouts with a drag handle support drag reordering.
        if (playItemViewHolder.dragHandle != null) {
            playItemViewHolder.dragHandle.setOnTouchListener(new DragStartTouchListener(this, playItemViewHolder));
        }
        return playItemViewHolder;
    }
}
