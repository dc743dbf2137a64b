/*
 * Builds the search entry screen: a query field with focus, text and editor-action listeners, bar
 * buttons handled by SearchBarClickListener, and a suggestion list whose taps go to
 * ItemClickDispatcher. Submitted queries and clears from these listeners reach the optional
 * SearchCallback stored in suggestionListener. loadSuggestions puts a query into the field with
 * all its text selected, and rebuilds siteNames from favorite sites, highest count first, read
 * under the shared sessionStore lock.
 */
package app.browser;

import android.view.View;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ne.hdv.base.BaseFragment;
import com.ne.hdv.data.FavoriteItem;

import app.callbacks.MessageHandler;
import app.media.list.SuggestionAdapter;
import app.ui.FocusChangeListener;
import app.ui.SearchTextWatcher;
import database.LocalDataStore;

import java.util.ArrayList;
import com.ne.hdv.R;

public class SuggestionFragment extends BaseFragment {
   public ArrayList siteNames;
   public ImageButton clearButton;
   public LinearLayout clearContainer;
   public LinearLayout backContainer;
   public TextView emptyLabel;
   public ImageView searchIcon;
   public ImageView micIcon;
   public EditText queryField;
   /**
    * This is the same list instance the adapter displays and that item clicks index into, so it is
    * created once and changed in place.
    */
   public ArrayList suggestionItems;
   public ListView suggestionList;

   /**
    * May be null; the listeners in this package check it before each call.
    */
   public SearchCallback suggestionListener;
   public final MessageHandler uiHandler = new MessageHandler(this, Looper.getMainLooper(), 2);
   public SuggestionAdapter suggestionAdapter;
   @Override
   public final int getLayoutId() {
      return R.layout.fragment_url;
   }
   /**
    * Returns without change before onActivityCreated has set the query field, or when the query is
    * null. Selecting all the text means the next keystroke replaces it; for an empty query the
    * selection runs from 0 to 0.
    */
   public final void loadSuggestions(String query) {
      if (this.queryField != null && query != null) {
         this.siteNames.clear();
         this.queryField.setText(query);
         this.queryField.setSelection(0, query.length());
         this.siteNames.clear();
         ArrayList<FavoriteItem> favorites = new ArrayList<>();
         // Takes the same sessionStore lock as the history reads and deletes, so this favorites
         // query does not overlap them; rows are sorted by favorite_count descending.
         synchronized (this.sessionStore) {
            favorites.addAll(FavoriteItem.getFavoriteItems(LocalDataStore.database, null, null, null, null, null, "favorite_count DESC", null));
         }

         int i = 0;

         int size;
         for(size = favorites.size(); i < size; ++i) {
            FavoriteItem item = (FavoriteItem)favorites.get(i);
            this.siteNames.add(item.getFavoriteSite());
         }
      }
   }

   @Override
   public final void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      this.backContainer = (LinearLayout) this.findView(R.id.layout_empty_search);
      padTopWithStatusBar(this.backContainer);
      this.backContainer.setOnClickListener(new SearchBarClickListener(this, 0));
      ((ImageButton) this.findView(R.id.button_back_url)).setOnClickListener(new SearchBarClickListener(this, 1));
      this.searchIcon = (ImageView) this.findView(R.id.image_search);
      this.searchIcon.setVisibility(View.VISIBLE);
      this.clearButton = (ImageButton) this.findView(R.id.button_clear_url);
      // At first only the search icon is visible; the clear button, the clear container, the label
      // and the enter image start hidden.
      this.clearButton.setVisibility(View.GONE);
      this.clearButton.setOnClickListener(new SearchBarClickListener(this, 2));
      this.clearContainer = (LinearLayout) this.findView(R.id.layout_url_submit);
      this.clearContainer.setVisibility(View.GONE);
      this.clearContainer.setOnClickListener(new SearchBarClickListener(this, 3));
      this.emptyLabel = (TextView) this.findView(R.id.text_url);
      this.emptyLabel.setVisibility(View.GONE);
      this.micIcon = (ImageView) this.findView(R.id.image_enter);
      this.micIcon.setVisibility(View.GONE);
      this.queryField = (EditText) this.findView(R.id.edit_query);
      this.queryField.setHint(this.resourceProvider.resources.getString(R.string.hint_search));
      this.queryField.setOnFocusChangeListener(new FocusChangeListener(this, 1));
      this.queryField.addTextChangedListener(new SearchTextWatcher(this, 1));
      this.queryField.setOnEditorActionListener(new SearchEditorActionListener(this));
      this.suggestionList = (ListView) this.findView(R.id.list_suggestion);
      this.suggestionList.setOnItemClickListener(new ItemClickDispatcher(this, 0));
      this.siteNames = new ArrayList();
      this.suggestionItems = new ArrayList();
      FragmentActivity activity = this.getActivity();
      ArrayList items = this.suggestionItems;
     // The adapter's fields are set directly: its items are the suggestionItems list itself, and
     // its inflater comes from the activity's layout inflater service.
     SuggestionAdapter adapter = new SuggestionAdapter();
     new ArrayList<>();
     adapter.emptyText = "";
      adapter.context = activity;
      adapter.items = items;
     adapter.inflater = (LayoutInflater)activity.getSystemService("layout_inflater");
     suggestionAdapter = adapter;
     suggestionList.setAdapter(adapter);

      // Must run last, after queryField and siteNames exist; an empty string leaves the field
      // empty and fills siteNames from favorites.
      this.loadSuggestions("");
   }

}
