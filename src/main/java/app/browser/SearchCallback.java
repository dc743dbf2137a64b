/*
 * Receives either a submitted query or a clearing of the search from the search screen.
 */
package app.browser;

public interface SearchCallback {
   void onCleared();

   void onQuerySubmitted(String query);
}
