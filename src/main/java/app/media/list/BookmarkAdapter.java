/*
 * Binds bookmark rows and picks one look per row: an add-new tile, an ad-box tile, a built-in
 * tutorial tile, a site favicon, or a letter initial. onCreateViewHolder inflates the row layout
 * and fills a BookmarkViewHolder's view fields once, and onBindViewHolder then styles them from
 * the BookmarkItem at that position. setEditMode shares the editMode flag with binding: it strips
 * placeholder rows and forces a full rebind, so select buttons appear and the check mask switches
 * to its gray edit icon. Favicons and ad images load asynchronously through Glide into IconTarget.
 */
package app.media.list;

import android.view.View;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.database.ObjectHolder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.ne.hdv.data.BookmarkItem;

import java.util.List;
import com.ne.hdv.R;

public final class BookmarkAdapter extends BaseSelectAdapter {

   /**
    * Used for inflation, string, color and drawable lookups and Glide requests, so it must be
    * assigned before any row is created or bound.
    */
   public FragmentActivity context;

   public BookmarkAdapter(int layoutId, List items) {
      super(layoutId, items);
   }

   public void setEditMode(boolean editMode) {
      this.editMode = editMode;
      if(editMode) {
         List list = this.items;

         // Rows with ids -1 and -2 are placeholders and are dropped while editing.
         for(int index = -1 + this.items.size(); index >= 0; index += -1) {
            Long rowId = Long.valueOf(((BookmarkItem)list.get(index)).getRowId());
            Long placeholderId = Long.valueOf(-1L);
            if(rowId.equals(placeholderId) || Long.valueOf(((BookmarkItem)list.get(index)).getRowId()).equals(Long.valueOf(-2L))) {
               list.remove(list.get(index));
            }
         }
      }

      // Runs in both modes, because every bound row reads editMode for its select button and check
      // mask.
      this.notifyDataSetChanged();
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
      BookmarkViewHolder holder = (BookmarkViewHolder)viewHolder;
      BookmarkItem item = (BookmarkItem)this.items.get(position);
      holder.titleView.setText(item.getBookmarkName());
      // A row is the add-new tile when its id equals the localized add_new string; this flag later
      // picks the plus icon and skips all image loading.
      boolean isReserved = item.getBookmarkId().equals(this.context.getString(R.string.add_new));
      if(isReserved) {
         holder.titleView.setText(this.context.getString(R.string.str_add_bookmark));
      }

      // Checked after the add-new title, so a HowToUse URL wins over both the stored name and the
      // add-new text.
      if(item.getBookmarkUrl() != null && item.getBookmarkUrl().equals("HowToUse")) {
         holder.titleView.setText(this.context.getString(R.string.str_how_to_use));
      }

      boolean nameEmpty = TextUtils.isEmpty(item.getBookmarkName());
      String label;
      if(nameEmpty) {
         label = item.getBookmarkUrl().replace("http://", "").replace("https://", "").replace("www.", "").replace("m.", "").replace("tv.", "");
      } else {
         label = item.getBookmarkName();
      }

      // An empty label has no initial.
      String initial = label.isEmpty() ? "" : label.substring(0, 1);
      holder.initialView.setText(initial);
      if(isReserved) {
         holder.iconView.setBackgroundColor(0);
         holder.iconView.setImageResource(R.drawable.ic_add_blue_50);
         holder.iconView.setPadding(0, 0, 0, 0);
         holder.checkView.setVisibility(View.GONE);
         ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
         holder.iconView.setScaleType(scaleType);
         holder.initialView.setVisibility(View.GONE);
      } else if(item.getRowId() == -2L) {
         holder.iconView.setBackgroundResource(R.drawable.ic_ad_box_blue_50);
         RequestBuilder<Bitmap> request = Glide.with(this.context).asBitmap().load(item.getBookmarkUrl()).override(85, 85);
         request.into(new IconTarget(this, holder.iconView, holder, 0));
         holder.iconView.setPadding(0, 0, 0, 0);
         holder.checkView.setVisibility(View.GONE);
         ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_INSIDE;
         holder.iconView.setScaleType(scaleType);
         holder.initialView.setVisibility(View.GONE);
      } else if(item.getBookmarkUrl() != null && (item.getBookmarkUrl().equals("HowToUse") || item.getBookmarkUrl().equals("DoItYourself"))) {
         holder.iconView.setBackgroundColor(0);
         if(item.getBookmarkUrl() != null) {
            if(item.getBookmarkUrl().equals("HowToUse")) {
               holder.iconView.setImageDrawable(this.context.getDrawable(R.drawable.icon_htu_blue_50));
            } else if(item.getBookmarkUrl().equals("DoItYourself")) {
               holder.iconView.setImageDrawable(this.context.getDrawable(R.drawable.icon_tut_blue_50));
            }
         }

         holder.iconView.setPadding(0, 0, 0, 0);
         holder.checkView.setVisibility(View.GONE);
         ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
         holder.iconView.setScaleType(scaleType);
         holder.initialView.setVisibility(View.GONE);
      } else {
         holder.iconView.setPadding(0, 0, 0, 0);
         // Bookmarks with a stored icon get the site favicon from the network; without one, the
         // first letter is shown over a plain background.
         if(item.getBookmarkIcon() != null) {
            holder.iconView.setBackgroundResource(R.color.transparent);
            Uri uri = Uri.parse(item.getBookmarkUrl());
            if(uri.getHost() == null) {
               uri = Uri.parse("http://" + item.getBookmarkUrl());
            }
            String host = uri.getHost() == null ? "" : uri.getHost();
            String faviconUrl;
            if(host.endsWith("/")) {
               faviconUrl = host + "favicon.ico";
            } else {
               faviconUrl = host + "/favicon.ico";
            }

            // The bookmark's own scheme is kept, so an https bookmark fetches its favicon over
            // https.
            if(!faviconUrl.contains("http://") && !faviconUrl.contains("https://")) {
               faviconUrl = ("https".equals(uri.getScheme()) ? "https://" : "http://") + faviconUrl;
            }

            RequestBuilder<Bitmap> request = Glide.with(this.context).asBitmap().load(faviconUrl);
            request.into(new IconTarget(this, holder.iconView, holder, 1));
            holder.iconView.setPadding(20, 20, 20, 20);
            ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_INSIDE;
            holder.iconView.setScaleType(scaleType);
            holder.checkView.setVisibility(View.VISIBLE);
            holder.initialView.setVisibility(View.GONE);
         } else {
            holder.checkView.setVisibility(View.GONE);
            holder.iconView.setBackgroundResource(R.drawable.app_background);
            holder.iconView.setImageResource(R.color.transparent);
            holder.initialView.setVisibility(View.VISIBLE);
         }

         // Row id -1 keeps the icon chosen above but gets a different background and a hidden
         // check mask.
         if(item.getRowId() == -1L) {
            holder.iconView.setBackgroundResource(R.drawable.app_background_g);
            ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_INSIDE;
            holder.iconView.setScaleType(scaleType);
            holder.checkView.setVisibility(View.GONE);
         }
      }

      ImageButton selectButton = holder.selectButton;
      // 0 and 8 are View.VISIBLE and View.GONE, so the select button only appears in edit mode.
      byte visibility;
      if(this.editMode) {
         visibility = 0;
      } else {
         visibility = 8;
      }

      selectButton.setVisibility(visibility);
      if(isReserved) {
         TextView titleView = holder.titleView;
         int color = this.context.getColor(R.color.white);
         titleView.setTextColor(color);
      } else {
         TextView titleView = holder.titleView;
         int color = this.context.getColor(R.color.white);
         titleView.setTextColor(color);
      }

      ImageView checkView = holder.checkView;
      int checkIcon;
      if(this.editMode) {
         checkIcon = R.drawable.ic_mask_edit_gray_50;
      } else {
         checkIcon = R.drawable.ic_mask_white_50;
      }

      checkView.setImageResource(checkIcon);
      holder.setItemListener(new ObjectHolder(this, 8));
   }

   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      LayoutInflater inflater = LayoutInflater.from(this.context);
      // attachToRoot is false because RecyclerView attaches the row itself; each child is looked
      // up once here so binding only touches fields.
      BookmarkViewHolder holder = new BookmarkViewHolder(inflater.inflate(this.layoutResId, parent, false));
      holder.iconView = (ImageView)holder.findChildView(R.id.image_icon);
      holder.titleView = (TextView)holder.findChildView(R.id.text_title);
      holder.checkView = (ImageView)holder.findChildView(R.id.image_mask);
      holder.initialView = (TextView)holder.findChildView(R.id.text_initial);
      holder.selectButton = (ImageButton)holder.findChildView(R.id.button_del);
      return holder;
   }
}
