/*
 * Waits for the billing client connection to finish setting up. On an OK response it queries
 * in-app purchases and hands the answer to a PurchaseQueryListener that holds this object. On any
 * other response code it calls proceed on the intro at once, so no purchase check takes place.
 */
package app.callbacks;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.QueryPurchasesParams;
import com.ne.hdv.IntroActivity;

public final class BillingSetupListener implements BillingClientStateListener {
    public final IntroActivity activity;

    public BillingSetupListener(IntroActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onBillingServiceDisconnected() {
    }

    @Override
    public final void onBillingSetupFinished(BillingResult billingResult) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            this.activity.billingClient.queryPurchasesAsync(
                    QueryPurchasesParams.newBuilder().setProductType("inapp").build(),
                    new PurchaseQueryListener(this));
        } else {
            int i = IntroActivity.state;
            this.activity.proceed();
        }
    }
}
