/*
 * Lists video files from the app's video directory, including subdirectories, in a grid, and opens
 * ViewActivity on the tapped item. A background thread walks the directory and adds MyListItem
 * entries to the static videoList, then posts SUCCES or FAILED, tagged with its own thread, to a
 * main-thread handler. Every scan records its thread in static scanThread under the class lock.
 * setVideoList and the handler ignore any thread that is no longer current, so each init, on view
 * creation or on return from the viewer, replaces earlier scans. On success the list is sorted and
 * bound to the grid; on failure the empty-state image is shown.
 */
package com.ne.hdv.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.ne.hdv.MainActivity;
import com.ne.hdv.R;
import com.ne.hdv.ViewActivity;
import com.ne.hdv.adapter.VideoAdapter;
import com.ne.hdv.common.Common;
import com.ne.hdv.data.MyListItem;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;

public class VideoFragment extends Fragment{
	GridView gv;
	ListView lv;
	ImageView noimage;
	
	MainActivity mFlagActivity;
	VideoAdapter gridAdapter;
	/**
	 * This list is static and replaced by every init. On click the list last shown in the grid is
	 * handed to Common.videoList,
	 * so the viewer gets the same instance and order.
	 */
	static LinkedList<MyListItem> videoList;
	/**
	 * The list actually bound to the grid; it is set only when a scan succeeds.
	 */
	LinkedList<MyListItem> shownList;
	/**
	 * The thread of the current scan, replaced under the VideoFragment.class lock.
	 */
	static Thread scanThread;

	static final int SUCCES = 0;
	static final int FAILED = 1;
		
	/**
	 * A no-argument Handler is tied to the thread that creates it, here the main thread. Messages
	 * from a thread other than scanThread are dropped after NOW_LOADING is cleared.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			Common.NOW_LOADING = false;
			if(msg.obj != scanThread) return;
			if(msg.what == SUCCES) {
				try {					
					// If sorting throws, the list is still shown, just unsorted.
					firstSort();
				}catch(Exception e) {}
				noimage.setVisibility(View.INVISIBLE);
				gv.setVisibility(View.VISIBLE);
				shownList = videoList;
				gridAdapter = new VideoAdapter(mFlagActivity, videoList);
				gv.setAdapter(gridAdapter);
			}else if(msg.what == FAILED) {
				noimage.setVisibility(View.VISIBLE);
				gv.setVisibility(View.INVISIBLE);
			}
		}
	};

	Runnable videoLooad = new Runnable() {
		public void run() {
			File[] mSourceFiles;
			// listFiles returns null when the path is not a readable directory, and that case,
			// like an empty directory, posts FAILED.
			File mDir = new File(Common.getVideoDir(mFlagActivity));
			mSourceFiles = mDir.listFiles();
			if(mSourceFiles == null) {
				mHandler.sendMessage(mHandler.obtainMessage(FAILED, Thread.currentThread()));
				return;
			}else if(mSourceFiles.length < 1) {
				mHandler.sendMessage(mHandler.obtainMessage(FAILED, Thread.currentThread()));
				return;
			}
			for(int i=0; i<mSourceFiles.length; i++){
				File f = mSourceFiles[i];
				if(!f.isDirectory()) {
					// Names containing ".thumbnail" or ".download" are skipped only at the top
					// level; subDirList adds every file it finds.
					if(f.getName().contains(".thumbnail")) {
					}else if(f.getName().contains(".download")) {
					}else
						setVideoList(f);
				}else {
					subDirList(f.getPath());
				}
			}
			mHandler.sendMessage(mHandler.obtainMessage(SUCCES, Thread.currentThread()));
		}
		
	};
	
	/**
	 * Recurses into nested directories. If listFiles returns null, the NullPointerException is
	 * caught and that subdirectory is skipped.
	 */
	private static void subDirList(String filePath){
		File file = new File(filePath);
		File[] fileList = file.listFiles();
        try {
        	for(int i=0; i<fileList.length; i++){
            	File f = fileList[i];
            	if( f.isFile() ){
            		setVideoList(f);
            	}else if( f.isDirectory() ){
            		subDirList(f.getPath());
            	}
            }
        } catch(Exception e){
        	e.printStackTrace();
        }
	}
	
	/**
	 * Uses the same class lock as init and getSaveFiles, and adds an entry only when the calling
	 * thread is still scanThread. addFirst reverses the listing order, and firstSort later
	 * reorders it.
	 */
	private static synchronized void setVideoList(File file) {
		if(file != null && Thread.currentThread() == scanThread) {
			MyListItem data = new MyListItem();
			data.setType(1);
			data.setPath(file.getPath());
			data.setName(file.getName());
			// The date is stored as a decimal string of epoch milliseconds, and firstSort compares
			// it as a string.
			data.setDate(""+file.lastModified());
			data.setSize(""+file.length());
			videoList.addFirst(data);
		}
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    }
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.frag_video, null); 

		return v;
	}
	@Override
	public void onResume() {
		super.onResume();
		Common.NOW_LOADING = false;
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// init runs before super, because it finds its views through the activity.
		init();
		super.onViewCreated(view, savedInstanceState);
	}
	
	void init() {
		mFlagActivity = (MainActivity)getActivity();
		noimage = (ImageView)getActivity().findViewById(R.id.noimage);
		// A fresh list and a cleared scanThread make any scan still running stop adding entries,
		// and its messages get dropped.
		synchronized(VideoFragment.class) {
			videoList = new LinkedList<MyListItem>();
			scanThread = null;
		}
		gv = (GridView)getActivity().findViewById(R.id.gv);
		lv = (ListView)getActivity().findViewById(R.id.lv);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				
				// The viewer receives the same list instance the grid was built on, so arg2
				// indexes the same item.
				Common.videoList = shownList;
				Intent intent = new Intent(mFlagActivity, ViewActivity.class);
				intent.putExtra("select", 0);
				intent.putExtra("position", arg2);
				// The grid index equals the shownList index because the adapter is built on that
				// same list.
				startActivityForResult(intent, 0);
			}
		});
		// Starts a new scan every time init runs.
		getSaveFiles();
	}
	private void getSaveFiles() {
		// The thread is recorded as current before it starts, so its first setVideoList call
		// already passes the check.
		Thread thread = new Thread(videoLooad);
		synchronized(VideoFragment.class) {
			scanThread = thread;
		}
		thread.start();
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Any return from the viewer rebuilds the list and rescans the directory.
    	init();
    } 
	
	/**
	 * Any type 2 entry counts as equal, type 1 against type 0 is equal, and another type against
	 * type 1 sorts after it. Otherwise entries run newest first by date string; for example,
	 * "1700000000000" against "1600000000000" gives -1, so the first comes first.
	 */
	public void firstSort() {
		Collections.sort(videoList, new Comparator<MyListItem>() {
			public int compare(MyListItem arg0, MyListItem arg1) {         
				MyListItem data1 =  arg0;
				MyListItem data2 = arg1;
				
				if(data1.getType() == 2 || data2.getType() == 2) return 0;				
				int compare = 0;
				
				if(data1.getType() == 1) {
					if(data2.getType() == 0) return compare;
				}else {
					if(data2.getType() == 1) return 1;
				}
				
				String sord1 = data1.getDate();
				String sord2 = data2.getDate();
				
				compare = -sord1.compareTo(sord2);
				return compare;
			}

		});
	}
	
    @Override
    public void onInflate(Activity activity, AttributeSet attrs, Bundle savedInstanceState) {
    	super.onInflate(activity, attrs, savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
    	super.onAttach(activity);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
    	super.onStart();
    }



    @Override
    public void onPause() {
    	super.onPause();
    }

    @Override
    public void onStop() {
    	super.onStop();
    }

    @Override
    public void onDestroyView() {
    	super.onDestroyView();
    }

    @Override
    public void onDestroy() {
    	super.onDestroy();
    }

    @Override
    public void onDetach() {
    	super.onDetach();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	outState.putInt("level", 12345);
    } 
}
