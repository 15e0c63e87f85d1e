/*
 * Drives the static cocos_iap entry points against an AppActivity built by Robolectric, whose
 * onCreate inits cocos_iap. It checks the outcomes through the entries AppActivityTest.logs
 * returns under "evalString", read as scripts, and under cocos_iap.TAG. Each callback script is a
 * single-string call such as cc.IAP.onSuccess("..."), from which argument recovers the JSON. A
 * purchase reaches onSuccess only after BillingStore.payNextFlow, and without it the purchase ends
 * in onCanceled.
 */
package eu.fenririo.cocos_iap;

import static org.cocos2dx.javascript.AppActivityTest.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingStore;

import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CocosIapTest {
    private AppActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /**
     * Returns null when nothing was recorded, which callers wrap in String.valueOf before calling
     * startsWith.
     */
    private static String lastScript() {
        final List<String> scripts = logs("evalString");
        return scripts.isEmpty() ? null : scripts.get(scripts.size() - 1);
    }

    /**
     * Unlike lastScript, this assumes at least one entry; an empty log throws
     * IndexOutOfBoundsException.
     */
    private static String lastLog() {
        final List<String> messages = logs(cocos_iap.TAG);
        return messages.get(messages.size() - 1);
    }

    /** The one argument of a cc.IAP call, unescaped from its JavaScript string. */
    private static String argument(String script, String method) {
        // Example: for cc.IAP.onSuccess("{\"id\":1}") the loop runs from just past the opening
        // quote to just before the closing quote and parenthesis. It drops each backslash and
        // keeps the character after it, giving {"id":1}.
        final String prefix = "cc.IAP." + method + "(\"";
        // Rejects any script that is not this method with one string argument, using the script as
        // the failure message.
        assertTrue(script, script.startsWith(prefix) && script.endsWith("\")"));
        final StringBuilder value = new StringBuilder();
        for (int i = prefix.length(); i < script.length() - 2; i++) {
            final char c = script.charAt(i);
            value.append(c == '\\' ? script.charAt(++i) : c);
        }
        return value.toString();
    }

    private static void connectAndRefresh() {
        cocos_iap.iapInit();
        logs("evalString");
        cocos_iap.iapRefresh();
        logs("evalString");
    }

    /** Buys the product on a paid flow and returns what onSuccess received. */
    private JSONObject buy(String name) throws Exception {
        // buy fails the test unless the last script is an onSuccess call, since argument asserts
        // that prefix.
        BillingStore.of(activity).payNextFlow();
        cocos_iap.iappurchase(name);
        return new JSONObject(argument(lastScript(), "onSuccess"));
    }

    @Test
    public void refreshAnswersTheProductsOfTheConfig() throws Exception {
        connectAndRefresh();
        // Products are found by name, here hints_small, while their id differs, here hints_10.
        final JSONArray products = new JSONArray(argument(lastScript(), "onProductRequestSuccess"));
        assertEquals(3, products.length());
        JSONObject hints = null;
        for (int i = 0; i < products.length(); i++) {
            if (products.getJSONObject(i).getString("name").equals("hints_small")) hints = products.getJSONObject(i);
        }
        assertEquals("hints_10", hints.getString("id"));
        assertEquals("10 Hints", hints.getString("title"));
        assertEquals("A pack of 10 hints", hints.getString("description"));
        assertEquals("€0.99", hints.getString("price"));
        // priceValue is a double, so it is compared within 1e-6 rather than exactly.
        assertEquals(0.99, hints.getDouble("priceValue"), 1e-6);
        assertEquals("EUR", hints.getString("currencyCode"));
    }

    @Test
    public void refreshBeforeConnectingConnectsInstead() {
        // With no iapInit first, refresh sets up the connection instead: the last log is the setup
        // callback and no cc.IAP script is sent.
        cocos_iap.iapRefresh();
        assertEquals("onBillingSetupFinished", lastLog());
        assertFalse(String.valueOf(lastScript()).startsWith("cc.IAP"));
    }

    @Test
    public void unpaidPurchaseIsCanceled() throws Exception {
        connectAndRefresh();
        // No payNextFlow first, so the flow is unpaid, and the callback carries the product's id.
        cocos_iap.iappurchase("hints_small");
        assertEquals("hints_10", new JSONObject(argument(lastScript(), "onCanceled")).getString("id"));
    }

    @Test
    public void paidPurchaseSucceedsWithItsReceipt() throws Exception {
        connectAndRefresh();
        final JSONObject purchase = buy("remove_ads");
        assertEquals("remove_ads", purchase.getString("id"));
        assertEquals("remove_ads", purchase.getString("name"));
        final JSONObject receipt = new JSONObject(purchase.getString("receipt"));
        // The transaction ID must equal the orderId inside the receipt, which itself arrives as a
        // JSON string field.
        assertEquals(receipt.getString("orderId"), purchase.getString("transactionID"));
        assertFalse(purchase.getString("receiptCipheredPayload").isEmpty());
    }

    @Test
    public void buyingAnOwnedProductFails() throws Exception {
        connectAndRefresh();
        buy("hints_large");
        cocos_iap.iappurchase("hints_large");
        final String script = lastScript();
        // onFailure carries a second argument, the response code and text, so argument cannot
        // parse it, and the script is matched by its start and end instead.
        assertTrue(script, script.startsWith("cc.IAP.onFailure(\"{") && script.endsWith("\",\"7 item already owned\")"));
    }

    @Test
    public void unknownProductStartsNoFlow() {
        connectAndRefresh();
        final int scripts = logs("evalString").size();
        cocos_iap.iappurchase("gold_pack");
        // An unknown name only logs, and the unchanged script count shows that no callback was
        // sent.
        assertEquals("can't find product:gold_pack type", lastLog());
        assertEquals(scripts, logs("evalString").size());
    }

    @Test
    public void finishTransactionConsumesTheOwnedProduct() throws Exception {
        connectAndRefresh();
        final String token = new JSONObject(buy("hints_small").getString("receipt")).getString("purchaseToken");
        // Finishing by name finds the owned purchase and logs the consume response code, 0 here,
        // with that purchase's token.
        cocos_iap.iapfinishTransaction("hints_small");
        assertEquals("Consume product response code:0 : " + token, lastLog());
        // consumed: it can be bought again
        buy("hints_small");
    }

    @Test
    public void finishingAProductNobodyOwnsConsumesNothing() {
        connectAndRefresh();
        // Nothing has been bought here, so no purchase matches, and only the log line shows it.
        cocos_iap.iapfinishTransaction("hints_small");
        assertEquals("cant find purchase", lastLog());
    }

    @Test
    public void finishTransactionByTokenConsumes() throws Exception {
        connectAndRefresh();
        final String token = new JSONObject(buy("hints_small").getString("receipt")).getString("purchaseToken");
        cocos_iap.iapfinishTransactionByToken(token);
        assertEquals("Consume product response code:0 : " + token, lastLog());
        // The same token consumed again logs 8 instead of 0.
        cocos_iap.iapfinishTransactionByToken(token);
        assertEquals("Consume product response code:8 : " + token, lastLog());
    }

    @Test
    public void historyAndRestoreAnswerWhatWasBought() throws Exception {
        connectAndRefresh();
        final JSONObject purchase = buy("hints_small");
        cocos_iap.iapgetPurchaseHistory();
        // History entries carry the product id, hints_10, not the name given to buy, plus the
        // receipt's purchaseToken.
        final JSONArray history = new JSONObject(argument(lastScript(), "onPurchaseHistory")).getJSONArray("purchaseHistory");
        assertEquals(1, history.length());
        assertEquals("hints_10", history.getJSONObject(0).getString("productId"));
        assertEquals(new JSONObject(purchase.getString("receipt")).getString("purchaseToken"),
                history.getJSONObject(0).getString("purchaseToken"));

        final int scripts = logs("evalString").size();
        // Restore with the type inapp sends exactly one new script, again an onPurchaseHistory
        // call.
        cocos_iap.iaprestore("inapp");
        assertEquals(scripts + 1, logs("evalString").size());
        assertTrue(lastScript().startsWith("cc.IAP.onPurchaseHistory("));
    }

    @Test
    public void initCallbackStringRenamesTheCallbackObject() {
        // The callback name outlives the test and argument hard-codes cc.IAP., so the finally
        // block restores it for the tests after this one.
        cocos_iap.initCallbackString("cc.Shop");
        try {
            connectAndRefresh();
            assertTrue(lastScript().startsWith("cc.Shop.onProductRequestSuccess(\"[{"));
        } finally {
            cocos_iap.initCallbackString("cc.IAP");
        }
    }
}
