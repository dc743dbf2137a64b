/*
 * Shows a list of featured-app keys as rows, each with a title and icon taken from resources.
 * onBindViewHolder compares each key with the FEATURED_APP_ constants, ignoring case. JMFM and
 * JMOBILE get their own title and icon, and any other key gets the default title and the JMFM
 * icon. ViewHolder finds its views in its constructor, and a row click passes the position and its
 * key string to FeaturedAppAdapterListener.onItemClick.
 */
package com.ne.hdv.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ne.hdv.R;

import java.util.ArrayList;

public class FeaturedAppAdapter extends RecyclerView.Adapter<FeaturedAppAdapter.ViewHolder> {

    /**
     * Implementers must also provide the inherited OnItemViewClickListener methods, but this
     * adapter calls only onItemClick.
     */
    public interface FeaturedAppAdapterListener extends ReAbstractViewHolder.OnItemViewClickListener {
        void onItemClick(int position, String name);
    }

    /**
     * Keys are matched ignoring case. Only JMFM and JMOBILE have their own branch, so the other
     * keys show the default MOBVISTA title.
     */
    public static String FEATURED_APP_JMFM = "JMFM";
    public static String FEATURED_APP_JMOBILE = "JMOBILE";
    public static String FEATURED_APP_MOBVISTA = "MOBVISTA";
    public static String FEATURED_APP_WEATHER = "JMWEATHER";
    public static String FEATURED_APP_JMBR = "JMBR";

    private Context context;
    private ArrayList<String> items;
    private int layoutId;
    private FeaturedAppAdapterListener listener;

    public FeaturedAppAdapter(Context context, int layoutId, ArrayList<String> items, FeaturedAppAdapterListener listener) {
        this.context = context;
        this.items = items;
        this.layoutId = layoutId;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so a null list is accepted without error.
        return items == null ? 0 : items.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so layout params from the item XML root are not applied to
        // the row.
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, null);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String packageName = items.get(position);
        // Defaults used for any key that matches neither branch below.
        String title = context.getString(R.string.main_title_featured_app_mobvista);
        Drawable icon = ContextCompat.getDrawable(context, R.drawable.ic_hdfm_app_50);
        if (packageName.equalsIgnoreCase(FEATURED_APP_JMFM)) {
            title = context.getString(R.string.main_title_featured_app_jmfm);
            icon = ContextCompat.getDrawable(context, R.drawable.ic_hdfm_app_50);
        } else if (packageName.equalsIgnoreCase(FEATURED_APP_JMOBILE)) {
            title = context.getString(R.string.main_title_featured_app_jmobile);
            icon = ContextCompat.getDrawable(context, R.drawable.icon_jmobile_50);
        }
        holder.title.setText(title);
        holder.icon.setImageDrawable(icon);
        holder.setOnCellClickListener(new ViewHolder.OnItemViewClickListener() {
            @Override
            public void onItemViewClick(int position, ViewHolder holder) {
                // Skips clicks whose position is RecyclerView.NO_POSITION, as during removal, and
                // passes the raw key string to the listener.
                if (listener != null && position != RecyclerView.NO_POSITION) {
                    listener.onItemClick(position, items.get(position));
                }
            }
        });
    }

    /**
     * Looks up icon and title once per holder so binding does no view searches.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;

        public interface OnItemViewClickListener {
            void onItemViewClick(int position, ViewHolder holder);
        }

        public OnItemViewClickListener listener;

        public ViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView)itemView.findViewById(R.id.image_icon);
            title = (TextView)itemView.findViewById(R.id.text_title);
        }

        /**
         * The click handler reads the listener field when the click happens, so a later call
         * replaces the callback. getPosition gives the row's position at click time.
         */
        public void setOnCellClickListener(OnItemViewClickListener listener) {
            this.listener = listener;
            if (this.listener != null) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ViewHolder.this.listener.onItemViewClick(getPosition(), ViewHolder.this);
                    }
                });
            }
        }

    }
}
