/*
 * Submits the search when the keyboard's action key is pressed in the SuggestionFragment query
 * field.
 */
package app.browser;

import android.view.KeyEvent;
import android.widget.TextView;

import app.ui.AppUtils;

public final class SearchEditorActionListener implements TextView.OnEditorActionListener {
   public final SuggestionFragment owner;

   public SearchEditorActionListener(SuggestionFragment owner) {
      this.owner = owner;
   }

   @Override
   public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
      // Action id 2 is EditorInfo.IME_ACTION_GO and other actions are ignored; false is returned
      // in every case so the editor's default handling still runs.
      if (actionId == 2) {
         SuggestionFragment fragment = this.owner;
         AppUtils.hideKeyboard(fragment.queryField);
         if (fragment.suggestionListener != null) {
            fragment.suggestionListener.onQuerySubmitted(fragment.queryField.getText().toString().trim());
         }
      }

      return false;
   }
}
