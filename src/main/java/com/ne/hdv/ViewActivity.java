/*
 * Shows completed downloads as swipeable video pages and lets the user play, share or delete the
 * one on screen. init loads download records, keeps those in state 5 whose file still exists, and
 * finds the page whose id matches the "id" extra. AlbumPagerAdapter builds one thumbnail page per
 * record from the shared list field. mPosition tracks the page on screen and is the index every
 * click handler reads, so init must run before any click. Deleting goes through a confirmation
 * dialog; handler message 0 then rescans media and returns the dir and saved extras as the result.
 */
package com.ne.hdv;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ne.hdv.base.BaseActivity;
import com.ne.hdv.base.BaseDialogFragment;
import com.ne.hdv.common.Common;
import com.ne.hdv.common.ImageUtil;
import com.ne.hdv.common.MessageDialog;
import com.ne.hdv.common.Util;
import com.ne.hdv.data.DownItem;

import java.io.File;
import java.util.ArrayList;

public class ViewActivity extends BaseActivity {

	AlbumPagerAdapter albumPagerAdapter;
	ViewPager mPager;
	TextView tvTile;
	SharedPreferences sp;
	SharedPreferences.Editor editor;
	/**
	 * Index into list of the page on screen; stays -1 until init finds a matching id.
	 */
	int mPosition = -1;
	String saveDir;
	ArrayList<DownItem> list;
	String saveExtension = ".png";
	/**
	 * Sent back as the "saved" result extra by both the handler and the back key.
	 */
	boolean SAVED =false;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The status bar is recolored before super.onCreate; these window calls need API 21, which
		// is why the version check and the NewApi suppression are there.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.main));
		}
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
		setContentView(R.layout.activity_view);

		// Without extras there is no download id to show, so the activity hands over to
		// MainActivity and closes instead of calling init.
		if(getIntent().getExtras() == null){
			Intent it = new Intent(this, MainActivity.class);
			startActivity(it);
			finish();
		}else{
			init();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	public void clickEventBack(View v){
		this.finish();
		overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
	}
	public void clickEventDelete(View v){
		// mPosition follows the visible page through onPageSelected; init starts it at the page
		// the pager shows.
		final DownItem item = list.get(mPosition);
		// The item is captured as final, so the dialog listener deletes the record that was on
		// screen when the button was pressed.
		if(item != null && fdf(MessageDialog.TAG) == null){
			MessageDialog dlg = MessageDialog.newInstance(MessageDialog.TAG);
			dlg.setTitle(r.s(R.string.dlg_delete_title)).setMessage(r.s(R.string.dlg_msg_delete_item))
			.setNegativeLabel(r.s(R.string.str_cancel))
			.setPositiveLabel(r.s(R.string.str_delete));
			dlg.setPositiveListener(new BaseDialogFragment.DialogPositiveListener() {

				@Override
				public void onDialogPositive(BaseDialogFragment dialog, String tag) {

					db.deleteDownloadItem(item);
					// Message 0 makes the handler rescan the save folder, post the result and
					// finish, so the pager never has to drop the deleted page.
					hanlder.sendEmptyMessage(0);

				}
			});
			sdf(dlg);
		}
	}
	public void clickEventPlay(View v){
		// Stored paths carry a ".download" suffix that is stripped to reach the finished file,
		// e.g. "clip.mp4.download" becomes "clip.mp4".
		openFile(list.get(mPosition).getDownloadFilePath().replace(".download", ""));
	}
	public void clickEventShare(View v){
		MimeTypeMap mime = MimeTypeMap.getSingleton();
		// The MIME type always comes from the fixed "mp4" extension, whatever the file is.
		String ext="mp4";
		String type = mime.getMimeTypeFromExtension(ext);
		File newFile = new File(list.get(mPosition).getDownloadFilePath().replace(".download", ""));
		Uri uri = Uri.fromFile(newFile);
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.setType(type);
		intent.putExtra(Intent.EXTRA_STREAM, uri);
		startActivity(intent);
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
		overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
	}


	void init(){
		sp = PreferenceManager.getDefaultSharedPreferences(this);
		editor = sp.edit();
		list = new ArrayList<DownItem>();
		ArrayList<DownItem> temp = new ArrayList<DownItem> ();
		// Records whose finished file no longer exists are deleted as they are found, so the list
		// and the stored records stay in step.
		temp.addAll(db.getAllCDownloadItems());
		for(DownItem i : temp){
			// 5 = download completed
			if(i.getDownloadState() == 5){
				File f = new File(i.getDownloadFilePath().replace(".download", ""));
				if(!f.exists()){
					db.deleteDownloadItem(i);
				}else{
					list.add(i);

				}
			}
		}

		String id = getIntent().getExtras().getString("id");
		// The loop does not stop at a match, so if several ids match ignoring case the last one
		// wins; with no match mPosition stays -1 and the title is left unset.
		for(int i=0;i<list.size();i++){
			if(list.get(i).getDownloadId().equalsIgnoreCase(id)){
				mPosition = i;
			}
		}
		tvTile = (TextView)findViewById(R.id.title);
		if(mPosition >=0 && mPosition < list.size())
			tvTile.setText( list.get(mPosition).getDownloadFileName());
		saveDir = Common.getVideoDir(this);
		mPager = (ViewPager)findViewById(R.id.pager);


		if(list == null){
			Intent it = new Intent(this, MainActivity.class);
			startActivity(it);
			finish();
		}else{
			albumPagerAdapter = new AlbumPagerAdapter(this, list);
			mPager.setAdapter(albumPagerAdapter);

			// onPageSelected keeps mPosition and the title in step with swipes.
			mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

				@Override
				public void onPageSelected(int arg0) {
					mPosition = arg0;
					tvTile.setText( list.get(arg0).getDownloadFileName());
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {

				}

				@Override
				public void onPageScrollStateChanged(int arg0) {
				}

			});
			// Reading the current item back makes mPosition the page the pager actually settled on
			// rather than the raw search result.
			mPager.setCurrentItem(mPosition);
			mPosition = mPager.getCurrentItem();
		}
	}
	/**
	 * Handles message 0 only: it broadcasts ACTION_MEDIA_MOUNTED for the save folder so media
	 * listings see the deletion, then returns dir and saved to the caller and finishes; a failed
	 * broadcast is ignored so the result is still set.
	 */
	Handler hanlder = new Handler(){
		@Override
		public void handleMessage(Message message){
			if(message.what == 0){
				try{
					Intent intent = new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + saveDir));
					sendBroadcast(intent);
				}catch(Exception e){}
				Intent re = new Intent();
				re.putExtra("dir", saveDir);
				re.putExtra("saved", SAVED);
				setResult(RESULT_OK,re);
				finish();
			}
		}
	};
	/**
	 * On back, the result is set before finishing so the caller gets the same dir and saved extras
	 * as after a delete; super still handles the key afterwards.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		//收回键

		if(keyCode==KeyEvent.KEYCODE_BACK){

			Intent re = new Intent();
			re.putExtra("dir", saveDir);
			re.putExtra("saved", SAVED);
			setResult(RESULT_OK,re);
			this.finish();
		}

		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Pages are backed by the activity's list field, not the constructor argument, so getCount and
	 * each page read whatever list holds.
	 */
	private class AlbumPagerAdapter extends PagerAdapter 
	{
		private Context mContext;


		public AlbumPagerAdapter(Context c, ArrayList<DownItem> list) {
			mContext = c;
		}

		@Override
		public int getCount() {
			return list.size();

		}


		@Override
		public Object instantiateItem(View pager, final int position) {
			Bitmap bitmap = null;
			LayoutInflater li = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final RelativeLayout v = (RelativeLayout)li.inflate(R.layout.view, null);

			ImageView iv = (ImageView)v.findViewById(R.id.iv_video);
			ImageView play = (ImageView)v.findViewById(R.id.play);
			if(list == null){
				Intent it = new Intent(getBaseContext(), MainActivity.class);
				startActivity(it);
				finish();
			}else{
				// The title is refreshed from the pager's current item, not from position, because
				// neighbouring pages are built ahead of time.
				tvTile.setText( list.get(mPager.getCurrentItem()).getDownloadFileName());
				play.setVisibility(View.VISIBLE);
				// A stored thumbnail is decoded at 480 by 240 dp; without one, a mini thumbnail is
				// cut from the finished video file.
				if(list.get(position).getDownloadThumbnail() != null){
					bitmap = ImageUtil.getImage(list.get(position).getDownloadThumbnail(), (int)Util.convertDpToPixel(480, ViewActivity.this), (int)Util.convertDpToPixel(240, ViewActivity.this));
				}else{
					bitmap = ThumbnailUtils.createVideoThumbnail(list.get(position).getDownloadFilePath().replace(".download", ""), MediaStore.Video.Thumbnails.MINI_KIND);
				}
				iv.setImageBitmap(bitmap);
				v.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						openFile(list.get(position).getDownloadFilePath().replace(".download", ""));
					}
				});
				((ViewPager) pager).addView(v, 0);
			}

			// The page view itself is the key returned to the pager; isViewFromObject matches it
			// by identity and destroyItem removes it by that reference.
			return v;

		}



		@Override
		public void destroyItem(View pager, int position, Object view) {
			((ViewPager) pager).removeView((View) view);
		}




		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}
	}

	/**
	 * Opens the file in any app that handles video/mp4 with CLEAR_TOP set; when no app can take
	 * the intent, a short toast is shown instead of a crash.
	 */
	public void openFile(String path) {

		MimeTypeMap.getSingleton();
		Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
		File file = new File(path);
		Uri uri = Uri.fromFile(file);
		intent.setDataAndType(uri, "video/mp4");
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(getBaseContext(), "Failed...", Toast.LENGTH_SHORT).show();
		}
	}

}
