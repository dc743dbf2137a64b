/*
 * Routes taps and query events from the search screen back into its SearchFragment. The fragment
 * installs one instance as the suggestion panel's callback, one as the swipe-dismiss listener of
 * the premium banner and one as the bookmark grid's listener, so these handlers read and change
 * the shared fields of host. A tap on a bookmark row is dispatched on its URL and its row id. Rows
 * with ids -1 and -2 are the synthetic entries that SearchFragment.refreshLists appends; other
 * rows are stored bookmarks opened in the embedded browser.
 */
package app.browser;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.media.list.TableActionListener;
import com.google.android.material.behavior.SwipeDismissBehavior;
import app.database.ObjectHolder;
import app.ui.BookmarkEditDialog;
import app.ui.ConfirmDialog;

import com.ne.hdv.HowToUseActivity;
import com.ne.hdv.MainActivity;
import com.ne.hdv.R;
import com.ne.hdv.data.BookmarkItem;
import com.ne.hdv.data.TableObject;

import java.util.List;

public final class BookmarkListener implements SearchCallback, TableActionListener, SwipeDismissBehavior.OnDismissListener {
  public final SearchFragment host;

  public BookmarkListener(SearchFragment fragment) {
    host = fragment;
  }

  /**
   * Runs the query through SearchFragment.search, which shows the browser and loads the result,
   * and then hides the suggestion panel.
   */
  @Override
  public void onQuerySubmitted(String query) {
    host.search(query);
    host.setPanelVisible(false);
  }

  @Override
  public void onCleared() {
    host.setPanelVisible(false);
  }

  // A swipe on the premium banner hides it.
  @Override
  public void onDismiss(View view) {
    host.premiumBanner.setVisibility(View.GONE);
  }

  @Override
  public void onDragStateChanged(int state) {
  }

  /**
   * While the grid is in edit mode, a tap asks to delete the row instead of opening it.
   */
  @Override
  public void onItemUpdated(int index, TableObject item) {
    SearchFragment fragment = host;
    boolean isEditMode = fragment.bookmarkAdapter.editMode;

    if (isEditMode) {
      // The check for an existing dialog tagged "v" keeps repeated taps from stacking confirmation
      // dialogs.
      if (fragment.findDialog("v") == null) {
        ConfirmDialog dialog = ConfirmDialog.newInstance("v");
        dialog.setMessage(fragment.appRepository.resources.getString(R.string.info_confirm_delete));
        dialog.setNegativeLabel(fragment.appRepository.resources.getString(R.string.confirm_no_button_label));
        dialog.setDeleteLabel(fragment.appRepository.resources.getString(R.string.confirm_yes_button_label));
        // The delete is left to ItemDeleteCallback once the user confirms; nothing is removed
        // here.
        dialog.stringListener = new ItemDeleteCallback(1, this, item);
        fragment.showDialog(dialog);
      }

      return;
    }

    BookmarkItem bookmarkItem = (BookmarkItem) item;

    // The URL markers are compared ignoring case, so a stored "howtouse" URL also opens the guide
    // instead of a page.
    if (bookmarkItem.getBookmarkUrl() != null && bookmarkItem.getBookmarkUrl().equalsIgnoreCase("HowToUse")) {
      ActivityHost mainActivity = fragment.mainActivity;

      if (mainActivity != null) {
        MainActivity activity = (MainActivity) mainActivity;
        activity.startActivityForResult(new Intent(activity, HowToUseActivity.class), 1004);
      }
    }

    else if (bookmarkItem.getBookmarkUrl() != null && bookmarkItem.getBookmarkUrl().equalsIgnoreCase("DoItYourself")) {
      fragment.setBrowserVisible(true);
      BrowserFragment browser = fragment.browserFragment;

      if (browser != null) {
        browser.loadUrl("https://www.instagram.com/p/example/?taken-by=example");
      }
    }

    else if (bookmarkItem.getRowId() == -1L) {
      if (bookmarkItem.getBookmarkId().equals(fragment.appRepository.resources.getString(R.string.do_it_yourself))) {
        fragment.setBrowserVisible(true);
        BrowserFragment browser = fragment.browserFragment;

        if (browser != null) {
          browser.loadUrl("https://www.instagram.com/p/example/?taken-by=example");
        }
      } else {
        if (fragment.findDialog("e") == null) {
          FragmentActivity f = fragment.getActivity();
          BookmarkEditDialog dialog = new BookmarkEditDialog();
          dialog.activity = f;
          dialog.bookmark = null;
          dialog.setDialogTag("e");
          dialog.saveListener = new ObjectHolder(this, 16);
          fragment.showDialog(dialog);
        }
      }
    }

    // Rows with id -2 are app promotions: launch the app if installed, otherwise open its store page.
    else if (bookmarkItem.getRowId() == -2L) {
      final String packageName = bookmarkItem.getBookmarkId();

      try {
        boolean isInstalled = false;
        // Installation is checked by listing launcher activities and matching package names by
        // prefix, so an installed package whose name only begins with the row's id also counts as
        // installed.
        PackageManager pm = fragment.getActivity().getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> apps = pm.queryIntentActivities(mainIntent, 0);
        int i = 0;

        try {
          while (i < apps.size()) {
            if (apps.get(i).activityInfo.packageName.startsWith(packageName)) {
              isInstalled = true;
              break;
            }

            i++;
          }
        } catch (Exception ignored) {}

        if (isInstalled) {
          Intent intent = fragment.getActivity().getPackageManager().getLaunchIntentForPackage(packageName);
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          fragment.startActivity(intent);
        } else {
          Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + packageName);
          fragment.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
      } catch (Exception e) {
        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + packageName);
        fragment.startActivity(new Intent(Intent.ACTION_VIEW, uri));
      }
    }

    else {
      // Ordinary stored bookmarks show the browser panel and load their saved URL; nothing loads
      // if the browser fragment is null.
      String url = bookmarkItem.getBookmarkUrl();
      fragment.setBrowserVisible(true);
      BrowserFragment browser = fragment.browserFragment;

      if (browser != null) {
        browser.loadUrl(url);
      }
    }
  }

  /**
   * Only real stored bookmarks change the UI here; the synthetic -1 and -2 rows are ignored. For
   * the others, it shows the five shortcut views that SearchFragment.resetViews hides again, and
   * swaps the main activity's toolbar for its prompt layout.
   */
  @Override
  public void onItemDeleted(int index, TableObject item) {
    BookmarkItem bookmarkItem = (BookmarkItem) item;

    if (bookmarkItem.getRowId() != -1L && bookmarkItem.getRowId() != -2L) {
      SearchFragment fragment = host;

      fragment.shortcutView1.setVisibility(View.VISIBLE);
      fragment.shortcutView2.setVisibility(View.VISIBLE);
      fragment.shortcutView3.setVisibility(View.VISIBLE);
      fragment.shortcutView4.setVisibility(View.VISIBLE);
      fragment.shortcutView5.setVisibility(View.VISIBLE);

      ActivityHost mainActivity = fragment.mainActivity;

      if (mainActivity != null) {
        MainActivity mainActivity2 = (MainActivity) mainActivity;
        mainActivity2.promptLayout.setVisibility(View.VISIBLE);
        mainActivity2.toolbarLayout.setVisibility(View.GONE);
      }
    }
  }
}
