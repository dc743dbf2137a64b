/*
 * Binds bookmark items to quick-dial tiles, giving each item one of several looks: an add tile, a
 * remote image tile for row id -2, fixed icons for the HowToUse and DoItYourself entries, or a
 * site favicon or initial letter. A shared deleteMode flag drives the delete button, title colour
 * and mask drawable on every tile. Long-pressing an ordinary tile turns on delete mode, which
 * drops the -1 and -2 rows and redraws the list before the listener is told the pressed item's new
 * position.
 */
package com.ne.hdv.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.ne.hdv.R;
import com.ne.hdv.common.Util;
import com.ne.hdv.data.BookmarkItem;

import java.util.List;

public class BookmarkAdapter extends ReSelectableAdapter<BookmarkItem, BookmarkAdapter.ReQuickDialHolder>{

	private boolean deleteMode = false;

	private Context context;
	
	public BookmarkAdapter(Context context, @LayoutRes int layoutId, List<BookmarkItem> items, ReAdapter.ReOnItemClickListener listener) {
		super(layoutId, items, context);
		this.context = context;
		this.listener = listener;
	}

	@Override
	public void onBindViewHolder(@NonNull final ReQuickDialHolder holder, int position) {
		final BookmarkItem item = items.get(position);

		holder.title.setText(item.getBookmarkName());
		// An item is the add tile when its id equals the add_new string resource; getBookmarkId
		// must be non-null here.
		boolean isAdd = item.getBookmarkId().equals(context.getString(R.string.add_new));

		if (isAdd) {
			holder.title.setText(context.getString(R.string.str_add_bookmark));
		}

		if (item.getBookmarkUrl() != null) {
			if (item.getBookmarkUrl().equals("HowToUse"))
				holder.title.setText(context.getString(R.string.str_how_to_use));
		}

		String bookmarkName = item.getBookmarkName();

		// If there is no bookmark name, construct it from url
		if (TextUtils.isEmpty(bookmarkName)) {
			bookmarkName = item.getBookmarkUrl().replace("http://", "")
					.replace("https://", "")
					.replace("www.", "")
					.replace("m.", "")
					.replace("tv.", "");
		}
		// The name or stripped URL must have at least one character, since substring(0, 1) needs
		// it.
		String initial = bookmarkName.substring(0, 1);

		holder.initial.setText(initial);

		if (isAdd) {
			holder.icon.setBackgroundColor(0);
			holder.icon.setImageResource(R.drawable.ic_add_blue_50);
			holder.icon.setPadding(0, 0, 0, 0);
			holder.mask.setVisibility(View.GONE);
			holder.icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
			holder.initial.setVisibility(View.GONE);
		} else if(item.getRowId() == -2){
			holder.icon.setBackgroundResource(R.drawable.ic_ad_box_blue_50);
			Glide.with(context)
					.asBitmap()
					.load(item.getBookmarkUrl())
					.centerCrop()
					.override(85, 85)
					.into(new BitmapImageViewTarget(holder.icon) {
						@Override
						protected void setResource(Bitmap resource) {
							RoundedBitmapDrawable circularBitmapDrawable =
									RoundedBitmapDrawableFactory.create(context.getResources(), resource);
							circularBitmapDrawable.setCornerRadius(Util.convertDpToPixel(5, context));
							holder.icon.setImageDrawable(circularBitmapDrawable);
						}
					});
			holder.icon.setPadding(0, 0, 0, 0);
			holder.mask.setVisibility(View.GONE);
			holder.icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			holder.initial.setVisibility(View.GONE);
		} else if(item.getBookmarkUrl() != null && (item.getBookmarkUrl().equals("HowToUse")
				|| item.getBookmarkUrl().equals("DoItYourself"))){

			holder.icon.setBackgroundColor(0);
			if (item.getBookmarkUrl() != null) {
				if(item.getBookmarkUrl().equals("HowToUse"))
					holder.icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_htu_blue_50));
				else if(item.getBookmarkUrl().equals("DoItYourself"))
					holder.icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_tut_blue_50));
			}
			holder.icon.setPadding(0, 0, 0, 0);
			holder.mask.setVisibility(View.GONE);
			holder.icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
			holder.initial.setVisibility(View.GONE);
		}else {
			holder.icon.setPadding(0, 0, 0, 0);

			String faviconUrl;
			if (item.getBookmarkIcon() != null) {
				holder.icon.setBackgroundResource(R.color.transparent);
				String url = Uri.parse(item.getBookmarkUrl()).getHost();

				if (url.endsWith("/")) {
					faviconUrl = url + "favicon.ico";
				} else {
					faviconUrl = url + "/favicon.ico";
				}

				if (!faviconUrl.contains("http://") && !faviconUrl.contains("https://")) {
					faviconUrl = "http://" + faviconUrl;
				}

				Glide.with(context)
						.asBitmap()
						.load(faviconUrl)
						.centerCrop()
						.into(new BitmapImageViewTarget(holder.icon) {
							@Override
							protected void setResource(Bitmap resource) {
								RoundedBitmapDrawable circularBitmapDrawable =
										RoundedBitmapDrawableFactory.create(context.getResources(), resource);
								circularBitmapDrawable.setCornerRadius(Util.convertDpToPixel(10, context));
								holder.icon.setImageDrawable(circularBitmapDrawable);
							}
						});

				// The favicon is inset by 20 px (not dp), and the mask is shown only in this
				// branch.
				holder.icon.setPadding(20, 20, 20, 20);
				holder.icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				holder.mask.setVisibility(View.VISIBLE);
				holder.initial.setVisibility(View.GONE);

			} else {
				holder.mask.setVisibility(View.GONE);
				holder.icon.setBackgroundResource(R.drawable.app_background);
				holder.icon.setImageResource(R.color.transparent);

				holder.initial.setVisibility(View.VISIBLE);
			}

			// Row id -1 keeps the content chosen above but swaps the background and hides the
			// mask.
			if (item.getRowId() == -1) {
				holder.icon.setBackgroundResource(R.drawable.app_background_g);
				holder.icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				holder.mask.setVisibility(View.GONE);
			}
		}

		// Delete mode is read on every bind, so toggling it needs a full redraw to reach all
		// tiles.
		holder.deleteButton.setVisibility(deleteMode
				? View.VISIBLE
				: View.GONE);

		if (isAdd) {
			holder.title.setTextColor(ContextCompat.getColor(context, !deleteMode
					? R.color.black_a100
					: R.color.white));
		} else {
			holder.title.setTextColor(ContextCompat.getColor(context, !deleteMode
					? R.color.black_a100
					: R.color.white));
		}

		holder.mask.setImageResource(deleteMode
				? R.drawable.ic_mask_edit_gray_50
				: R.drawable.ic_mask_white_50);

		// The listener is set again on each bind; positions come from the holder callback at click
		// time, not from this bind.
		holder.setOnCellClickListener(new ReAbstractViewHolder.OnItemViewClickListener() {

			@Override
			public void onItemViewClick(int position, ReAbstractViewHolder viewHolder) {
				// The size check skips clicks on positions no longer in the list, e.g. after
				// delete mode removed rows.
				if(listener!=null && items.size()>position)
					listener.OnItemClick(position, items.get(position));
			}

			@Override
			public boolean onItemViewLongClick(int position, ReAbstractViewHolder viewHolder) {
				// Row id -1 and -2 tiles ignore long presses; returning false leaves the event
				// unconsumed.
				if(items.get(position).getRowId() == -1 || items.get(position).getRowId() == -2)
					return false;
				final BookmarkItem pressed = items.get(position);
				setDeleteMode(true);
				// setDeleteMode may remove rows before the pressed one, so its index is looked up
				// again: with [-2 tile, B, C], long-pressing C at 2 removes the -2 tile and
				// reports C at 1.
				int newPosition = items.indexOf(pressed);

				if(listener!=null && newPosition >= 0)
					listener.OnItemLongClick(newPosition, pressed);
				return true;
			}
		});
	}

	@NonNull
	@Override
	public ReQuickDialHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Child views are looked up once per holder here so binding only sets their content.
		ReQuickDialHolder holder = new ReQuickDialHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
		holder.icon = holder.fv(R.id.image_icon);
		holder.title = holder.fv(R.id.text_title);
		holder.mask = holder.fv(R.id.image_mask);
		holder.initial = holder.fv(R.id.text_initial);
		holder.deleteButton = holder.fv(R.id.button_del);
		return holder;
	}


	public boolean isDeleteMode() {
		return deleteMode;
	}

	public void setDeleteMode(boolean deleteMode) {
		this.deleteMode = deleteMode;
		if (deleteMode) {
			// Walks backwards so removing an entry does not shift the indexes still to be visited.
			for (int i = items.size() - 1; i >= 0; i--) {
				if (items.get(i).getRowId() == -1 || items.get(i).getRowId() == -2) {
					items.remove(items.get(i));
				}
			}
		}
		// Redraws every tile with the new mode; leaving delete mode does not bring back the
		// removed -1 and -2 rows.
		notifyDataSetChanged();
	}

	public class ReQuickDialHolder extends ReAbstractViewHolder{
		ImageView icon;

		TextView title;

		TextView initial;

		ImageButton deleteButton;

		ImageView mask;

		public ReQuickDialHolder(View itemView) {
			super(itemView);
		}
	}

}
