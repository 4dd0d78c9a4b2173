/*
 * Stand-in for the Play Billing Library 7.0.0 and the Play Store behind it (no registry here serves
 * the library, and the store is not rebuilt). Only the members that the plug-in calls. It works from
 * its input and answers on the main thread: startConnection makes the client ready; product details
 * are made from the products asked for; a purchase flow for a product not owned yet is cancelled by
 * the user (unpaid) unless a test switched the store to pay with setPaying(true); what is paid stays
 * owned until consumed.
 * setNextResponseCode lets a test give the next answer a failure code. Nothing outside tests calls
 * either. The plug-in jar leaves it out.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** Its own builder: newBuilder() and build() give the same object. */
public class BillingClient
{
    public static final class BillingResponseCode
    {
        public static final int SERVICE_TIMEOUT = -3;
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class ProductType
    {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    // The store: the account's purchases by token, each with its product type
    private static final Map<String, JSONObject> owned = new LinkedHashMap<>();
    private static final Map<String, String> ownedTypes = new LinkedHashMap<>();
    private static boolean paying = false;
    private static Integer nextResponseCode = null;

    /** Tests only: purchase flows are paid (true) or cancelled by the user (false, the default). */
    public static void setPaying(boolean pay)
    {
        paying = pay;
    }

    /** Tests only: the next answer of this stand-in carries this code. */
    public static void setNextResponseCode(int responseCode)
    {
        nextResponseCode = responseCode;
    }

    private PurchasesUpdatedListener listener;
    private boolean ready = false;

    /**
     * The context is ignored here; the library's builder keeps it to bind to the Play Store.
     */
    public static BillingClient newBuilder(Context context)
    {
        return new BillingClient();
    }

    public BillingClient setListener(PurchasesUpdatedListener listener)
    {
        this.listener = listener;
        return this;
    }

    /**
     * Does nothing here; in the library this turns on pending purchases, and without it build()
     * throws.
     */
    public BillingClient enablePendingPurchases()
    {
        return this;
    }

    /**
     * No checks here; the library's build() throws when no purchases-updated listener was set.
     */
    public BillingClient build()
    {
        return this;
    }

    public boolean isReady()
    {
        return ready;
    }

    /**
     * Ready is set at once and no service is bound, unlike the library, which connects to the Play
     * Store and becomes ready only later.
     */
    public void startConnection(BillingClientStateListener stateListener)
    {
        int code = answerCode(BillingResponseCode.OK);
        ready = code == BillingResponseCode.OK;
        answer(() -> stateListener.onBillingSetupFinished(result(code)));
    }

    /**
     * Only marks the client not ready; the library also unbinds from the Play Store.
     */
    public void endConnection()
    {
        ready = false;
    }

    /**
     * Every product asked for is found, typed as asked, and each subscription gets one made-up
     * offer; the library returns only the products set up in the Play Console.
     */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener detailsListener)
    {
        int code = answerCode();
        List<ProductDetails> detailsList = new ArrayList<>();
        if (code == BillingResponseCode.OK)
        {
            for (QueryProductDetailsParams.Product product : params.productList)
            {
                JSONObject json = json("productId", product.productId, "type", product.productType);
                if (ProductType.SUBS.equals(product.productType))
                {
                    put(json, "subscriptionOfferDetails", new JSONArray().put(json("offerToken", product.productId + "-offer")));
                }
                detailsList.add(new ProductDetails(json));
            }
        }
        answer(() -> detailsListener.onProductDetailsResponse(result(code), detailsList));
    }

    /**
     * The activity is ignored and no purchase screen opens; the outcome is posted straight to the
     * listener, unlike the library, where the user decides.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params)
    {
        int code = answerCode();
        if (code != BillingResponseCode.OK) return result(code);
        ProductDetails productDetails = params.productDetailsParamsList.get(0).productDetails;
        String productId = productDetails.getProductId();
        if (owns(productId))
        {
            answer(() -> listener.onPurchasesUpdated(result(BillingResponseCode.ITEM_ALREADY_OWNED), null));
        } else if (!paying)
        {
            answer(() -> listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null));
        } else
        {
            String purchaseToken = UUID.randomUUID().toString();
            JSONObject json = json("productId", productId, "purchaseToken", purchaseToken, "obfuscatedAccountId", params.obfuscatedAccountId,
                    "purchaseState", Purchase.PurchaseState.PURCHASED, "acknowledged", false);
            owned.put(purchaseToken, json);
            ownedTypes.put(purchaseToken, productDetails.json.optString("type"));
            Purchase purchase = purchase(json);
            answer(() -> listener.onPurchasesUpdated(result(BillingResponseCode.OK), List.of(purchase)));
        }
        return result(code);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener acknowledgeListener)
    {
        int code = ownedCode(params.purchaseToken);
        if (code == BillingResponseCode.OK) put(owned.get(params.purchaseToken), "acknowledged", true);
        answer(() -> acknowledgeListener.onAcknowledgePurchaseResponse(result(code)));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener)
    {
        int code = ownedCode(params.purchaseToken);
        if (code == BillingResponseCode.OK)
        {
            owned.remove(params.purchaseToken);
            ownedTypes.remove(params.purchaseToken);
        }
        answer(() -> consumeListener.onConsumeResponse(result(code), params.purchaseToken));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener purchasesListener)
    {
        int code = answerCode();
        List<Purchase> purchases = new ArrayList<>();
        if (code == BillingResponseCode.OK)
        {
            for (String purchaseToken : owned.keySet())
            {
                if (params.productType.equals(ownedTypes.get(purchaseToken))) purchases.add(purchase(owned.get(purchaseToken)));
            }
        }
        answer(() -> purchasesListener.onQueryPurchasesResponse(result(code), purchases));
    }

    private static boolean owns(String productId)
    {
        for (JSONObject json : owned.values())
        {
            if (productId.equals(json.optString("productId"))) return true;
        }
        return false;
    }

    /** OK on a ready client, SERVICE_DISCONNECTED on one that isn't; a code a test set goes first. */
    private int answerCode()
    {
        return answerCode(ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED);
    }

    private static int answerCode(int code)
    {
        if (nextResponseCode == null) return code;
        code = nextResponseCode;
        nextResponseCode = null;
        return code;
    }

    private int ownedCode(String purchaseToken)
    {
        int code = answerCode();
        return code == BillingResponseCode.OK && !owned.containsKey(purchaseToken) ? BillingResponseCode.ITEM_NOT_OWNED : code;
    }

    private static BillingResult result(int code)
    {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(code == BillingResponseCode.OK ? "" : "response code " + code).build();
    }

    // Listeners hear from the store later, on the main thread, as from the Play Store
    private static void answer(Runnable runnable)
    {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static JSONObject json(Object... keysAndValues)
    {
        JSONObject json = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2)
        {
            put(json, (String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return json;
    }

    private static void put(JSONObject json, String key, Object value)
    {
        try
        {
            json.put(key, value);
        } catch (JSONException e)
        {
            throw new IllegalStateException(e);
        }
    }

    private static Purchase purchase(JSONObject json)
    {
        try
        {
            return new Purchase(json.toString(), "");
        } catch (JSONException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
