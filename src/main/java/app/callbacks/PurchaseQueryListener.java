/*
 * Receives the in-app purchase list that is queried once billing setup succeeds. It looks for a
 * purchase in the PURCHASED state that includes either of two product ids. It stores the outcome
 * as the "premium_mode" preference, then lets the intro proceed. A null or empty list stores
 * false.
 */
package app.callbacks;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.ne.hdv.IntroActivity;

import java.util.Iterator;
import java.util.List;

public final class PurchaseQueryListener implements PurchasesResponseListener {
    public final BillingSetupListener owner;

    public PurchaseQueryListener(BillingSetupListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onQueryPurchasesResponse(BillingResult billingResult, List list) {
        IntroActivity introActivity = this.owner.activity;
        billingResult.getDebugMessage();
        boolean active = false;
        if (list != null) {
            Iterator it = list.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                Purchase purchase = (Purchase) it.next();
                // Pending purchases do not count, and the loop stops at the first match because
                // one is enough.
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && (purchase.getProducts().contains("new_upgrade") || purchase.getProducts().contains("premium_downloader"))) {
                    active = true;
                    break;
                }
            }
        }
        int i = IntroActivity.state;
        // Written on every query, so a purchase that is no longer listed turns "premium_mode" back
        // off.
        introActivity.preferences.setBooleanPreference("premium_mode", active);
        introActivity.proceed();
    }
}
