package app.browser;

import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.widget.H0_2;
import androidx.appcompat.widget.S_2;

import app.ui.AppUtils;

import java.util.ArrayList;

/**
 * One item click listener for three owners, picked by mode. The owner is cast to the type that
 * mode expects, so a mismatch throws ClassCastException.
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
         SearchFragment2 fragment = (SearchFragment2)this.owner;
         ArrayList items = fragment.suggestionItems;
         // Nothing happens while the suggestion list is null.
         if (items == null || items.size() < position) {
            return;
         }

         // The picked entry fills the field and is submitted untrimmed.
         String site = (String)fragment.suggestionItems.get(position);
         fragment.queryField.setText(site);
         AppUtils.hideKeyboard(fragment.queryField);
         if (fragment.suggestionListener != null) {
            fragment.suggestionListener.onQuerySubmitted(site);
         }
         return;
      case 1:
         S_2 popup = (S_2)this.owner;
         AdapterView spinner = popup.T;
         // The selection is set first, and an item click is fired only when a listener is
         // attached. The popup is dismissed either way.
         spinner.setSelection(position);
         if (spinner.getOnItemClickListener() != null) {
            spinner.performItemClick(view, position, popup.Q.getItemId(position));
         }

         popup.dismiss();
         return;
      default:
         com.google.android.material.textfield.s_2 textView = (com.google.android.material.textfield.s_2)this.owner;
         H0_2 listPopup = textView.e;
         View selectedView;
         long selectedId;
         // A negative position means no row was given. Then the popup's selected item is used
         // while it shows, and null otherwise.
         com.google.android.material.textfield.s_2.a(textView, position < 0 ? (!listPopup.L.isShowing() ? null : listPopup.c.getSelectedItem()) : textView.getAdapter().getItem(position));
         AdapterView.OnItemClickListener clickListener = textView.getOnItemClickListener();
         if (clickListener != null) {
            if (view != null && position >= 0) {
               selectedId = id;
               selectedView = view;
            } else {
               // Fall back to the popup's current selection
               if (!listPopup.L.isShowing()) {
                  selectedView = null;
               } else {
                  selectedView = listPopup.c.getSelectedView();
               }

               // -1 is AdapterView.INVALID_POSITION.
               if (!listPopup.L.isShowing()) {
                  position = -1;
               } else {
                  position = listPopup.c.getSelectedItemPosition();
               }

               if (!listPopup.L.isShowing()) {
                  // Long.MIN_VALUE is AdapterView.INVALID_ROW_ID.
                  selectedId = Long.MIN_VALUE;
               } else {
                  selectedId = listPopup.c.getSelectedItemId();
               }
            }

            clickListener.onItemClick(listPopup.c, selectedView, position, selectedId);
         }

         // Dismissed whether or not a click listener was set.
         listPopup.dismiss();
      }
   }
}
