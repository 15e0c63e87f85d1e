/*
 * Bridges a Cocos2d-x JavaScript game to Google Play Billing through static entry points that act
 * on the single instance registered by init. iapInit connects the billing client. iapRefresh loads
 * product names and SKUs from a bundled JSON config and queries their details. iappurchase
 * launches the purchase flow for a product whose details are already cached. Billing results come
 * back on this object's listener methods, which build JSON and call methods of the JavaScript
 * object named by callback on the GL thread. Owned purchases are kept in a lock-guarded,
 * newest-first list, so iapfinishTransaction can consume or acknowledge them by name or SKU.
 */
package eu.fenririo.cocos_iap;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.SkuDetailsParams;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchaseHistoryParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

import eu.fenririo.installtracker.InstallTracker;

import org.cocos2dx.javascript.service.SDKClass;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class implements the billing listener interfaces itself because init registers it as the
 * purchases listener and the query, consume and acknowledge calls pass it as their response
 * listener, so every asynchronous billing result lands on one of its methods.
 */
public class cocos_iap extends SDKClass implements
        PurchasesUpdatedListener, BillingClientStateListener, ProductDetailsResponseListener, ConsumeResponseListener, AcknowledgePurchaseResponseListener, PurchaseHistoryResponseListener {

    public static final String TAG = "cocos_iap";
    /**
     * Set by init and dereferenced by every static entry point except initCallbackString, so init
     * must run before any of them.
     */
    public static cocos_iap instance = null;
    /**
     * Prefix for JavaScript calls: with the default, callCallback("onSuccess", x) evaluates
     * cc.IAP.onSuccess("x").
     */
    static public String callback = "cc.IAP";
    /**
     * Set by iappurchase before the billing flow starts; onPurchasesUpdated reads its json when
     * reporting a cancel or failure.
     */
    private ProductInfo lastPurchasedProduct;

    /**
     * One configured product: name is the config key, sku the store product id, and json and
     * productDetails are filled in only after a successful product details response.
     */
    static class ProductInfo {
        public String json;
        public String name;
        public String sku;
        /**
         * isConsumable treats 0 as consumable, and getSkuType maps 0 and 1 to "inapp" and anything
         * else to "subs"; iapRefresh sets 0 for every entry it loads.
         */
        public int type;
        public ProductDetails productDetails;
    }

    private BillingClient billingClient = null;
    private Context ctx;
    /**
     * True only between a successful setup result and a disconnect; iapInit and iapRefresh check
     * it to decide whether to reconnect.
     */
    private boolean billingIsOk = false;
    private List<PurchaseHistoryRecord> purchaseHistory;
    private int purchaseHistoryFlag;
    private ReentrantLock mPurchaseListLock = new ReentrantLock();
    /**
     * Holds only purchases in the PURCHASED state, unique by order id and sorted newest first;
     * every access takes mPurchaseListLock.
     */
    private List<Purchase> mPurchaseList = new Vector<>();
    /**
     * Keyed by the config item name, not the SKU, so SKU lookups scan the values
     * case-insensitively.
     */
    private ConcurrentHashMap<String, ProductInfo> mProductMap = new ConcurrentHashMap<>();

    /**
     * Stores the context for asset reads and for the Activity cast in the billing flow, and
     * publishes this object as the static instance. Connecting is left to iapInit.
     */
    public void init(Context ctx) {
      Log.d(TAG, "init");
      super.init(ctx);
      this.ctx = ctx;
      instance = this;
      // Pending purchases are enabled, so onPurchasesUpdated and purchase queries can return
      // non-PURCHASED entries; those are filtered out later by the state checks.
      this.billingClient = BillingClient.newBuilder(ctx).setListener(this).enablePendingPurchases().build();
    }

    public void onActivityResult(int requestCode, int responseCode, Intent data)
    {
        super.onActivityResult(requestCode, responseCode, data);
    }

    public void onPause() {
        Log.d(TAG, "onPause");
        super.onPause();
    }

    public void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();
    }

    /**
     * Orders the list by purchase time in descending order, so findPurchaseBySku returns the most
     * recent matching purchase. For example, purchases at times 100 and 200 end up as 200 then
     * 100.
     */
    private void sortPurchaseList() {
        mPurchaseListLock.lock();
        try {
            Collections.sort(mPurchaseList, new Comparator<Purchase>() {
                public int compare(Purchase o1, Purchase o2) {
                    return compareByTime(o1, o2);
                }

                public int compareByTime(Purchase p1, Purchase p2) {
                    // Comparing the sign of the long difference, instead of casting it to int,
                    // keeps large time gaps from truncating into the wrong sign.
                    long diff = p1.getPurchaseTime() - p2.getPurchaseTime();
                    if (diff < 0) {
                        return 1;
                    } else if (diff > 0) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            });
        } catch (Exception e) {
        } finally {
            mPurchaseListLock.unlock();
        }
    }

    /**
     * Merges billing results into the owned list. Each PURCHASED entry replaces any entry with the
     * same order id, and other states are ignored. A null list changes nothing.
     */
    private void addPurchaseList(List<Purchase> pl) {
        if (pl == null) return;

        mPurchaseListLock.lock();
        try {
            for (Purchase p : pl) {
                if (Purchase.PurchaseState.PURCHASED == p.getPurchaseState()) {
                    // Walking backwards lets remove(i) run without shifting indices that have not
                    // been visited yet.
                    for (int i = mPurchaseList.size() - 1; i >= 0; i--) {
                        if (mPurchaseList.get(i).getOrderId().equals(p.getOrderId())) {
                            mPurchaseList.remove(i);
                        }
                    }
                    mPurchaseList.add(p);
                }
            }
        } catch (Exception e) {

        } finally {
            mPurchaseListLock.unlock();
        }

        // Sorting runs after the merge lock is released; sortPurchaseList takes the lock again
        // itself.
        sortPurchaseList();
    }

    /**
     * Only starts the connection. Readiness is reported later through onBillingSetupFinished, so a
     * call made before that completes does not make billingIsOk true.
     */
    public static void iapInit() {
        Log.d(TAG, "iapInit");
        if (!cocos_iap.instance.billingIsOk) {
            Log.d(TAG, "start connecting");
            cocos_iap.instance.billingClient.startConnection(cocos_iap.instance);
        }
    }

    /**
     * Scripts are evaluated on the GL thread, where the Cocos2d-x JavaScript engine runs, rather
     * than on the billing callback thread.
     */
    static void callCallback(final String method) {
        ((Cocos2dxActivity) cocos_iap.instance.getContext()).runOnGLThread(new Runnable() {
            public void run() {
                String js = callback + "." + method + "()";
                Cocos2dxJavascriptJavaBridge.evalString(js);
            }
        });
    }

    static void callCallback(final String method, final String arg1) {
        ((Cocos2dxActivity) cocos_iap.instance.getContext()).runOnGLThread(new Runnable() {
            public void run() {
                // Each argument is escaped and wrapped in double quotes, giving for example
                // cc.IAP.onCanceled("{...}").
                String js = callback + "." + method + "(\"" + InstallTracker.escapeJsString(arg1) + "\")";
                Cocos2dxJavascriptJavaBridge.evalString(js);
            }
        });
    }

    static void callCallback(final String method, final String arg1, final String arg2) {
      ((Cocos2dxActivity) cocos_iap.instance.getContext()).runOnGLThread(new Runnable() {
        public void run() {
          String js = callback + "." + method + "(\"" + InstallTracker.escapeJsString(arg1) + "\",\"" + InstallTracker.escapeJsString(arg2) + "\")";
          Cocos2dxJavascriptJavaBridge.evalString(js);
        }
      });
    }

    static void callCallback(final String method, final String arg1, final String arg2, final String arg3) {
      ((Cocos2dxActivity) cocos_iap.instance.getContext()).runOnGLThread(new Runnable() {
        public void run() {
          String js = callback + "." + method + "(\"" + InstallTracker.escapeJsString(arg1) + "\",\"" + InstallTracker.escapeJsString(arg2) + "\", \"" + InstallTracker.escapeJsString(arg3) + "\")";
          Cocos2dxJavascriptJavaBridge.evalString(js);
        }
      });
    }

    /**
     * Asynchronous; the outcome goes to onAcknowledgePurchaseResponse, which only logs it. Null or
     * empty tokens are ignored.
     */
    private synchronized void acknowledgeProductByToken(String orderToken) {
      if (orderToken == null || orderToken.length() == 0) return;
      AcknowledgePurchaseParams.Builder ackPramas = AcknowledgePurchaseParams.newBuilder()
              .setPurchaseToken(orderToken);
      billingClient.acknowledgePurchase(ackPramas.build(), this);

    }

    /**
     * Asynchronous; the outcome goes to onConsumeResponse, which only logs it. Null or empty
     * tokens are ignored.
     */
    private synchronized void consumProductByToken(String orderToken) {
        if (orderToken == null || orderToken.length() == 0) return;
        Log.w(TAG, "consumProductByToken : " + orderToken);
        ConsumeParams.Builder consumParams = ConsumeParams.newBuilder()
                .setPurchaseToken(orderToken);

        this.billingClient.consumeAsync(consumParams.build(), this);
    }

    /**
     * Matches the SKU lowercased with Locale.ROOT against each purchase's product list, so the
     * match does not depend on the device locale. Because the list is kept newest first, the
     * newest matching purchase wins; the result is null if none matches.
     */
    private Purchase findPurchaseBySku(String sku) {
        mPurchaseListLock.lock();
        try {
            for (Purchase p : mPurchaseList) {
                if (p.getSkus().contains(sku.toLowerCase(Locale.ROOT))) {
                    return p;
                }
            }
        } catch (Exception e) {
        } finally {
            mPurchaseListLock.unlock();
        }

        return null;
    }

    /**
     * A SKU that is not in the product map returns false, which sends iapfinishTransaction down
     * the acknowledge path.
     */
    private boolean isConsumable(String sku) {
        Iterator<ProductInfo> productItr = mProductMap.values().iterator();

        while (productItr.hasNext()) {
            ProductInfo iap = productItr.next();
            if (iap.sku.equalsIgnoreCase(sku)) {
                return iap.type == 0;
            }
        }
        return false;
    }

    /**
     * Returns an empty string when no configured product has this SKU.
     */
    private String getSkuType(String sku) {
      Iterator<ProductInfo> productItr = mProductMap.values().iterator();

      while (productItr.hasNext()) {
        ProductInfo iap = productItr.next();
        if (iap.sku.equalsIgnoreCase(sku)) {
          if (iap.type == 0 || iap.type == 1) {
            return "inapp";
          } else {
            return "subs";
          }
        }
      }
      return "";
    }

    /**
     * Case-insensitive lookup by config name. An empty result tells callers that the input is not
     * a known name, so they use it as a SKU instead.
     */
    private String getSkuByName(String name) {
        Iterator<ProductInfo> productItr = mProductMap.values().iterator();

        while (productItr.hasNext()) {
            ProductInfo iap = productItr.next();
            if (iap.name.equalsIgnoreCase(name)) {
                return iap.sku;
            }
        }
        return "";
    }

    /**
     * Linear, case-insensitive scan that returns the first product with this SKU, or null if there
     * is none.
     */
    private ProductInfo getProductBySKU(String sku) {
        Iterator<ProductInfo> productItr = mProductMap.values().iterator();

        ProductInfo ret = null;
        while (productItr.hasNext()) {
            ProductInfo item = productItr.next();
            if (item.sku.equalsIgnoreCase(sku)) {
                ret = item;
                break;
            }
        }

        return ret;
    }

    /**
     * Reads a text asset and returns its trimmed contents, or an empty string if the asset cannot
     * be opened or read.
     */
    private String getJson(Context context, String fileName) {
        StringBuilder buf = new StringBuilder();
        AssetManager am = context.getAssets();
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(am.open(fileName)));
            String str;
            while ((str = bufferedReader.readLine()) != null) {
                // Lines are joined without separators. That is harmless for JSON, where line
                // breaks are only whitespace.
                buf.append(str);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Discards any partial content so that callers never parse half a file.
            buf.delete(0, buf.length());
        }
        return buf.toString().trim();
    }

    public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
        Log.d(TAG, "Acknowledga product response code:" + billingResult.getResponseCode());
    }

    public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String purchaseToken) {
        Log.d(TAG, "Consume product response code:" + billingResult.getResponseCode() + " : " + purchaseToken);
    }

    /**
     * Clearing the flag makes the next iapRefresh call iapInit to reconnect instead of querying.
     */
    public void onBillingServiceDisconnected() {
        Log.d(TAG, "onBillingServiceDisconnected");
        this.billingIsOk = false;
    }

    public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
        Log.d(TAG, "onBillingSetupFinished");
        // Any other result leaves the flag unchanged.
        if (billingResult.getResponseCode() == BillingResponseCode.OK) {
            this.billingIsOk = true;
        }
    }

    /**
     * Turns the product details into the JSON array sent to onProductRequestSuccess, and caches
     * each product's details and JSON on its ProductInfo for later purchase and failure callbacks.
     */
    public void onProductDetailsResponse(@NonNull BillingResult billingResult,
            @NonNull List<ProductDetails> productDetailsList) {
        Log.d(TAG, "onProductDetailsResponse");
        if (billingResult.getResponseCode() == BillingResponseCode.OK) {
            JSONArray products = new JSONArray();

            Iterator<ProductDetails> detailsItr = productDetailsList.iterator();

            while(detailsItr.hasNext()) {
                ProductDetails details = detailsItr.next();
                try {
                    JSONObject pinfo = new JSONObject();
                    pinfo.put("id", details.getProductId());
                    // Receipt and transaction fields are left empty here because no purchase
                    // exists yet; onPurchasesUpdated fills them.
                    pinfo.put("receipt", "");
                    pinfo.put("price", details.getOneTimePurchaseOfferDetails().getFormattedPrice());
                    // Micros are divided by one million; for example, 1990000 micros gives 1.99.
                    pinfo.put("priceValue", (float) details.getOneTimePurchaseOfferDetails().getPriceAmountMicros() / 1000000.0D);
                    pinfo.put("description", details.getDescription());
                    pinfo.put("receiptCipheredPayload", "");
                    pinfo.put("title", details.getTitle());
                    pinfo.put("currencyCode", details.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
                    pinfo.put("transactionID", "");
                    ProductInfo pi = getProductBySKU(details.getProductId());
                    // Details for SKUs that are not in the product map are dropped from the array
                    // and not cached.
                    if (pi != null) {
                        pinfo.put("name", pi.name);
                        pi.productDetails = details;
                        pi.json = pinfo.toString();
                        products.put(pinfo);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Sent even when the array is empty, for example when no details match a configured
            // SKU.
            callCallback("onProductRequestSuccess", products.toString());
        } else {
            callCallback("onProductRequestFailure", getDescriptionOfError(billingResult.getResponseCode()));
        }

    }

    /**
     * Builds a fresh local array for each response; the local name shadows the purchaseHistory
     * field. Nothing is sent on a non-OK result or an empty history.
     */
    public void onPurchaseHistoryResponse(@NonNull BillingResult billingResult, @Nullable List<PurchaseHistoryRecord> purchasesHistoryList) {
        Log.d(TAG, "onPurchaseHistoryResponse");
        if (billingResult.getResponseCode() == BillingResponseCode.OK) {
            JSONArray purchaseHistory = new JSONArray();

            Iterator<PurchaseHistoryRecord> historyItr = purchasesHistoryList.iterator();

            while (historyItr.hasNext()) {
                PurchaseHistoryRecord record = historyItr.next();

                try {
                    JSONObject object = new JSONObject();
                    object.put("purchaseToken", record.getPurchaseToken());
                    // Only the first product of each record is reported.
                    object.put("productId", record.getProducts().get(0));
                    object.put("purchaseTime", record.getPurchaseTime());
                    object.put("developerPayload", record.getDeveloperPayload());
                    purchaseHistory.put(object);
                }  catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (purchaseHistory.length() > 0) {
                JSONObject json = new JSONObject();
                try {
                    json.put("purchaseHistory", purchaseHistory);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                callCallback("onPurchaseHistory", json.toString());
            }
        }
    }

  /**
   * On OK, stores the purchases and then sends one onSuccess per purchase in the PURCHASED state.
   * Any other result is reported once as a cancel or failure for the product last passed to
   * iappurchase.
   */
  public void onPurchasesUpdated(@NonNull BillingResult result, @Nullable List<Purchase> purchases) {
    Log.d(TAG, "onPurchasesUpdated");
    if (result.getResponseCode() == BillingResponseCode.OK) {
      cocos_iap.instance.addPurchaseList(purchases);
      Iterator<Purchase> purchaseItr = purchases.iterator();

      while(true) {
        Purchase purchase;
        // Skips entries that are not PURCHASED, such as pending ones, and returns once the
        // iterator is exhausted.
        do {
          if (!purchaseItr.hasNext()) {
            return;
          }

          purchase = purchaseItr.next();
        } while(purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED);

        try {
          JSONObject pinfo = new JSONObject();
          ProductInfo pi = getProductBySKU(purchase.getProducts().get(0));
          // Price fields are added only when details were cached by a product details response.
          // The name is added whenever the SKU is configured.
          if (pi != null && pi.productDetails != null) {
            pinfo.put("currencyCode", pi.productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
            pinfo.put("description", pi.productDetails.getDescription());
            pinfo.put("price", pi.productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice());
            pinfo.put("priceValue", (float)pi.productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros() / 1000000.0D);
          }

          if (pi != null) {
            pinfo.put("name", pi.name);
          }

          pinfo.put("id", purchase.getProducts().get(0));
          // The signature and the original JSON go to the script, together with the order id.
          pinfo.put("receiptCipheredPayload", purchase.getSignature());
          pinfo.put("receipt", purchase.getOriginalJson());
          pinfo.put("transactionID", purchase.getOrderId());
          callCallback("onSuccess", pinfo.toString());
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    } else {
      // A user cancel is reported with only the product JSON. Other codes also carry the "code
      // description" text from getDescriptionOfError.
      if (result.getResponseCode() == BillingResponseCode.USER_CANCELED) {
        callCallback("onCanceled", this.lastPurchasedProduct.json);
      } else {
        callCallback("onFailure", this.lastPurchasedProduct.json, this.getDescriptionOfError(result.getResponseCode()));
      }
    }
  }

  /**
   * Replaces the JavaScript object prefix used by every later callCallback.
   */
  public static void initCallbackString(String cb) {
      callback = cb;
    }

  /**
   * When billing is ready, rebuilds the product map from the config and requests details;
   * otherwise it only starts a connection, and the caller has to call again once setup succeeds.
   */
  public static void iapRefresh() {
    Log.d(TAG, "iapRefresh");
    if (cocos_iap.instance.billingIsOk) {
      // Clearing also drops the cached details, so iappurchase cannot find any product until the
      // new details response arrives.
      cocos_iap.instance.mProductMap.clear();
      String productsJson = cocos_iap.instance.getJson(cocos_iap.instance.ctx, "assets/sdkbox_config.json");

      try {
        // Expects {"android":{"iap":{"items":{"<name>":{"id":"<sku>",...}}}}}. A missing level
        // raises JSONException, which is caught, and entries added before it are kept.
        JSONObject json = new JSONObject(productsJson);
        JSONObject android = json.getJSONObject("android");
        JSONObject iap;
        if (android != null) {
          iap = android.getJSONObject("iap");
          if (iap != null) {
            JSONObject items = iap.getJSONObject("items");
            if (items != null) {
              Iterator<String> pids = items.keys();

              while(pids.hasNext()) {
                String pid = pids.next();
                Log.d(TAG, "iapRefresh. got item " + pid);
                JSONObject item = items.getJSONObject(pid);
                // Items without an "id" key are skipped.
                if (item != null && item.has("id")) {
                  ProductInfo p = new ProductInfo();
                  p.name = pid;
                  p.sku = item.getString("id");
                  p.type = 0;
                  cocos_iap.instance.mProductMap.put(pid, p);
                }
              }
            }
          }
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }

      List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
      Iterator<ProductInfo> productItr = cocos_iap.instance.mProductMap.values().iterator();

      while(productItr.hasNext()) {
        ProductInfo p = productItr.next();
        // Every configured product is queried as a one-time "inapp" product.
        productList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(p.sku).setProductType("inapp").build());
      }

      Log.d(TAG, "iapRefresh. quering products");
      QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(productList).build();
      cocos_iap.instance.billingClient.queryProductDetailsAsync(params, cocos_iap.instance);
    } else {
      iapInit();
    }
  }

  /**
   * Accepts either a config name or a SKU. It reloads owned one-time purchases from the store,
   * finds the newest one for that SKU, and then consumes it if it is consumable or acknowledges it
   * otherwise.
   */
  public static void iapfinishTransaction(final String productIdentifier) {
      Log.d(TAG, "iapfinishTransaction: " + productIdentifier);
      if (cocos_iap.instance.billingClient == null || !cocos_iap.instance.billingClient.isReady()) {
          Log.w(TAG, "billingClient is null or not ready");
          return;
      }

      if (productIdentifier == null || productIdentifier.length() == 0) {
        Log.w(TAG, "no sku");
        return;
      }

    // The lookup runs in the query callback, so it sees the freshly merged purchase list. No
    // JavaScript callback reports the outcome.
    cocos_iap.instance.billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder()
            .setProductType("inapp")
            .build(),
            (billingResult, list) -> {
                String sku = productIdentifier;

                if (list != null && list.size() > 0) {
                    cocos_iap.instance.addPurchaseList(list);
                }
                // A config name is mapped to its SKU; an input that matches no name is kept as a
                // SKU.
                String ids = cocos_iap.instance.getSkuByName(sku);
                if (ids.length() != 0) {
                    sku = ids;
                }

                Purchase purchase = cocos_iap.instance.findPurchaseBySku(sku);
                if (purchase == null) {
                    Log.w(TAG, "cant find purchase");
                    return;
                }

                // isConsumable returns true for any product loaded by iapRefresh, because those
                // all have type 0.
                if (cocos_iap.instance.isConsumable(sku)) {
                    Log.w(TAG, "consuming : " + purchase.getPurchaseToken());
                    cocos_iap.instance.consumProductByToken(purchase.getPurchaseToken());
                } else {
                    Log.w(TAG, "ack : " + purchase.getPurchaseToken());
                    cocos_iap.instance.acknowledgeProductByToken(purchase.getPurchaseToken());
                }
            });

    }

    /**
     * Consumes directly by token, without a readiness check or a purchase lookup.
     */
    public static void iapfinishTransactionByToken(String token) {
        Log.d(TAG, "iapfinishTransactionByToken " + token);
        cocos_iap.instance.consumProductByToken(token);
    }

    /**
     * Starts two history queries, one for one-time products and one for subscriptions. Each
     * response goes to onPurchaseHistoryResponse, so the script can receive onPurchaseHistory up
     * to twice.
     */
    public static void iapgetPurchaseHistory() {
        Log.d(TAG, "iapgetPurchaseHistory");
        if (cocos_iap.instance.billingClient == null || !cocos_iap.instance.billingClient.isReady()) {
            Log.w(TAG, "billingClient is null or not ready");
            return;
        }

        if (cocos_iap.instance.purchaseHistory == null) {
            cocos_iap.instance.purchaseHistory = new Vector<PurchaseHistoryRecord>();
        }
        cocos_iap.instance.purchaseHistory.clear();
        cocos_iap.instance.purchaseHistoryFlag = 0;

        cocos_iap.instance.billingClient.queryPurchaseHistoryAsync(QueryPurchaseHistoryParams.newBuilder()
                .setProductType("inapp")
                .build(), cocos_iap.instance);
    
        cocos_iap.instance.billingClient.queryPurchaseHistoryAsync(QueryPurchaseHistoryParams.newBuilder()
                .setProductType("subs")
                .build(), cocos_iap.instance);
      }

      /**
       * Accepts a config name or a SKU. It needs a prior successful product details response,
       * because the billing flow is built from the cached productDetails.
       */
      public static void iappurchase(final String pidIn) {
        Log.d(TAG, "iappurchase");
        if (cocos_iap.instance.billingClient == null || !cocos_iap.instance.billingClient.isReady()) {
          Log.w(TAG, "billingClient is null or not ready");
          return;
        }
        String pid = pidIn;
        String sku = cocos_iap.instance.getSkuByName(pidIn);
        if (sku.length() != 0) {
          pid = sku;
        }
        ProductInfo pi = cocos_iap.instance.getProductBySKU(pid);
        if (pi == null) {
          Log.e(TAG, "can't find product:" + pid + " type");
        } else {
          // Recorded before launching, so a cancel or failure arriving later in onPurchasesUpdated
          // can report this product's JSON.
          cocos_iap.instance.lastPurchasedProduct = pi;
          List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
          // One-time products have no subscription offers, so they get an empty offer token; for a
          // subscription the first offer's token is used.
          productDetailsParamsList.add(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(pi.productDetails).setOfferToken(pi.productDetails.getSubscriptionOfferDetails() == null ? "" : pi.productDetails.getSubscriptionOfferDetails().get(0).getOfferToken()).build());
          BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList).build();
          // The stored context is cast to the Cocos activity because the billing flow has to be
          // launched from an Activity.
          BillingResult result = cocos_iap.instance.billingClient.launchBillingFlow((Cocos2dxActivity) cocos_iap.instance.ctx, billingFlowParams);
          // Only a launch that fails immediately is reported here; a successful launch reports its
          // final result through onPurchasesUpdated.
          if (result.getResponseCode() != BillingResponseCode.OK) {
            callCallback("onFailure", cocos_iap.instance.lastPurchasedProduct.json, cocos_iap.instance.getDescriptionOfError(result.getResponseCode()));
          }

        }
      }

      /**
       * The type string is passed straight through as the product type, for example "inapp" or
       * "subs". Results arrive through onPurchaseHistoryResponse.
       */
      public static void iaprestore(String type) {
        Log.d(TAG, "ipaRestore");
        cocos_iap.instance.billingClient.queryPurchaseHistoryAsync(QueryPurchaseHistoryParams.newBuilder().setProductType(type).build(), cocos_iap.instance);
      }

      /**
       * Produces "" for OK and "code text" for any other code. For example, ITEM_ALREADY_OWNED
       * gives "7 item already owned", and codes not listed fall back to the text "error".
       */
      private String getDescriptionOfError(int code) {
    String desc = "error";
    switch (code) {
      case BillingResponseCode.OK:
        desc = "";
        break;
      case BillingResponseCode.USER_CANCELED:
        desc = "user canceled";
        break;
      case BillingResponseCode.SERVICE_UNAVAILABLE: {
        desc = "service unavailable";
        break;
      }
      case BillingResponseCode.BILLING_UNAVAILABLE: {
        desc = "billing unavailable";
        break;
      }
      case BillingResponseCode.ITEM_UNAVAILABLE: {
        desc = "item unavailable";
        break;
      }
      case BillingResponseCode.DEVELOPER_ERROR: {
        desc = "developer error";
        break;
      }
      case BillingResponseCode.ERROR: {
        desc = "error";
        break;
      }
      case BillingResponseCode.ITEM_ALREADY_OWNED: {
        desc = "item already owned";
        break;
      }
      case BillingResponseCode.ITEM_NOT_OWNED: {
        desc = "item not owned";
        break;
      }
      case BillingResponseCode.SERVICE_DISCONNECTED: {
        desc = "service disconnected";
        break;
      }
      case BillingResponseCode.FEATURE_NOT_SUPPORTED: {
        desc = "feature not support";
        break;
      }
    }

    if (code == BillingResponseCode.OK) {
      return desc;
    }

    return (code +" "+ desc);

  }

  /**
   * Uses the SKU details API. With no client it reports ERROR with a null list, and with an empty
   * SKU list it reports OK with a null list, without querying the store.
   */
  private void querySkuDetails(List<String> skuList, String skuType, SkuDetailsResponseListener listener) {
    if (this.billingClient == null) {
      listener.onSkuDetailsResponse(BillingResult.newBuilder().setResponseCode(BillingResponseCode.ERROR).setDebugMessage(getDescriptionOfError(BillingResponseCode.ERROR)).build(), null);
    } else {
      if (skuList.size() == 0) {
        listener.onSkuDetailsResponse(BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).setDebugMessage("").build(), null);
      } else {
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skuList)
                .setType(skuType).build();
        this.billingClient.querySkuDetailsAsync(params, listener);
      }

    }
  }
}
