// Stand-in for the Play Store's billing service: the store behind every BillingClient of one
// application. Its catalogue is catalogue.tsv beside this file. Flows are unpaid unless a test
// calls payNextFlow().
package com.android.billingclient.api;

import android.content.Context;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class BillingStore {
    private static final Map<Context, BillingStore> STORES = new WeakHashMap<>();

    final Map<String, ProductDetails> catalogue = new LinkedHashMap<>();
    private final String packageName;
    private final Map<String, Purchase> owned = new LinkedHashMap<>();
    private final List<Purchase> made = new ArrayList<>();
    private final List<String> acknowledged = new ArrayList<>();
    private boolean nextFlowPaid;

    private BillingStore(Context context) {
        packageName = context.getPackageName();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                BillingStore.class.getResourceAsStream("catalogue.tsv"), StandardCharsets.UTF_8))) {
            for (String line; (line = reader.readLine()) != null; ) {
                if (!line.startsWith("#") && !line.isEmpty()) {
                    final ProductDetails details = new ProductDetails(line.split("\t"));
                    catalogue.put(details.getProductId(), details);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("catalogue.tsv", e);
        }
    }

    public static synchronized BillingStore of(Context context) {
        return STORES.computeIfAbsent(context.getApplicationContext(), BillingStore::new);
    }

    /** Makes the next billing flow paid; only tests call this. */
    public synchronized void payNextFlow() {
        nextFlowPaid = true;
    }

    synchronized boolean takePaidFlow() {
        final boolean paid = nextFlowPaid;
        nextFlowPaid = false;
        return paid;
    }

    synchronized boolean owns(String productId) {
        for (Purchase purchase : owned.values()) {
            if (purchase.getProducts().contains(productId)) {
                return true;
            }
        }
        return false;
    }

    synchronized Purchase buy(ProductDetails details) {
        try {
            final JSONObject json = new JSONObject()
                    .put("orderId", "GPA." + UUID.randomUUID())
                    .put("packageName", packageName)
                    .put("productId", details.getProductId())
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", Purchase.PurchaseState.PURCHASED)
                    .put("purchaseToken", UUID.randomUUID().toString());
            final String originalJson = json.toString();
            // The signature is a Base64 SHA-256 digest of the JSON, whereas Google Play signs
            // purchase data with the app's RSA key, so checking it against the app's public key
            // fails.
            final byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest(originalJson.getBytes(StandardCharsets.UTF_8));
            final Purchase purchase = new Purchase(originalJson, Base64.encodeToString(digest, Base64.NO_WRAP));
            owned.put(purchase.getPurchaseToken(), purchase);
            made.add(purchase);
            return purchase;
        } catch (JSONException | NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    synchronized List<Purchase> owned(String productType) {
        return ofType(owned.values(), productType);
    }

    synchronized List<Purchase> made(String productType) {
        return ofType(made, productType);
    }

    private List<Purchase> ofType(Iterable<Purchase> purchases, String productType) {
        final List<Purchase> list = new ArrayList<>();
        for (Purchase purchase : purchases) {
            if (catalogue.get(purchase.getProducts().get(0)).productType.equals(productType)) {
                list.add(purchase);
            }
        }
        return list;
    }

    synchronized boolean consume(String purchaseToken) {
        return owned.remove(purchaseToken) != null;
    }

    synchronized boolean acknowledge(String purchaseToken) {
        return owned.containsKey(purchaseToken) && acknowledged.add(purchaseToken);
    }
}
