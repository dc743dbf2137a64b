/*
 * Routes list item clicks by mode; for the suggestion list it copies the tapped entry into the
 * search field and submits it.
 */
package app.browser;

import android.view.View;
import android.widget.AdapterView;

import app.ui.AppUtils;

import java.util.ArrayList;

/**
 * One item click listener, picked by mode: 0 is the SuggestionFragment suggestion list; other
 * modes do nothing. A mismatched owner throws ClassCastException.
 */
public final class ItemClickDispatcher implements AdapterView.OnItemClickListener {
   public final int mode;
   public final Object owner;

   public ItemClickDispatcher(Object owner, int mode) {
      this.mode = mode;
      this.owner = owner;
   }

   @Override
   public final void onItemClick(AdapterView parent, View view, int position, long id) {
      switch(this.mode) {
      case 0:
         SuggestionFragment fragment = (SuggestionFragment)this.owner;
         ArrayList items = fragment.suggestionItems;
         // Skips the click while the list has not been created, or when the list is shorter than
         // the position.
         if (items == null || items.size() < position) {
            return;
         }

         // The entry must be a String; it becomes the field text, the keyboard is hidden, and a
         // SearchCallback, if one is set, receives it as a submitted query.
         String site = (String)fragment.suggestionItems.get(position);
         fragment.queryField.setText(site);
         AppUtils.hideKeyboard(fragment.queryField);
         if (fragment.suggestionListener != null) {
            fragment.suggestionListener.onQuerySubmitted(site);
         }
         return;
      }
   }
}
