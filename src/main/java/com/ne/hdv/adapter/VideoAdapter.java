/*
 * Backs a grid of local videos: each cell shows the item's name and a square thumbnail loaded
 * through ImageLoader, and its play icon opens the file in an external video player. The thumbnail
 * side is half the "width" preference, so the default of 720 gives 360 pixels. Cells are recycled
 * through the Holder stored as each view's tag.
 */
package com.ne.hdv.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ne.hdv.R;
import com.ne.hdv.data.MyListItem;
import com.ne.hdv.image.ImageLoader;

import java.io.File;
import java.util.LinkedList;

public class VideoAdapter extends BaseAdapter{
	Context mContext ;
	LinkedList <MyListItem> itemlists;
	private LayoutInflater mInflater;
	SharedPreferences.Editor ed;
	SharedPreferences sp;
	int imagesize,bmpsample=1;
	ImageLoader imageLoader;
	public VideoAdapter(Context c,LinkedList <MyListItem> list){
		mContext = c;
		itemlists = list;
		mInflater = LayoutInflater.from(c); 
		sp=PreferenceManager.getDefaultSharedPreferences(c);
		ed=sp.edit();
		// The size is read once here, so changing the preference later does not resize cells of an
		// existing adapter.
		int img =sp.getInt("width", 720);
		imagesize=img/2;
		imageLoader=new ImageLoader(c);
	}
	@Override
	public int getCount() {
		return itemlists.size();
	}

	@Override
	public MyListItem getItem(int position) {
		return itemlists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Inflation, view lookups and the fixed square layout happen only for new cells; recycled
		// cells take their Holder back from the tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.list_video_grid, null);
			holder.play = (ImageView)convertView.findViewById(R.id.item_play);
			holder.view = (ImageView)convertView.findViewById(R.id.item_img);
			holder.text = (TextView)convertView.findViewById(R.id.item_name);
			holder.view.setLayoutParams(new RelativeLayout.LayoutParams(imagesize, imagesize));
			holder.view.setScaleType(ImageView.ScaleType.CENTER_CROP);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// The listener is rebound on every call because a recycled cell may now show a different
		// position.
		holder.play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openFile(itemlists.get(position).getPath());
			}
		});
		holder.text.setText(itemlists.get(position).getName());
		imageLoader.displayImage(holder.view,itemlists.get(position).getPath(), imagesize, 0, 0);
		return convertView; 
	}

	private void openFile(String path) {

		MimeTypeMap.getSingleton();
		Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
		File file = new File(path);
		Uri uri = Uri.fromFile(file);
		intent.setDataAndType(uri, "video/mp4");
		// NEW_TASK is needed because mContext may not be an Activity, and starting an activity
		// from such a context without it fails.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			mContext.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(mContext, "Failed...", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Caches a cell's child views so getView skips findViewById on recycled cells.
	 */
	public class Holder{
		ImageView play;
		ImageView view;
		TextView text;
	}
}
