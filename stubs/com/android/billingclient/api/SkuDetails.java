// Stand-in for Google Play Billing (billing 5.x API names); see BillingClient.java.
package com.android.billingclient.api;

/** The older form of a catalogue entry, answered by querySkuDetailsAsync. */
public final class SkuDetails {
    final ProductDetails productDetails;

    SkuDetails(ProductDetails productDetails) {
        this.productDetails = productDetails;
    }
}
