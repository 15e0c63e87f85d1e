// Stand-in for Google Play Billing's client (billing 5.x API names): under Robolectric there is
// no Play Store, so it talks to BillingStore, the application's stand-in store. Answers reach
// the listeners on the main looper, as the library delivers them.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;

public final class BillingClient {
    /** The response codes of a BillingResult. */
    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int FEATURE_NOT_SUPPORTED = -2;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    private final BillingStore store;
    private final PurchasesUpdatedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.store = BillingStore.of(context);
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * This does nothing here, while the real library's build() throws unless pending purchases
         * were enabled.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * This stub accepts a null listener, while the real library's build() throws without one.
         */
        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    private static BillingResult result(int responseCode) {
        return BillingResult.newBuilder().setResponseCode(responseCode).build();
    }

    /**
     * This connects with OK every time, unlike the real library, which can report setup errors
     * such as BILLING_UNAVAILABLE.
     */
    public void startConnection(final BillingClientStateListener stateListener) {
        mainHandler.post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(result(BillingResponseCode.OK));
        });
    }

    public boolean isReady() {
        return ready;
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final ProductDetails details = params.productDetailsParamsList.get(0).productDetails;
        mainHandler.post(() -> {
            if (store.owns(details.getProductId())) {
                listener.onPurchasesUpdated(result(BillingResponseCode.ITEM_ALREADY_OWNED), null);
            } else if (!store.takePaidFlow()) {
                listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null);
            } else {
                listener.onPurchasesUpdated(result(BillingResponseCode.OK), Collections.singletonList(store.buy(details)));
            }
        });
        // This always returns OK, while the real library can return an error result at once. Here
        // the outcome depends on BillingStore rather than on a purchase screen.
        return result(BillingResponseCode.OK);
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener l) {
        final List<ProductDetails> list = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.products) {
            final ProductDetails details = store.catalogue.get(product.productId);
            if (details != null && details.productType.equals(product.productType)) {
                list.add(details);
            }
        }
        mainHandler.post(() -> l.onProductDetailsResponse(result(BillingResponseCode.OK), list));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener l) {
        final List<SkuDetails> list = new ArrayList<>();
        for (String sku : params.skus) {
            final ProductDetails details = store.catalogue.get(sku);
            if (details != null && details.productType.equals(params.type)) {
                list.add(new SkuDetails(details));
            }
        }
        mainHandler.post(() -> l.onSkuDetailsResponse(result(BillingResponseCode.OK), list));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener l) {
        final List<Purchase> list = store.owned(params.productType);
        mainHandler.post(() -> l.onQueryPurchasesResponse(result(BillingResponseCode.OK), list));
    }

    public void queryPurchaseHistoryAsync(QueryPurchaseHistoryParams params, PurchaseHistoryResponseListener l) {
        final List<PurchaseHistoryRecord> records = new ArrayList<>();
        try {
            for (Purchase purchase : store.made(params.productType)) {
                records.add(new PurchaseHistoryRecord(purchase.getOriginalJson(), purchase.getSignature()));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        mainHandler.post(() -> l.onPurchaseHistoryResponse(result(BillingResponseCode.OK), records));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener l) {
        final int code = store.consume(params.purchaseToken) ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
        mainHandler.post(() -> l.onConsumeResponse(result(code), params.purchaseToken));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener l) {
        final int code = store.acknowledge(params.purchaseToken) ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
        mainHandler.post(() -> l.onAcknowledgePurchaseResponse(result(code)));
    }
}
