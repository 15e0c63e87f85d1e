package eu.fenririo.cocos_iap;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.a_2;
import com.android.billingclient.api.c_2;
import com.android.billingclient.api.g_2;

import e1.b_2;
import e1.d_2;
import e1.e_2;
import e1.h_2;
import e1.i_2;
import e1.k_2;
import e1.l_2;
import e1.m_2;
import e1.n_2;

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

import org.cocos2dx.javascript.service.SDKClass;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class cocos_iap extends SDKClass implements
        k_2, d_2, i_2, e1.f_2, b_2, h_2 {

    public static final String TAG = "cocos_iap";
    public static cocos_iap instance = null;
    static public String callback = "cc.IAP";
    private ProductInfo lastPurchasedProduct;

    static class ProductInfo {
        public String json;
        public String name;
        public String sku;
        public int type;
        public com.android.billingclient.api.e_2 productDetails;
    }

    private a_2 billingClient = null;
    private Context ctx;
    private boolean billingIsOk = false;
    private List purchaseHistory;
    private int purchaseHistoryFlag;
    private ReentrantLock mPurchaseListLock = new ReentrantLock();
    private List<Purchase> mPurchaseList = new Vector<>();
    private ConcurrentHashMap mProductMap = new ConcurrentHashMap<String, ProductInfo>();

    public void init(Context ctx) {
      Log.d(TAG, "init");
      super.init(ctx);
      this.ctx = ctx;
      this.instance = this;
      this.billingClient = a_2.e(ctx).c(this).b().a();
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

    private void sortPurchaseList() {
        mPurchaseListLock.lock();
        try {
            Collections.sort(mPurchaseList, new Comparator() {
                public int compare(Object o1, Object o2) {
                    return compareByTime((Purchase) o1, (Purchase) o2);
                }

                public int compareByTime(Purchase p1, Purchase p2) {
                    long diff = p1.f() - p2.f();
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

    private void addPurchaseList(List<Purchase> pl) {
        if (pl == null) return;

        mPurchaseListLock.lock();
        try {
            for (Purchase p : pl) {
                // 1: purchased state
                if (1 == p.e()) {
                    for (int i = mPurchaseList.size() - 1; i >= 0; i--) {
                        if (mPurchaseList.get(i).a().equals(p.a())) {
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

        sortPurchaseList();
    }

    public static void iapInit() {
        Log.d(TAG, "iapInit");
        if (!cocos_iap.instance.billingIsOk) {
            Log.d(TAG, "start connecting");
            cocos_iap.instance.billingClient.j(cocos_iap.instance);
        }
    }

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
                String js = callback + "." + method + "(\"" + x5.a_2.a(arg1) + "\")";
                Cocos2dxJavascriptJavaBridge.evalString(js);
            }
        });
    }

    static void callCallback(final String method, final String arg1, final String arg2) {
      ((Cocos2dxActivity) cocos_iap.instance.getContext()).runOnGLThread(new Runnable() {
        public void run() {
          String js = callback + "." + method + "(\"" + x5.a_2.a(arg1) + "\",\"" + x5.a_2.a(arg2) + "\")";
          Cocos2dxJavascriptJavaBridge.evalString(js);
        }
      });
    }

    static void callCallback(final String method, final String arg1, final String arg2, final String arg3) {
      ((Cocos2dxActivity) cocos_iap.instance.getContext()).runOnGLThread(new Runnable() {
        public void run() {
          String js = callback + "." + method + "(\"" + x5.a_2.a(arg1) + "\",\"" + x5.a_2.a(arg2) + "\", \"" + x5.a_2.a(arg3) + "\")";
          Cocos2dxJavascriptJavaBridge.evalString(js);
        }
      });
    }

    private synchronized void acknowledgeProductByToken(String orderToken) {
      if (orderToken == null || orderToken.length() == 0) return;
      e1.a_2.a_3 ackPramas = e1.a_2.b()
              .b(orderToken);
      billingClient.a(ackPramas.a(), this);

    }

    private synchronized void consumProductByToken(String orderToken) {
        if (orderToken == null || orderToken.length() == 0) return;
        Log.w(TAG, "consumProductByToken : " + orderToken);
        e_2.a_2 consumParams = e_2.b()
                .b(orderToken);

        this.billingClient.b(consumParams.a(), this);
    }

    private Purchase findPurchaseBySku(String sku) {
        mPurchaseListLock.lock();
        try {
            for (Purchase p : mPurchaseList) {
                if (p.i().contains(sku.toLowerCase(Locale.ROOT))) {
                    return p;
                }
            }
        } catch (Exception e) {
        } finally {
            mPurchaseListLock.unlock();
        }

        return null;
    }

    private boolean isConsumable(String sku) {
        Iterator productItr = mProductMap.values().iterator();

        while (productItr.hasNext()) {
            ProductInfo iap = (ProductInfo) productItr.next();
            if (iap.sku.equalsIgnoreCase(sku)) {
                return iap.type == 0;
            }
        }
        return false;
    }

    private String getSkuType(String sku) {
      Iterator productItr = mProductMap.values().iterator();

      while (productItr.hasNext()) {
        ProductInfo iap = (ProductInfo) productItr.next();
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

    private String getSkuByName(String name) {
        Iterator productItr = mProductMap.values().iterator();

        while (productItr.hasNext()) {
            ProductInfo iap = (ProductInfo) productItr.next();
            if (iap.name.equalsIgnoreCase(name)) {
                return iap.sku;
            }
        }
        return "";
    }

    private ProductInfo getProductBySKU(String sku) {
        Iterator productItr = mProductMap.values().iterator();

        ProductInfo ret = null;
        while (productItr.hasNext()) {
            ProductInfo item = (ProductInfo) productItr.next();
            if (item.sku.equalsIgnoreCase(sku)) {
                ret = item;
                break;
            }
        }

        return ret;
    }

    private String getJson(Context context, String fileName) {
        StringBuilder buf = new StringBuilder();
        AssetManager am = context.getAssets();
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(am.open(fileName)));
            String str;
            while ((str = bufferedReader.readLine()) != null) {
                buf.append(str);
            }
        } catch (IOException e) {
            e.printStackTrace();
            buf.delete(0, buf.length());
        }
        String json = buf.toString();
        json = json.trim();
        return json;
    }

    public void onAcknowledgePurchaseResponse(@NonNull com.android.billingclient.api.d_2 billingResult) {
        Log.d(TAG, "Acknowledga product response code:" + billingResult.b());
    }

    public void onConsumeResponse(@NonNull com.android.billingclient.api.d_2 billingResult, @NonNull String purchaseToken) {
        Log.d(TAG, "Consume product response code:" + billingResult.b() + " : " + purchaseToken);
    }

    public void onBillingServiceDisconnected() {
        Log.d(TAG, "onBillingServiceDisconnected");
        this.billingIsOk = false;
    }

    public void onBillingSetupFinished(@NonNull com.android.billingclient.api.d_2 billingResult) {
        Log.d(TAG, "onBillingSetupFinished");
        if (billingResult.b() == 0) {
            this.billingIsOk = true;
        }
    }

    public void onProductDetailsResponse(@NonNull com.android.billingclient.api.d_2 billingResult,
            @NonNull List<com.android.billingclient.api.e_2> productDetailsList) {
        Log.d(TAG, "onProductDetailsResponse");
        if (billingResult.b() == 0) {
            JSONArray products = new JSONArray();

            Iterator detailsItr = productDetailsList.iterator();

            while(detailsItr.hasNext()) {
                com.android.billingclient.api.e_2 details = (com.android.billingclient.api.e_2) detailsItr.next();
                try {
                    JSONObject pinfo = new JSONObject();
                    pinfo.put("id", details.c());
                    pinfo.put("receipt", "");
                    pinfo.put("price", details.b().a());
                    pinfo.put("priceValue", (float) details.b().b() / 1000000.0D);
                    pinfo.put("description", details.a());
                    pinfo.put("receiptCipheredPayload", "");
                    pinfo.put("title", details.f());
                    pinfo.put("currencyCode", details.b().c());
                    pinfo.put("transactionID", "");
                    ProductInfo pi = getProductBySKU(details.c());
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
            callCallback("onProductRequestSuccess", products.toString());
        } else {
            callCallback("onProductRequestFailure", getDescriptionOfError(billingResult.b()));
        }

    }

    public void onPurchaseHistoryResponse(@NonNull com.android.billingclient.api.d_2 billingResult, @Nullable List<PurchaseHistoryRecord> purchasesHistoryList) {
        Log.d(TAG, "onPurchaseHistoryResponse");
        if (billingResult.b() == 0) {
            JSONArray purchaseHistory = new JSONArray();

            Iterator historyItr = purchasesHistoryList.iterator();

            while (historyItr.hasNext()) {
                PurchaseHistoryRecord record = (PurchaseHistoryRecord) historyItr.next();

                try {
                    JSONObject object = new JSONObject();
                    object.put("purchaseToken", record.e());
                    object.put("productId", record.c().get(0));
                    object.put("purchaseTime", record.d());
                    object.put("developerPayload", record.a());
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

  public void onPurchasesUpdated(@NonNull com.android.billingclient.api.d_2 result, @Nullable List<Purchase> purchases) {
    Log.d(TAG, "onPurchasesUpdated");
    if (result.b() == 0) {
      cocos_iap.instance.addPurchaseList(purchases);
      Iterator purchaseItr = purchases.iterator();

      while(true) {
        Purchase purchase;
        do {
          if (!purchaseItr.hasNext()) {
            return;
          }

          purchase = (Purchase)purchaseItr.next();
        } while(purchase.e() != 1);

        try {
          JSONObject pinfo = new JSONObject();
          ProductInfo pi = getProductBySKU((String)purchase.d().get(0));
          if (pi != null && pi.productDetails != null) {
            pinfo.put("currencyCode", pi.productDetails.b().c());
            pinfo.put("description", pi.productDetails.a());
            pinfo.put("price", pi.productDetails.b().a());
            pinfo.put("priceValue", (float)pi.productDetails.b().b() / 1000000.0D);
          }

          if (pi != null) {
            pinfo.put("name", pi.name);
          }

          pinfo.put("id", purchase.d().get(0));
          pinfo.put("receiptCipheredPayload", purchase.h());
          pinfo.put("receipt", purchase.b());
          pinfo.put("transactionID", purchase.a());
          callCallback("onSuccess", pinfo.toString());
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    } else {
      if (result.b() == 1) {
        callCallback("onCanceled", this.lastPurchasedProduct.json);
      } else {
        callCallback("onFailure", this.lastPurchasedProduct.json, this.getDescriptionOfError(result.b()));
      }
    }
  }

  public static void initCallbackString(String cb) {
      callback = cb;
    }

  public static void iapRefresh() {
    Log.d(TAG, "iapRefresh");
    if (cocos_iap.instance.billingIsOk) {
      cocos_iap.instance.mProductMap.clear();
      String productsJson = cocos_iap.instance.getJson(cocos_iap.instance.ctx, "assets/sdkbox_config.json");

      try {
        JSONObject json = new JSONObject(productsJson);
        JSONObject android = json.getJSONObject("android");
        JSONObject iap;
        if (android != null) {
          iap = android.getJSONObject("iap");
          if (iap != null) {
            JSONObject items = iap.getJSONObject("items");
            if (items != null) {
              Iterator pids = items.keys();

              while(pids.hasNext()) {
                String pid = (String)pids.next();
                Log.d("cocos_iap", "iapRefresh. got item " + pid);
                JSONObject item = items.getJSONObject(pid);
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

      List<com.android.billingclient.api.f_2.b_2> productList = new ArrayList();
      Iterator productItr = cocos_iap.instance.mProductMap.values().iterator();

      while(productItr.hasNext()) {
        ProductInfo p = (ProductInfo)productItr.next();
        productList.add(com.android.billingclient.api.f_2.b_2.a().b(p.sku).c("inapp").a());
      }

      Log.d("cocos_iap", "iapRefresh. quering products");
      com.android.billingclient.api.f_2 params = com.android.billingclient.api.f_2.a().b(productList).a();
      cocos_iap.instance.billingClient.f(params, cocos_iap.instance);
    } else {
      iapInit();
    }
  }

  public static void iapfinishTransaction(final String productIdentifier) {
      Log.d(TAG, "iapfinishTransaction: " + productIdentifier);
      if (cocos_iap.instance.billingClient == null || !cocos_iap.instance.billingClient.c()) {
          Log.w(TAG, "billingClient is null or not ready");
          return;
      }

      if (productIdentifier == null || productIdentifier.length() == 0) {
        Log.w(TAG, "no sku");
        return;
      }

    cocos_iap.instance.billingClient.h(m_2.a()
            .b("inapp")
            .a(),
            (billingResult, list) -> {
                String sku = productIdentifier;

                if (list != null && list.size() > 0) {
                    cocos_iap.instance.addPurchaseList(list);
                }
                String ids = cocos_iap.instance.getSkuByName(sku);
                if (ids.length() != 0) {
                    sku = ids;
                }

                Purchase purchase = cocos_iap.instance.findPurchaseBySku(sku);
                if (purchase == null) {
                    Log.w(TAG, "cant find purchase");
                    return;
                }

                if (cocos_iap.instance.isConsumable(sku)) {
                    Log.w(TAG, "consuming : " + purchase.g());
                    cocos_iap.instance.consumProductByToken(purchase.g());
                } else {
                    Log.w(TAG, "ack : " + purchase.g());
                    cocos_iap.instance.acknowledgeProductByToken(purchase.g());
                }
            });

    }

    public static void iapfinishTransactionByToken(String token) {
        Log.d(TAG, "iapfinishTransactionByToken " + token);
        cocos_iap.instance.consumProductByToken(token);
    }

    public static void iapgetPurchaseHistory() {
        Log.d(TAG, "iapgetPurchaseHistory");
        if (cocos_iap.instance.billingClient == null || !cocos_iap.instance.billingClient.c()) {
            Log.w(TAG, "billingClient is null or not ready");
            return;
        }

        if (cocos_iap.instance.purchaseHistory == null) {
            cocos_iap.instance.purchaseHistory = new Vector<PurchaseHistoryRecord>();
        }
        cocos_iap.instance.purchaseHistory.clear();
        cocos_iap.instance.purchaseHistoryFlag = 0;

        cocos_iap.instance.billingClient.g(l_2.a()
                .b("inapp")
                .a(), cocos_iap.instance);
    
        cocos_iap.instance.billingClient.g(l_2.a()
                .b("subs")
                .a(), cocos_iap.instance);
      }

      public static void iappurchase(final String pidIn) {
        Log.d(TAG, "iappurchase");
        if (cocos_iap.instance.billingClient == null || !cocos_iap.instance.billingClient.c()) {
          Log.w(TAG, "billingClient is null or not ready");
          return;
        }
        String pid = pidIn;
        String sku = cocos_iap.instance.getSkuByName(pidIn);
        if (sku.length() != 0) {
          pid = sku;
        }
        cocos_iap.ProductInfo pi = cocos_iap.instance.getProductBySKU(pid);
        if (pi == null) {
          Log.e(TAG, "can't find product:" + pid + " type");
        } else {
          cocos_iap.instance.lastPurchasedProduct = pi;
          List<c_2.b_2> productDetailsParamsList = new ArrayList();
          productDetailsParamsList.add(c_2.b_2.a().c(pi.productDetails).b(pi.productDetails.e() == null ? "" : ((com.android.billingclient.api.e_2.d_2)pi.productDetails.e().get(0)).a()).a());
          c_2 billingFlowParams = c_2.a().b(productDetailsParamsList).a();
          com.android.billingclient.api.d_2 result = cocos_iap.instance.billingClient.d((Cocos2dxActivity) cocos_iap.instance.ctx, billingFlowParams);
          if (result.b() != 0) {
            callCallback("onFailure", cocos_iap.instance.lastPurchasedProduct.json, cocos_iap.instance.getDescriptionOfError(result.b()));
          }

        }
      }

      public static void iaprestore(String type) {
        Log.d(TAG, "ipaRestore");
        cocos_iap.instance.billingClient.g(l_2.a().b(type).a(), cocos_iap.instance);
      }

      private String getDescriptionOfError(int code) {
    String desc = "error";
    switch (code) {
      case 0 :
        desc = "";
        break;
      case 1 :
        desc = "user canceled";
        break;
      case 2: {
        desc = "service unavailable";
        break;
      }
      case 3: {
        desc = "billing unavailable";
        break;
      }
      case 4: {
        desc = "item unavailable";
        break;
      }
      case 5: {
        desc = "developer error";
        break;
      }
      case 6: {
        desc = "error";
        break;
      }
      case 7: {
        desc = "item already owned";
        break;
      }
      case 8: {
        desc = "item not owned";
        break;
      }
      case -1: {
        desc = "service disconnected";
        break;
      }
      case -2: {
        desc = "feature not support";
        break;
      }
    }

    if (code == 0) {
      return desc;
    }

    return (code +" "+ desc);

  }

  private void querySkuDetails(List skuList, String skuType, n_2 listener) {
    if (this.billingClient == null) {
      listener.a(com.android.billingclient.api.d_2.c().c(6).b(getDescriptionOfError(6)).a(), null);
    } else {
      if (skuList.size() == 0) {
        listener.a(com.android.billingclient.api.d_2.c().c(0).b("").a(), null);
      } else {
        g_2 params = g_2.c().b(skuList)
                .c(skuType).a();
        this.billingClient.i(params, listener);
      }

    }
  }
}
