// Stand-in for Play Billing's BillingResult (the stand-in gives no debug message).
package com.android.billingclient.api;

public class BillingResult {
    private final int responseCode;

    private BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public int getResponseCode() {
        return responseCode;
    }

    /**
     * Always empty here; Play Billing returns the result's debug message.
     */
    public String getDebugMessage() {
        return "";
    }

    public static class Builder {
        private int responseCode;

        public Builder setResponseCode(int responseCode) {
            this.responseCode = responseCode;
            return this;
        }

        public BillingResult build() {
            return new BillingResult(responseCode);
        }
    }
}
