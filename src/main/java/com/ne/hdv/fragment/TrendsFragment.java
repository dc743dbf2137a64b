/*
 * Shows trend items stored in the local database as a swipeable list, behind a join screen that
 * stays up until the user joins. Joining, or a pull to refresh, sends the worldwide trend request
 * through Api. When Api answers with message 10003, refreshList rebuilds the list from the
 * database, syncs each item's downloaded flag and starts background thumbnail fetches. Tapping a
 * row with confirmed status 3 hands it to the listener, and swiping such a row opens the report
 * dialog. Views are bound only in onActivityCreated, so the list and join methods depend on
 * initAgreeLayout and initTrendList having run first.
 */
package com.ne.hdv.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ne.hdv.R;
import com.ne.hdv.adapter.TrendAdapter;
import com.ne.hdv.base.BaseDialogFragment;
import com.ne.hdv.base.BaseFragment;
import com.ne.hdv.base.VerticalViewPager;
import com.ne.hdv.common.AdminOnlyDialog;
import com.ne.hdv.common.ImageUtil;
import com.ne.hdv.common.LogUtil;
import com.ne.hdv.common.MessageDialog;
import com.ne.hdv.common.TrendsReportDialog;
import com.ne.hdv.common.Util;
import com.ne.hdv.data.TrendItem;
import com.ne.hdv.download.Api;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * Acts as its own refresh listener and as the click listener for both join buttons.
 */
public class TrendsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    public static final String TAG = TrendsFragment.class.getSimpleName();

    LinearLayout joinLayout;
    VerticalViewPager joinViewPager;
    WizardPagerAdapter joinAdapter;
    Button joinButton1, joinButton2;
    TextView simInfo, language, learnMoreText;

    SwipeRefreshLayout refreshLayout;
    TextView lastUpdateText;
    RecyclerView lv;
    Spinner regionSpin, languageSpin;
    ArrayList<TrendItem> list;
    TrendAdapter adapter;
    LinearLayoutManager manager;
    Api api;

    /**
     * Receives rows tapped for download. When it is null, taps on confirmed rows do nothing.
     */
    private TrendsFragmentListener listener;
    /**
     * One Paint shared by every onChildDraw call. Its color, alignment and text size are set again
     * on each draw, so no earlier state leaks into a frame.
     */
    private Paint p = new Paint();

    //Swipe Data
    private void reportItem(int position) {
        // Looks the item up by adapter position and opens the report dialog unless one with the
        // same tag is already showing. Confirming marks the item reported, saves that flag,
        // reloads the list and only then sends the report. Cancelling calls notifyItemChanged so
        // that ItemTouchHelper redraws the swiped row back in place instead of leaving it moved
        // off-screen.
        final TrendItem item = list.get(position);
        if (item != null) {
            if (fdf(TrendsReportDialog.TAG) == null) {
                TrendsReportDialog dlg = TrendsReportDialog.newInstance(TrendsReportDialog.TAG);
                dlg.setListener(new TrendsReportDialog.TrendsReportDialogListener() {
                    @Override
                    public void onReportButtonClick(String reportContent) {
                        //보고 항목을 수정한다.
                        item.setTrendReported(true);
                        //데이터 베이스에 업데이트 한다.
                        db.updateTrendReportedStatus(item);
                        //목록을 다시 읽어들인다.
                        refreshList();
                        //보고 api를 호출한다.
                        api.sendTrendReport(item, reportContent);
                    }
                });
                dlg.setNegativeListener(new BaseDialogFragment.DialogNegativeListener() {
                    @Override
                    public void onDialogNegative(BaseDialogFragment dialog, String tag) {
                        if (adapter != null) {
                            adapter.notifyItemChanged(position);
                        }
                    }
                });
                sdf(dlg);
            }
        }
    }

    private ItemTouchHelper.Callback createHelperCallback() {
        // Drag flags are 0 and swipes are allowed both left and right, so rows can only be swiped,
        // never dragged.
        ItemTouchHelper.SimpleCallback simpleCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // Never reached in practice, because drag flags are 0 and long-press drag is
                // disabled.
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // Only a row with confirmed status 3 that is not yet reported opens the report
                // dialog. Every other swipe finishes with no action.
                if (list.get(viewHolder.getAdapterPosition()).getTrendConfirmedStatus() == 3) {
                    if (list.get(viewHolder.getAdapterPosition()).isTrendReported()) {
                        //Already reported item.
                    } else {
                        reportItem(viewHolder.getAdapterPosition());
                    }
                } else {
                    //Do nothing.
                }
            }

            @Override
            public boolean isItemViewSwipeEnabled() {
                return true;
            }

            @Override
            public boolean isLongPressDragEnabled() {
                return false;
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                // Rows that cannot be reported return before super.onChildDraw. That also skips
                // the default translation, so those rows do not follow the finger.
                if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                    if (list.get(viewHolder.getAdapterPosition()).getTrendConfirmedStatus() == 3) {
                        if (list.get(viewHolder.getAdapterPosition()).isTrendReported()) {
                            //이미 리포터한 아이템이다.
                            return;
                        }
                    } else {
                        return;
                    }

                    View itemView = viewHolder.itemView;
                    // The icon size is a third of the row height, which centres it vertically. For
                    // example, a 90 px row gives width 30, so the icon is a 30 px square from
                    // top+30 to bottom-30.
                    float height = (float) itemView.getBottom() - itemView.getTop();
                    float width = height / 3;

                    // A positive dX is a swipe to the right. The background runs from the row's
                    // left edge to x = dX, and the icon sits one third-width in from the left.
                    if (dX > 0) {
                        p.setColor(ContextCompat.getColor(TrendsFragment.this.getActivity(), R.color.download_delete_bg));
                        RectF background = new RectF((float) itemView.getLeft(), (float) itemView.getTop(), dX, (float) itemView.getBottom());
                        c.drawRect(background, p);
                        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_flag_white_24);
                        RectF icon_dest = new RectF((float) itemView.getLeft() + width, (float) itemView.getTop() + width, (float) itemView.getLeft() + 2 * width, (float) itemView.getBottom() - width);
                        c.drawBitmap(icon, null, icon_dest, p);

                        p.setColor(Color.WHITE);
                        p.setTextAlign(Paint.Align.CENTER);
                        // The label is centred one third-width to the right of the icon, with its
                        // baseline 6 dp below the icon's centre line.
                        p.setTextSize(Util.convertDpToPixel(14, TrendsFragment.this.getActivity()));
                        c.drawText(r.s(R.string.dlg_trend_report_title),
                                icon_dest.right + width,
                                icon_dest.centerY() + Util.convertDpToPixel(6, TrendsFragment.this.getActivity()), p);
                    } else {
                        p.setColor(ContextCompat.getColor(TrendsFragment.this.getActivity(), R.color.download_delete_bg));
                        // Here dX is negative, so right+dX to right is the uncovered strip on the
                        // right side. For example, with dX = -120 and right = 1080, the strip
                        // spans 960 to 1080.
                        RectF background = new RectF((float) itemView.getRight() + dX, (float) itemView.getTop(), (float) itemView.getRight(), (float) itemView.getBottom());
                        c.drawRect(background, p);
                        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_flag_white_24);
                        // Mirrors the right-swipe layout, placing the icon between right-2*width
                        // and right-width and the label one third-width to the icon's left.
                        RectF icon_dest = new RectF((float) itemView.getRight() - 2 * width, (float) itemView.getTop() + width, (float) itemView.getRight() - width, (float) itemView.getBottom() - width);
                        c.drawBitmap(icon, null, icon_dest, p);

                        p.setColor(Color.WHITE);
                        p.setTextAlign(Paint.Align.CENTER);
                        p.setTextSize(Util.convertDpToPixel(14, TrendsFragment.this.getActivity()));
                        c.drawText(r.s(R.string.dlg_trend_report_title),
                                icon_dest.left - width,
                                icon_dest.centerY() + Util.convertDpToPixel(6, TrendsFragment.this.getActivity()), p);

                    }

                }
                // Applies the default translation that makes the row follow the swipe.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }

        };

        return simpleCallback;
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_trends;
    }

    /**
     * Left empty; views are looked up later, in onActivityCreated.
     */
    @Override
    public void onCreateView(Bundle savedInstanceState) {
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // An existing Api is kept and pointed back at this fragment; otherwise a new one is
        // created for it.
        super.onActivityCreated(savedInstanceState);

        //Api Initial
        if (api == null)
            api = new Api(app, this);
        else
            api.setTarget(this);

        // Both steps bind views with fv, so they can only run once the view exists. initTrendList
        // finishes with a first refreshList from the database.
        initAgreeLayout();
        initTrendList();
    }

    @Override
    public void handleApiMessage(Message m) {
        super.handleApiMessage(m);
        // Only message 10003 is handled here. It stops the spinner, stores the time that
        // refreshList shows as the last update, and reloads the rows from the database.
        if (m.what == 10003) {
            refreshLayout.setRefreshing(false);
            sp.setTrendsUpdateDate(System.currentTimeMillis());
            refreshList();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // If the join screen is still visible but the preference now says joined, it is hidden and
        // a download starts. Otherwise the wizard goes back to its first page.
        if (joinLayout != null) {
            if (joinLayout.getVisibility() == View.VISIBLE) {
                if (sp.isJoinedTrends()) {
                    //Auto hide.
                    joinedTrend();
                } else {
                    if (joinViewPager != null) {
                        joinViewPager.setCurrentItem(0);
                    }
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        // The same request joinedTrend sends. The spinner was started by the swipe gesture itself
        // and is stopped in handleApiMessage.
        api.getTrendWorldWide("json/trend/w.json", false, false);
    }

    @Override
    public void onClick(View v) {
        // Both join buttons lead to the same joinedTrend call.
        switch (v.getId()) {
            case R.id.button_positive:
            case R.id.button_positive_2:
                joinedTrend();
                break;
        }
    }

    //Function

    private void initAgreeLayout() {
        joinLayout = (LinearLayout) fv(R.id.layout_trend_agree);
        // The join screen is shown only while the joined preference is false.
        joinLayout.setVisibility(sp.isJoinedTrends() ? View.GONE : View.VISIBLE);

        joinAdapter = new WizardPagerAdapter();
        joinViewPager = (VerticalViewPager) fv(R.id.viewpager_agree);
        joinViewPager.setAdapter(joinAdapter);
        // With four pages and an offscreen limit of 4, every page stays attached, so the adapter
        // never has to give a page back.
        joinViewPager.setOffscreenPageLimit(4);

        joinButton1 = (Button) fv(R.id.button_positive);
        joinButton1.setOnClickListener(this);

        joinButton2 = (Button) fv(R.id.button_positive_2);
        joinButton2.setOnClickListener(this);

        simInfo = (TextView) fv(R.id.text_sim_info);
        // An empty value from getSimContry shows "no SIM" instead of a blank.
        if (TextUtils.isEmpty(app.getSimContry()))
            simInfo.setText("SIM Info : no SIM");
        else
            simInfo.setText("SIM Info : " + app.getSimContry());

        language = (TextView) fv(R.id.text_language);
        language.setText("Language : " + app.getLocale());

        learnMoreText = (TextView) fv(R.id.button_learn_more);
        learnMoreText.setText(r.s(R.string.dlg_trend_description) + "  " + r.s(R.string.dlg_trend_button_learn_more));
        // The learn-more phrase is appended to the description and also compiled as the Linkify
        // pattern. Linkify turns that phrase into a link whose URL is the given scheme string
        // followed by the matched text.
        String urlPrivacy = r.s(R.string.dlg_trend_button_learn_more);
        Pattern privacyRegex = Pattern.compile(urlPrivacy);
        Linkify.addLinks(learnMoreText, privacyRegex, "learn-more-activity://trend?what=trend");
    }

    private void initTrendList() {
        refreshLayout = (SwipeRefreshLayout) fv(R.id.layout_refresh);
        refreshLayout.setColorSchemeResources(R.color.url_keyword);
        refreshLayout.setOnRefreshListener(this);

        lastUpdateText = (TextView) fv(R.id.text_last_update);
        lv = (RecyclerView) fv(R.id.lv);

        list = new ArrayList<TrendItem>();
        // A span count of 1 lays the grid out as a single column.
        manager = new GridLayoutManager(getActivity(), 1);
        lv.setLayoutManager(manager);
        // The adapter holds this same list instance. refreshList changes it in place and then
        // notifies the adapter, rather than replacing it.
        adapter = new TrendAdapter(getActivity(), R.layout.item_trend, list, new TrendAdapter.TrendAdapterListener() {
            @Override
            public void onReportUndoButtonClick(int position, TrendItem item) {
                //Undo
                item.setTrendReported(false);
                // Undo clears the reported flag, saves it and reloads, which makes the row
                // swipeable again.
                db.updateTrendReportedStatus(item);
                refreshList();
            }

            // A row whose status is not 3 only gets an informational dialog. A row with status 3
            // goes to the listener, but only while it is not yet downloaded.
            @Override
            public void OnItemClick(int position, TrendItem item) {
                //Check confirmed.
                if (item.getTrendConfirmedStatus() != 3) {
                    if (fdf(MessageDialog.TAG) == null) {
                        MessageDialog dlg = MessageDialog.newInstance(MessageDialog.TAG);
                        dlg.setTitle(r.s(R.string.dlg_trend_no_confirmed_title))
                                .setMessage(r.s(R.string.dlg_trend_no_confirmed_message))
                                .setPositiveLabel(r.s(R.string.ok));
                        sdf(dlg);
                    }
                } else {
                    //Trend download.
                    if (!item.isTrendDownloaded()) {
                        if (listener != null) {
                            listener.onTrendItemClicked(item);
                        }
                    }
                }
            }

            @Override
            public void OnItemLongClick(int position, TrendItem item) {
                //check debug mode.
                if (LogUtil.DEBUG_MODE) {
                    // Long-press works only in LogUtil.DEBUG_MODE and only on rows whose status is
                    // not 3. It opens AdminOnlyDialog with play, confirm and delete actions.
                    if (item != null) {
                        if (item.getTrendConfirmedStatus() != 3) {
                            if (fdf(AdminOnlyDialog.TAG) == null) {
                                AdminOnlyDialog dlg = AdminOnlyDialog.newInstance(AdminOnlyDialog.TAG, item);
                                dlg.setListener(new AdminOnlyDialog.AdminOnlyDialogListener() {
                                    @Override
                                    public void onPlayButtonClick(TrendItem item) {
                                        MimeTypeMap mime = MimeTypeMap.getSingleton();
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        Uri data = Uri.parse(item.getTrendUrl());
                                        // The MIME type is fixed to video/mp4 so that a video
                                        // player is chosen. If no activity can open it, a toast
                                        // appears instead of a crash.
                                        String type = "video/mp4";

                                        intent.setDataAndType(data, type);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        try {
                                            startActivity(intent);
                                        } catch (ActivityNotFoundException e) {
                                            Toast.makeText(getActivity(), "Failed...", Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void onConfirmButtonClick(TrendItem item) {
                                        // Sets the status value that OnItemClick and the swipe
                                        // callback treat as tappable and reportable, then sends it
                                        // through Api. The local list is not reloaded here.
                                        item.setTrendConfirmedStatus(3);
                                        api.sendTrendStatus(item);
                                        Toast.makeText(getActivity(), "Completed...", Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onDeleteButtonClick(TrendItem item) {
                                        // Sets status 9 on the item and sends it the same way as a
                                        // confirm.
                                        item.setTrendConfirmedStatus(9);
                                        api.sendTrendStatus(item);
                                        Toast.makeText(getActivity(), "Delete...", Toast.LENGTH_SHORT).show();
                                    }
                                });
                                sdf(dlg);
                            }
                        }
                    }
                }
            }
        });
        lv.setAdapter(adapter);

        // Connects the swipe callback to the list.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(createHelperCallback());
        itemTouchHelper.attachToRecyclerView(lv);

        // Fills the list from the database right away, before any network answer.
        refreshList();
    }

    /**
     * Saves the joined flag and hides the join screen. setRefreshing(true) shows the spinner but
     * does not call onRefresh, so the request is sent here directly.
     */
    public void joinedTrend() {
        sp.setJoinedTrends(true);
        joinLayout.setVisibility(View.GONE);

        //Download.
        refreshLayout.setRefreshing(true);
        api.getTrendWorldWide("json/trend/w.json", false, false);
    }

    public void refreshList() {
        // Returns early if initTrendList has not run yet.
        if (list == null || adapter == null || lv == null)
            return;

        lastUpdateText.setText(r.s(R.string.down_trend_last_update) + " : " + Util.getFullDateString(sp.getTrendsUpdateDate()));

        list.clear();
        // Recomputes each item's downloaded flag by looking up its URL and writes it back only
        // when it changed. For example, an item stored as not downloaded whose URL is now found
        // becomes true and is updated.
        for (TrendItem item : db.getTrendItems()) {
            boolean isDownloaded = item.isTrendDownloaded();
            item.setTrendDownloadStatus(db.isDownloadedItem(item.getTrendUrl()));

            //Status check
            if (isDownloaded != item.isTrendDownloaded()) {
                //Update.
                db.updateTrendDownloadStatus(item);
            }

            list.add(item);
        }
        adapter.notifyDataSetChanged();

        // When there are no items, both the list and the update label are hidden.
        boolean isEmpty = (list.size() <= 0);
        lv.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        lastUpdateText.setVisibility(isEmpty ? View.GONE : View.VISIBLE);

        // Starts one AsyncTask per item that has no thumbnail bytes yet. Each task writes its
        // result back by trend number.
        for (TrendItem temp : list) {
            if (temp.getTrendThumbnail() == null) {
                new checkTrendItem().execute(temp);
            }
        }
    }

    /**
     * Passes check mode on to the adapter; does nothing before the adapter exists.
     */
    public void selectModeClick(boolean mode) {
        if (adapter != null) {
            adapter.setCheckMode(mode);
        }
    }


    //Inner Class

    class WizardPagerAdapter extends PagerAdapter {
        /**
         * Returns the already-present page views found with fv, instead of inflating and adding
         * new ones. A position outside 0 to 3 leaves resId at 0.
         */
        public Object instantiateItem(ViewGroup collection, int position) {
            int resId = 0;
            switch (position) {
                case 0:
                    resId = R.id.layout_page_one;
                    break;
                case 1:
                    resId = R.id.layout_page_two;
                    break;
                case 2:
                    resId = R.id.layout_page_three;
                    break;
                case 3:
                    resId = R.id.layout_page_four;
                    break;
            }
            return fv(resId);
        }

        @Override
        public int getCount() {
            return 4;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // A page matches when its view is the same object that instantiateItem returned.
            return arg0 == (View) arg1;
        }
    }

    //Downloads the thumbnail of a trend item.
    class checkTrendItem extends AsyncTask<TrendItem, Void, TrendItem> {

        @Override
        protected TrendItem doInBackground(TrendItem... params) {
            // Runs off the main thread. It reads the thumbnail URL's content as a stream and
            // stores the bytes on the item.
            TrendItem item = params[0];

            if (item == null) {
                return null;
            }

            try {
                InputStream is = (InputStream) new URL(item.getTrendThumbnailUrl()).getContent();
                item.setTrendThumbnail(ImageUtil.getBytes(is));

            } catch (Exception e) {
                e.printStackTrace();
                // Any failure, such as a bad URL or a network error, returns null, so
                // onPostExecute skips the item.
                item = null;
            }

            return item;
        }

        @Override
        protected void onPostExecute(TrendItem item) {
            //item은 null이 아니어야 한다.
            if (item != null) {
                //Add or Update.
                db.insertOrUpdateTrendItem(item);
                // Runs on the main thread after the database write. The list index is trendNumber
                // - 1, so trend number 1 updates row 0; this relies on trend numbers matching list
                // order from 1.
                list.get(item.getTrendNumber() - 1).setTrendThumbnail(item.getTrendThumbnail());
                adapter.notifyItemChanged(item.getTrendNumber() - 1);
            }
        }
    }

    //Trends Fragment Listener
    public interface TrendsFragmentListener {
        /**
         * Implemented by the host to start a download for the tapped item.
         */
        void onTrendItemClicked(TrendItem item);
    }

    public void setListener(TrendsFragmentListener listener) {
        this.listener = listener;
    }

}
