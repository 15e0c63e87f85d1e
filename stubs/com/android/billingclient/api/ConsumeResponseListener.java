// Stand-in for Google Play Billing (billing 5.x API names); see BillingClient.java.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
