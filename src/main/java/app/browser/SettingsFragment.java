/*
 * Builds the settings screen: each row uses this fragment as its click or switch listener, and
 * labels and switches start from values stored in app preferences. onCheckedChanged writes switch
 * changes straight back to preferences. onClick opens confirm dialogs tagged "v" or choice dialogs
 * tagged "D", opens other screens and links, or shows the privacy options form. Confirmed
 * deletions run through DialogConfirmListener, which uses the executor, backgroundTask and
 * sessionStore held here, and choices are applied by OptionCallback. When ads are enabled, the
 * banner's listeners work with the LoadLimiter, and onDestroy releases it.
 */
package app.browser;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.AdView;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;
import com.ne.hdv.DictocADActivity;
import com.ne.hdv.LearnMoreActivity;
import com.ne.hdv.MainActivity;
import com.ne.hdv.base.BaseDialogFragment;
import com.ne.hdv.base.BaseFragment;

import app.callbacks.ConsentFormCallback;
import app.callbacks.MessageHandler;
import app.task.LoadLimiter;
import app.ui.ConfirmDialog;
import app.ui.MobileAdsHelper;
import app.ui.RadioChoiceDialog;
import app.util.StorageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import com.ne.hdv.R;

public class SettingsFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
   public static final int NONE = 0;
   public TextView hintLabel;
   public AdView mAdView;
   public TextView maxDownloadLabel;
   public Switch mobileDataSwitch;
   public LinearLayout privacyRow;
   public MainActivity mainActivity;
   public View privacyDivider;
   public Switch notificationSwitch;

   /**
    * This limiter is shared with BannerAdListener: a successful banner load releases it, a failed
    * load queues an AdErrorRunnable through handleFailure, and onDestroy releases it again.
    */
   public final LoadLimiter subscriptions = new LoadLimiter(1);
   public final MessageHandler deferredTask = new MessageHandler(this, 1);
   /**
    * Started on a fresh thread each time the delete-downloads dialog is confirmed
    * (DialogConfirmListener mode 2); this one runnable instance is reused while a new Thread is
    * created for each confirmation.
    */
   public final app.work.BackgroundTask backgroundTask = new app.work.BackgroundTask(this, 6);
   public LinearLayout vSkip;
   /**
    * Runs DeferredTask mode 0 once the records-delete dialog is confirmed; a cached pool reuses
    * idle threads and creates new ones as needed.
    */
   public final ExecutorService executor = Executors.newCachedThreadPool();
   /**
    * Bound to the main looper, so anything posted to it runs on the UI thread.
    */
   public final Handler mainThreadHandler = new Handler(Looper.getMainLooper());

   /**
    * Deletes depth-first, removing each child before its parent because File.delete fails on a
    * directory that still has entries. For a plain file the loop is skipped and only that file is
    * deleted.
    */
   public static void deleteRecursively(File path) {
      if (path.isDirectory()) {
         for(File child : path.listFiles()) {
            deleteRecursively(child);
         }
      }

      path.delete();
   }
   public TextView qualityLabel;
   public Switch wifiPlaySwitch;
   public View storageHint;

   @Override
   public final int getLayoutId() {
      return R.layout.fragment_menu;
   }
   public TextView searchEngineLabel;
   public Switch savePasswordsSwitch;
   public TextView versionLabel;
   public LinearLayout developerRow;
   /**
    * Set from StorageUtil.getDownloadDir each time the delete-downloads dialog is requested,
    * before the user confirms.
    */
   public String appDataPath;
   /**
    * Deletes every file under the directory and recurses into subdirectories, but unlike
    * deleteRecursively it leaves the directories themselves in place. A null argument falls back
    * to app.getCacheDir().
    */
   public final void clearDirectory(File directory) {
      if (directory == null) {
         directory = app.getCacheDir();
      }

      if (directory != null) {
         File[] entries = directory.listFiles();

         // Any exception, including one caused by a null listing when the path cannot be listed,
         // is printed and ends the loop, so later entries are not deleted.
         try {
            for(int i = 0; i < entries.length; ++i) {
               if (entries[i].isDirectory()) {
                  this.clearDirectory(entries[i]);
               } else {
                  entries[i].delete();
               }
            }

         } catch (Exception e) {
            e.printStackTrace();
         }
      }
   }

   // Shows the privacy options row only when consent requires it
   public final void updatePrivacyOptionsVisibility() {
      // Runs only once the row exists and the fragment is attached. The divider follows the row,
      // so both show only when the consent status is REQUIRED and are hidden for any other status.
      if (this.privacyRow != null && this.getActivity() != null) {
         boolean required = UserMessagingPlatform.getConsentInformation(this.getActivity()).getPrivacyOptionsRequirementStatus() == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
         this.privacyRow.setVisibility(required ? View.VISIBLE : View.GONE);
         if (this.privacyDivider != null) {
            this.privacyDivider.setVisibility(required ? View.VISIBLE : View.GONE);
         }
      }

   }

   @Override
   public final void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      ScrollView mainView = (ScrollView) this.findView(R.id.scrollview);
      ((LinearLayout) this.findView(R.id.layout_search_engine)).setOnClickListener(this);
      this.searchEngineLabel = (TextView) this.findView(R.id.text_search_engine);
      // The stored preference is an index into the string array; for example, a stored 1 shows the
      // second search engine name, and an unset value shows the first.
      this.searchEngineLabel.setText(this.resourceProvider.resources.getStringArray(R.array.settings_search_engine)[this.appModule.preferences.getInt("set_search_engine", 0)]);
      this.vSkip = (LinearLayout) this.findView(R.id.del_video);
      this.vSkip.setOnClickListener(this);
      ((Button) this.findView(R.id.btn_del_down_folder)).setOnClickListener(this);
      this.hintLabel = (TextView) this.findView(R.id.txt_video);
      this.storageHint = this.findView(R.id.view_del_down_folder);
      int sdk = Build.VERSION.SDK_INT;
      // Shown only below API level 30
      this.vSkip.setVisibility(sdk >= 30 ? View.GONE : View.VISIBLE);
      this.storageHint.setVisibility(sdk >= 30 ? View.GONE : View.VISIBLE);
      LinearLayout maxDownloadRow = (LinearLayout) this.findView(R.id.layout_max_download);
      maxDownloadRow.setOnClickListener(this);
      this.maxDownloadLabel = (TextView) this.findView(R.id.text_max_download);
      // When nothing is stored, this defaults to index 2, the third entry of the max-download
      // array.
      this.maxDownloadLabel.setText(this.resourceProvider.resources.getStringArray(R.array.settings_max_download)[this.appModule.preferences.getInt("set_max_download", 2)]);
      LinearLayout qualityRow = (LinearLayout) this.findView(R.id.layout_time_filter);
      qualityRow.setOnClickListener(this);
      this.qualityLabel = (TextView) this.findView(R.id.text_time_filter);
      this.qualityLabel.setText(this.appRepository.resources.getStringArray(R.array.settings_time_filter)[this.appModule.getUseTimeFiltering()]);
      this.mobileDataSwitch = (Switch) this.findView(R.id.switch_use_cellular_data);
      // Each switch is set from its preference before its listener is attached, so the initial
      // setChecked does not write the value back through onCheckedChanged. Cellular data defaults
      // to off and Wi-Fi play to on.
      this.mobileDataSwitch.setChecked(this.appModule.preferences.getBoolean("use_cellular_data", false));
      this.mobileDataSwitch.setOnCheckedChangeListener(this);
      this.wifiPlaySwitch = (Switch) this.findView(R.id.switch_use_wifi_play);
      this.wifiPlaySwitch.setChecked(this.appModule.preferences.getBoolean("use_wifi_play", true));
      this.wifiPlaySwitch.setOnCheckedChangeListener(this);
      TextView mDescView = (TextView) this.findView(R.id.text_noti_popup);
      // The popup description is hidden when its text is empty.
      mDescView.setVisibility(TextUtils.isEmpty(mDescView.getText().toString()) ? View.GONE : View.VISIBLE);
      this.notificationSwitch = (Switch) this.findView(R.id.switch_use_notification);
      this.notificationSwitch.setChecked(this.appModule.isNotificationEnabled());
      this.notificationSwitch.setOnCheckedChangeListener(this);
      this.savePasswordsSwitch = (Switch) this.findView(R.id.switch_save_password);
      this.savePasswordsSwitch.setChecked(this.appModule.isSavePasswordsEnabled());
      this.savePasswordsSwitch.setOnCheckedChangeListener(this);
      ((LinearLayout) this.findView(R.id.layout_delete_watch_history)).setOnClickListener(this);
      ((LinearLayout) this.findView(R.id.layout_clear_record)).setOnClickListener(this);
      ((Button) this.findView(R.id.btn_del_records)).setOnClickListener(this);
      this.developerRow = (LinearLayout) this.findView(R.id.layout_more);
      this.developerRow.setOnClickListener(this);
      ((LinearLayout) this.findView(R.id.layout_suggest)).setOnClickListener(this);
      ((LinearLayout) this.findView(R.id.layout_help_video)).setOnClickListener(this);
      ((LinearLayout) this.findView(R.id.layout_terms)).setOnClickListener(this);
      ((LinearLayout) this.findView(R.id.layout_dictoc)).setOnClickListener(this);
      this.developerRow.setVisibility(View.VISIBLE);
      this.privacyRow = (LinearLayout) this.findView(R.id.layout_privacy);
      privacyRow.setOnClickListener(this);
      this.privacyDivider = this.findView(R.id.line_privacy);
      // Called only after privacyRow and privacyDivider have been looked up, because the method
      // skips its work while the row is null.
      this.updatePrivacyOptionsVisibility();
      // Throws ClassCastException if the host activity is not a MainActivity.
      this.mainActivity = (MainActivity) this.getActivity();
      this.versionLabel = (TextView) this.findView(R.id.version);
      PackageInfo pInfo = null;

      try {
         // Flag 0 asks for basic package info only, which includes versionName.
         pInfo = this.getActivity().getPackageManager().getPackageInfo(this.getActivity().getPackageName(), 0);
         this.versionLabel.setText(pInfo.versionName);
      } catch (PackageManager.NameNotFoundException e) {
         // The version label stays unset
      }

      View container = this.findView(R.id.layout_menu);
      padTopWithStatusBar(container);
      this.mAdView = (AdView) this.findView(R.id.layout_adview);
      AdView adView = mAdView;
      // Ad setup is skipped when the layout has no banner or the app is ad-free. Otherwise the
      // paid-event and load listeners are attached first, and DeferredTask mode 2 is queued to run
      // once MobileAdsHelper is initialized.
      if (adView != null && !appModule.isAdFree()) {
         adView.setOnPaidEventListener(new app.ads.PaidEventListener(this, 10));
         adView.setAdListener(new BannerAdListener(this));
         MobileAdsHelper.runWhenInitialized(new DeferredTask(this, 2));
      }


   }

   @Override
   public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      // Switches are told apart by view id, so adding a switch needs a new case with its
      // preference key; any other id writes nothing.
      switch(buttonView.getId()) {
      case R.id.switch_save_password:
         this.appModule.putBoolean("set_use_save_passwords", isChecked);
         break;
      case R.id.switch_use_cellular_data:
         this.appModule.putBoolean("use_cellular_data", isChecked);
         break;
      case R.id.switch_use_notification:
         this.appModule.putBoolean("set_use_notification", isChecked);
         break;
      case R.id.switch_use_wifi_play:
         this.appModule.putBoolean("use_wifi_play", isChecked);
      default:
      }
   }

   /**
    * Each case first calls findDialog with the tag, so a second tap while a dialog is open does
    * not stack another. The confirm cases differ only in their message and in the
    * DialogConfirmListener mode: 2 for downloads, 1 for records, 0 for watch history.
    */
   @Override
   public final void onClick(View v) {
      ArrayList options;
      BaseDialogFragment dialog;
      Uri uri;
      switch(v.getId()) {
      case R.id.btn_del_down_folder:
      case R.id.del_video:
         // The path is refreshed before the dialog check, so it is updated even when an open "v"
         // dialog means no new dialog is shown.
         this.appDataPath = StorageUtil.getDownloadDir(this.getActivity());
         if (this.findDialog("v") == null) {
            ConfirmDialog pathDialog = ConfirmDialog.newInstance("v");
            pathDialog.setMessage(this.resourceProvider.resources.getString(R.string.ru_del_video));
            pathDialog.setNegativeLabel(this.resourceProvider.resources.getString(R.string.str_cancel));
            pathDialog.setDeleteLabel(this.resourceProvider.resources.getString(R.string.str_delete));
            pathDialog.stringListener = new DialogConfirmListener(this, 2);
            this.showDialog(pathDialog);
         }
         break;
      case R.id.btn_del_records:
      case R.id.layout_clear_record:
         // Returning here has the same effect as break, since nothing follows the switch.
         if (this.findDialog("v") != null) {
            return;
         }

         ConfirmDialog confirmDialog = ConfirmDialog.newInstance("v");
         confirmDialog.setMessage(this.resourceProvider.resources.getString(R.string.msg_delete_records));
         confirmDialog.setNegativeLabel(this.resourceProvider.resources.getString(R.string.str_cancel));
         confirmDialog.setDeleteLabel(this.resourceProvider.resources.getString(R.string.str_delete));
         confirmDialog.stringListener = new DialogConfirmListener(this, 1);
         this.showDialog(confirmDialog);
         break;
      case R.id.layout_delete_watch_history:
         if (this.findDialog("v") == null) {
            ConfirmDialog historyDialog = ConfirmDialog.newInstance("v");
            historyDialog.setMessage(this.resourceProvider.resources.getString(R.string.message_delete_watch_history));
            historyDialog.setNegativeLabel(this.resourceProvider.resources.getString(R.string.cancel));
            historyDialog.setDeleteLabel(this.resourceProvider.resources.getString(R.string.str_delete));
            historyDialog.stringListener = new DialogConfirmListener(this, 0);
            this.showDialog(historyDialog);
         }
         break;
      case R.id.layout_dictoc:
         try {
            Intent intent = new Intent(this.getActivity(), DictocADActivity.class);
            this.startActivity(intent);
         } catch (Exception e) {
            // Failures to open the screen are ignored
         }
         break;
      case R.id.layout_help_video:
         try {
            uri = Uri.parse("https://www.youtube.com/watch?v=VIDEO_ID&feature=youtu.be");
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            this.getActivity().startActivity(intent);
         } catch (Exception e) {
            // Failures to open the link are ignored
         }
         break;
      case R.id.layout_max_download:
         // Each choice dialog opens at the currently stored index. OptionCallback receives the
         // same option list, with mode 1 for max downloads, 0 for search engine and 2 for time
         // filter.
         if (this.findDialog("D") == null) {
            options = new ArrayList();
            options.addAll(Arrays.asList(this.resourceProvider.resources.getStringArray(R.array.settings_max_download)));
            dialog = RadioChoiceDialog.newInstance(this.resourceProvider.resources.getString(R.string.menu_max_downloads), options, this.appModule.preferences.getInt("set_max_download", 2), false);
            dialog.stringListener = new OptionCallback(this, options, 1);
            this.showDialog(dialog);
         }
         break;
      case R.id.layout_more:
         try {
            uri = Uri.parse("https://play.google.com/store/apps/dev?id=DEVELOPER_ID");
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            this.startActivity(intent);
         } catch (Exception e) {
            // Failures to open the store page are ignored
         }
         break;
      case R.id.layout_privacy:
         // The privacy form needs an attached activity; ConsentFormCallback mode 1 is passed as
         // the form's dismissal listener.
         if (this.getActivity() == null) {
            return;
         }

         {
            FragmentActivity activity = this.getActivity();
            ConsentFormCallback listener = new ConsentFormCallback(this, 1);
            UserMessagingPlatform.showPrivacyOptionsForm(activity, listener);
            return;
         }
      case R.id.layout_search_engine:
         if (this.findDialog("D") == null) {
            options = new ArrayList();
            options.addAll(Arrays.asList(this.resourceProvider.resources.getStringArray(R.array.settings_search_engine)));
            dialog = RadioChoiceDialog.newInstance(this.resourceProvider.resources.getString(R.string.menu_search_engine), options, this.appModule.preferences.getInt("set_search_engine", 0), true);
            dialog.stringListener = new OptionCallback(this, options, 0);
            this.showDialog(dialog);
         }
         break;
      case R.id.layout_suggest:
         try {
            Intent emailIntent = new Intent("android.intent.action.SENDTO", Uri.parse("mailto:feedback@mail.example"));
            emailIntent.putExtra("android.intent.extra.SUBJECT", "Suggest to HDV Downloader");
            this.getActivity().startActivity(emailIntent);
         } catch (Exception e) {
            // Failures to open the mail app are ignored
         }
         break;
      case R.id.layout_terms:
         try {
            Intent intent = new Intent(this.getActivity(), LearnMoreActivity.class);
            this.startActivity(intent);
         } catch (Exception e) {
            // Failures to open the screen are ignored
         }
         break;
      case R.id.layout_time_filter:
         if (this.findDialog("D") == null) {
            options = new ArrayList();
            options.addAll(Arrays.asList(this.resourceProvider.resources.getStringArray(R.array.settings_time_filter)));
            dialog = RadioChoiceDialog.newInstance(this.appRepository.resources.getString(R.string.menu_use_time_filter_main), options, this.appModule.getUseTimeFiltering(), false);
            dialog.stringListener = new OptionCallback(this, options, 2);
            this.showDialog(dialog);
         }
         break;
      default:
         return;
      }
   }

   @Override
   public final void onDestroy() {
      // The limiter is released when the fragment is destroyed, matching the release on a
      // successful banner load.
      this.subscriptions.release();
      super.onDestroy();
   }
}
