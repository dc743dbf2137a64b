/*
 * Settings screen that binds each row and switch in onActivityCreated, fills their labels from sp,
 * and registers itself as the one click and check listener for all of them. onClick dispatches by
 * view id to choice dialogs that write an index back through sp, to confirmation dialogs that wipe
 * watch history, the cache directory or the downloaded-video directory, and to intents that open
 * outside pages. Premium actions are passed to the host through MenuFragmentListener, and
 * startPremiumMode refreshes the related views afterwards. File deletion runs off the main thread;
 * deleteRunnable reports back through mHandler and ClearRecordTask through onPostExecute.
 */
package com.ne.hdv.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ne.hdv.LearnMoreActivity;
import com.ne.hdv.MainActivity;
import com.ne.hdv.R;
import com.ne.hdv.base.BaseFragment;
import com.ne.hdv.common.Common;
import com.ne.hdv.common.LogUtil;
import com.ne.hdv.common.MessageDialog;
import com.ne.hdv.common.PremiumDialog;
import com.ne.hdv.common.SettingsDialog;
import com.ne.hdv.common.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class MenuFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    public static final String TAG = "MenuFragment";

    ScrollView scrollView;

    LinearLayout timeFilterLayout;
    LinearLayout maxDownloadLayout;
    LinearLayout delRecordLayout;
    LinearLayout delWatchHistoryLayout;
    LinearLayout moreLayout;
    LinearLayout premiumLayout;
    LinearLayout searchEngineLayout;
    LinearLayout suggestLayout;
    LinearLayout helpVideoLayout;
    LinearLayout delVideoLayout;
    LinearLayout manageVideoLayout;
    LinearLayout termsLayout;
    Button delRecordButton;
    Button delVideoButton;

    Switch cellularSwitch;
    Switch useWifiSwitch;
    Switch notiSwitch;
    Switch savePwdSwitch;

    MainActivity mFragActivity;

    TextView textTime;
    TextView textMax;
    TextView textDirectory;
    TextView textVersion;
    TextView textNotiSub;
    TextView textEngine;
    TextView premiumText;

    View premiumView;
    View delDownFolderView;

    private MenuFragmentListener listener;

    /**
     * Set in onClick just before deleteVideo is called, then read by deleteRunnable on its worker
     * thread, so it must be assigned before the confirmation dialog can start the thread.
     */
    String deleteDir;
    /**
     * Read only when building the text for message 1 in mHandler.
     */
    int countVideo;

    /**
     * Must be set before the premium row is used; with a null listener, getPremium and the
     * PremiumDialog callbacks do nothing.
     */
    public void setListener(MenuFragmentListener listener){
        this.listener = listener;
    }

    /**
     * Created without an explicit Looper, so it is bound to the looper of the thread that
     * constructs the fragment; the background delete posts here so the toast is shown on that
     * thread rather than on the worker.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // Wrapped so that any failure, such as getActivity() returning null once the
                // fragment has been detached before the delete finishes, is swallowed instead of
                // crashing.
                try {
                    Util.showToast(getActivity(), "Delete completed", true);
                } catch (Exception e) {
                }
            } else if (msg.what == 1){
                textDirectory.setText( countVideo + " " + getActivity().getResources().getString(R.string.delete_video2) );
            }
        }
    };

    /**
     * Runs on a new Thread started by deleteVideo. It removes everything inside deleteDir but
     * keeps the directory itself.
     */
    Runnable deleteRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                File dir = new File(deleteDir);
                File files[] = dir.listFiles();

                // listFiles is null when the path is missing or not a directory; in that case
                // nothing is deleted and no toast is sent. An existing but empty directory still
                // gets the "Delete completed" toast.
                if( files != null ) {
                    for(File f : files) {
                        DeleteRecursive(f);
                    }

                    mHandler.sendEmptyMessage(0);
                }

            } catch (Exception e) {

            }
        }
    };

    /**
     * Depth first: children are removed before their parent, because File.delete only removes a
     * directory once it is empty. A failed delete is ignored, so undeletable entries stay in
     * place.
     */
    void DeleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles())
                DeleteRecursive(child);
        }

        fileOrDirectory.delete();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Cleared on every resume as well as at the end of onActivityCreated.
        Common.NOW_LOADING = false;
    }

    @Override
    public void onClick(View view) {
        // One listener serves every clickable row and button bound in onActivityCreated, so each
        // id wired there needs a case here or the click is ignored.
        switch (view.getId()) {
            case R.id.layout_time_filter:
                // A dialog is built only when fdf returns null for the dialog tag, so repeated
                // taps while one is showing do not stack a second copy.
                if (fdf(SettingsDialog.TAG) == null) {
                    ArrayList<String> settings = new ArrayList<>();
                    settings.addAll(Arrays.asList(r.sa(R.array.settings_time_filter)));
                    SettingsDialog settingsDialog = SettingsDialog.newInstance(SettingsDialog.TAG, r.s(R.string.menu_use_time_filter_main), settings, sp.getTimeFiltering(), false);
                    settingsDialog.setPositiveListener((fragment, s) -> {
                        // Maps the chosen label back to its position in the same array, e.g. with
                        // entries A, B and C, choosing B stores 1. indexOf returns -1 for a label
                        // that is not in the list; the stored value then stays unchanged, but the
                        // label on screen is still replaced.
                        int index = settings.indexOf(s);
                        if (index > -1) {
                            sp.setTimeFiltering(index);
                        }
                        textTime.setText(s);
                    });
                    sdf(settingsDialog);
                }
                break;
            case R.id.layout_get_premium:
                getPremium();
                break;
            case R.id.del_video:
            // The row and the button lead to the same confirmation; deleteDir is refreshed first
            // so the worker thread deletes the current video directory.
            case R.id.btn_del_down_folder:
                deleteDir = Common.getVideoDir(getActivity());
                deleteVideo();
                break;
            case R.id.layout_max_download:
                if (fdf(SettingsDialog.TAG) == null) {
                    ArrayList<String> settings = new ArrayList<>();
                    settings.addAll(Arrays.asList(r.sa(R.array.settings_max_download)));
                    SettingsDialog settingsDialog = SettingsDialog.newInstance(SettingsDialog.TAG, r.s(R.string.menu_max_downloads), settings, sp.getMaxDownloads(), false);
                    settingsDialog.setPositiveListener((fragment, s) -> {
                        int index = settings.indexOf(s);
                        if (index > -1) {
                            sp.setMaxDownloads(index);
                        }
                        textMax.setText(s);
                    });
                    sdf(settingsDialog);
                }
                break;
            case R.id.layout_delete_watch_history:
                if (fdf(MessageDialog.TAG) == null) {
                    MessageDialog deleteDialog = MessageDialog.newInstance(MessageDialog.TAG)
                            .setMessage(r.s(R.string.message_delete_watch_history))
                            .setNegativeLabel(r.s(R.string.cancel))
                            .setDeleteLabel(r.s(R.string.str_delete));
                    deleteDialog.setPositiveListener((fragment, s) -> {
                            // Runs on the thread that delivers the dialog callback; no completion
                            // message is shown for this delete.
                            db.deleteAllPlayHistoryItems();
                    });
                    sdf(deleteDialog);
                }

                break;
            case R.id.layout_clear_record:
            case R.id.btn_del_records:
                if (fdf(MessageDialog.TAG) == null) {
                    MessageDialog deleteDialog = MessageDialog.newInstance(MessageDialog.TAG)
                            .setMessage(r.s(R.string.msg_delete_records))
                            .setNegativeLabel(r.s(R.string.str_cancel))
                            .setDeleteLabel(r.s(R.string.str_delete));
                    deleteDialog.setPositiveListener((fragment, s) -> {
                            // A new task instance is needed per confirmation because an AsyncTask
                            // can execute only once.
                            new ClearRecordTask().execute();
                    });
                    sdf(deleteDialog);
                }

                break;
            case R.id.layout_terms:
                showLearnMore();
                break;
            case R.id.layout_search_engine:
                if (fdf(SettingsDialog.TAG) == null) {
                    ArrayList<String> settings = new ArrayList<>();
                    settings.addAll(Arrays.asList(r.sa(R.array.settings_search_engine)));
                    // The last argument is true here, while the time filter and max download
                    // dialogs pass false.
                    SettingsDialog settingsDialog = SettingsDialog.newInstance(SettingsDialog.TAG, r.s(R.string.menu_search_engine), settings, sp.getSearchEngine(), true);
                    settingsDialog.setPositiveListener((fragment, s) -> {
                        int index = settings.indexOf(s);
                        if (index > -1) {
                            sp.setSearchEngine(index);
                        }
                        textEngine.setText(s);
                    });
                    sdf(settingsDialog);
                }
                break;
            case R.id.layout_help_video:
                showHelpVideo();
                break;
            case R.id.layout_suggest:
                sendFeedback();
                break;
            case R.id.layout_more:
                moreInfo();
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        // Each switch writes its new state straight to sp. No validation is needed, because the
        // value is a plain boolean.
        switch (button.getId()) {
            case R.id.switch_use_cellular_data:
                sp.setUseCellularData(checked);
                break;
            case R.id.switch_use_wifi_play:
                sp.setUseWifiPlay(checked);
                break;
            case R.id.switch_use_notification:
                sp.setUseNotification(checked);
                break;
            case R.id.switch_save_password:
                sp.setSetUseSavePasswords(checked);
                break;
        }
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

        scrollView = (ScrollView) fv(R.id.scrollview);

        this.searchEngineLayout = fv(R.id.layout_search_engine);
        searchEngineLayout.setOnClickListener(this);
        this.textEngine = fv(R.id.text_search_engine);
        // The stored index is used directly as an array position, so a value outside the array's
        // bounds throws ArrayIndexOutOfBoundsException here; the same holds for max downloads and
        // time filter below.
        textEngine.setText(r.sa(R.array.settings_search_engine)[sp.getSearchEngine()]);

        this.delVideoLayout = fv(R.id.del_video);
        delVideoLayout.setOnClickListener(this);
        this.delVideoButton = fv(R.id.btn_del_down_folder);
        delVideoButton.setOnClickListener(this);
        this.textDirectory = fv(R.id.txt_video);
        this.delDownFolderView = fv(R.id.view_del_down_folder);

        // Deleting the download folder is only offered below Android 11
        boolean checkLegacy = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R ? false : true;

        // The row and its companion view are shown or hidden together, so they stay consistent on
        // every API level.
        delVideoLayout.setVisibility(checkLegacy ? View.VISIBLE : View.GONE);
        delDownFolderView.setVisibility(checkLegacy ? View.VISIBLE : View.GONE);

        this.maxDownloadLayout = fv(R.id.layout_max_download);
        maxDownloadLayout.setOnClickListener(this);
        this.textMax = fv(R.id.text_max_download);
        textMax.setText(r.sa(R.array.settings_max_download)[sp.getMaxDownloads()]);

        this.timeFilterLayout = fv(R.id.layout_time_filter);
        timeFilterLayout.setOnClickListener(this);
        this.textTime = fv(R.id.text_time_filter);
        textTime.setText(r.sa(R.array.settings_time_filter)[sp.getTimeFiltering()]);

        this.cellularSwitch = fv(R.id.switch_use_cellular_data);
        // setChecked is called before the listener is attached, so loading the stored state does
        // not fire onCheckedChanged and write the same value back.
        cellularSwitch.setChecked(sp.isUseCellularData());
        cellularSwitch.setOnCheckedChangeListener(this);

        this.useWifiSwitch = fv(R.id.switch_use_wifi_play);
        useWifiSwitch.setChecked(sp.isUseWifiPlay());
        useWifiSwitch.setOnCheckedChangeListener(this);

        this.textNotiSub = fv(R.id.text_noti_popup);
        // The subtitle is hidden whenever its text, as set in the layout, is empty.
        textNotiSub.setVisibility(TextUtils.isEmpty(textNotiSub.getText().toString()) ? View.GONE : View.VISIBLE);

        this.notiSwitch = fv(R.id.switch_use_notification);
        notiSwitch.setChecked(sp.isUseNotification());
        notiSwitch.setOnCheckedChangeListener(this);

        this.savePwdSwitch = fv(R.id.switch_save_password);
        savePwdSwitch.setChecked(sp.isSavePasswords());
        savePwdSwitch.setOnCheckedChangeListener(this);

        this.delWatchHistoryLayout = fv(R.id.layout_delete_watch_history);
        delWatchHistoryLayout.setOnClickListener(this);

        this.delRecordLayout = fv(R.id.layout_clear_record);
        delRecordLayout.setOnClickListener(this);
        this.delRecordButton = fv(R.id.btn_del_records);
        delRecordButton.setOnClickListener(this);

        this.moreLayout = fv(R.id.layout_more);
        moreLayout.setOnClickListener(this);

        this.suggestLayout = fv(R.id.layout_suggest);
        suggestLayout.setOnClickListener(this);

        this.helpVideoLayout = fv(R.id.layout_help_video);
        helpVideoLayout.setOnClickListener(this);

        this.termsLayout = fv(R.id.layout_terms);
        termsLayout.setOnClickListener(this);

        premiumView = fv(R.id.view_premium);
        premiumText = fv(R.id.text_premium);

        searchEngineLayout.setBackgroundResource(R.drawable.ripple_effect_setting_top);

        // Non-premium users see the more row; it is hidden once premium mode is on, and
        // startPremiumMode applies the same rule again later.
        moreLayout.setVisibility(sp.isPremiumMode() ? View.GONE : View.VISIBLE);

        // Kept for ClearRecordTask, which shows its toast through this reference after the
        // background work ends.
        mFragActivity = (MainActivity) getActivity();

        textVersion = fv(R.id.version);
        // If the package lookup fails, the version label keeps whatever text the layout gives it.
        try {
            String versionName = getActivity().getPackageManager()
                    .getPackageInfo(getActivity().getPackageName(), 0).versionName;
            textVersion.setText(versionName);
        } catch (PackageManager.NameNotFoundException e) {
        }

        Common.NOW_LOADING = false;
    }

    /**
     * Called after premium state changes to bring the views in line with sp. Each block checks for
     * null, so calling it before the views are bound does nothing.
     */
    public void startPremiumMode() {
        if(premiumLayout != null) {
            // In debug mode the premium row stays visible even when premium is on, so the reset
            // label below can still be tapped.
            premiumLayout.setVisibility((sp.isPremiumMode() && !LogUtil.DEBUG_MODE) ? View.GONE : View.VISIBLE);
            premiumView.setVisibility((sp.isPremiumMode() && !LogUtil.DEBUG_MODE) ? View.GONE : View.VISIBLE);
            // When premium is on, the label becomes a reset prompt in red; otherwise it shows the
            // purchase message in the primary color.
            premiumText.setText(sp.isPremiumMode() ? "Reset Premium!" : r.s(R.string.message_premium));
            premiumText.setTextColor(ContextCompat.getColor(getActivity(), sp.isPremiumMode() ? R.color.main_red : R.color.primary1_a100));
        }

        if(!LogUtil.DEBUG_MODE) {
            if (searchEngineLayout != null) {
                searchEngineLayout.setBackgroundResource(R.drawable.ripple_effect_setting_top);
            }
        }

        if(moreLayout != null) {
            moreLayout.setVisibility(sp.isPremiumMode() ? View.GONE : View.VISIBLE);
        }
    }

    private void deleteVideo() {
        if (fdf(MessageDialog.TAG) == null) {
            MessageDialog deleteDialog = MessageDialog.newInstance(MessageDialog.TAG);
            deleteDialog.setMessage(r.s(R.string.ru_del_video));
            deleteDialog.setNegativeLabel(r.s(R.string.str_cancel));
            deleteDialog.setDeleteLabel(r.s(R.string.str_delete));

            // Each confirmation starts its own thread. Two confirmations in a row run two deletes
            // over the same directory, and the second one mostly finds files already gone.
            deleteDialog.setPositiveListener((fragment, s) -> {
                new Thread(deleteRunnable).start();
            });
            sdf(deleteDialog);
        }
    }

    private void moreInfo() {
        // Any failure, including no app able to handle the view intent, is swallowed, so the tap
        // then has no visible effect.
        try {
            Uri uri = Uri.parse("https://play.google.com/store/apps/dev?id=0000000000000000000");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    private void sendFeedback() {
        try {
            // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle email; the
            // subject is prefilled and the body is left empty.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:feedback@app.example"));
            intent.putExtra(Intent.EXTRA_SUBJECT, "Suggest to HDV Downloader");
            getActivity().startActivity(intent);
        } catch (Exception e) {
        }
    }

    private void showHelpVideo() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Common.MAIN_TUTORIAL_URL));
            getActivity().startActivity(intent);
        } catch (Exception e) {
        }
    }

    private void showLearnMore() {
        try {
            Intent intent = new Intent(getActivity(), LearnMoreActivity.class);
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    private void getPremium() {
        // The same row toggles: in premium mode it asks the host to reset, and otherwise it offers
        // purchase or trial through PremiumDialog.
        if(sp.isPremiumMode()){
            if(listener != null) {
                listener.onResetPremiumMode();
            }
        }else {
            if (fdf(PremiumDialog.TAG) == null) {
                PremiumDialog dialog = PremiumDialog.newInstance(PremiumDialog.TAG, getActivity());
                dialog.setListener(new PremiumDialog.PremiumDialogListener() {
                    @Override
                    public void onNotNowButtonClicked() {

                    }

                    @Override
                    public void onPurchaseButtonClicked() {
                        if(listener != null) {
                            listener.onStartPremiumMode();
                        }
                    }

                    @Override
                    public void onTrialButtonClicked() {
                        if(listener != null) {
                            // The trial path hands control to the host, which is responsible for
                            // showing the reward ad and any follow-up.
                            listener.showRewardAd();
                        }
                    }
                });

                sdf(dialog);
            }
        }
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
    }

    @Override
    public void onCreateView(Bundle savedInstanceState) {

    }

    @Override
    public int getLayoutId() {
        // Every R.id looked up in onActivityCreated must exist in this layout, since the results
        // are used without null checks.
        return R.layout.fragment_menu;
    }

    /**
     * A null argument means to start at app.getCacheDir(); recursive calls pass subdirectories.
     * Only files are deleted and directories are left in place, e.g. cache/a.txt and
     * cache/img/b.png are both removed, while an empty cache/img remains.
     */
    private void clearApplicationCache(java.io.File dir) {
        if (dir == null) {
            dir = app.getCacheDir();
        }
        if (dir == null) {
            return;
        }
        // A null listing makes children.length throw inside the try, so it is only printed. An
        // exception also ends the loop for that level, leaving any later siblings untouched.
        java.io.File[] children = dir.listFiles();
        try {
            for (int i = 0; i < children.length; i++) {
                if (children[i].isDirectory()) {
                    clearApplicationCache(children[i]);
                } else {
                    children[i].delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Callbacks to the host for premium actions: getPremium calls onResetPremiumMode, and the
     * PremiumDialog buttons call onStartPremiumMode and showRewardAd.
     */
    public interface MenuFragmentListener{
        void onResetPremiumMode();
        void showRewardAd();
        void onStartPremiumMode();
    }

    /**
     * Inner (non-static) class, so it can reach the fragment's clearApplicationCache,
     * mFragActivity and r.
     */
    class ClearRecordTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            // Runs on the AsyncTask worker thread, keeping the recursive file walk off the UI
            // thread.
            MenuFragment.this.clearApplicationCache(null);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // onPostExecute runs on the UI thread, so the toast can be shown directly here; it
            // uses mFragActivity, which was set in onActivityCreated.
            Util.showToast(mFragActivity, r.s(R.string.msg_delete_complete), false);
            super.onPostExecute(aVoid);
        }
    }
}
