/*
 * Stand-in for the Play Billing Library 7.0.0 (no registry here serves it); BillingClient holds the
 * Play Store behind it. Only the members that the plug-in calls. The plug-in jar leaves it out.
 */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/** A purchase as the store answers it: its JSON holds productId, purchaseToken, purchaseState,
 * acknowledged and obfuscatedAccountId. */
public class Purchase
{
    public static final class PurchaseState
    {
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }

    private final String originalJson;
    private final JSONObject json;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException
    {
        originalJson = jsonPurchaseInfo;
        json = new JSONObject(jsonPurchaseInfo);
    }

    public String getOriginalJson()
    {
        return originalJson;
    }

    public List<String> getProducts()
    {
        // Reads only productId, giving one entry even when it is absent, while the library also
        // reads a productIds array.
        return List.of(json.optString("productId"));
    }

    public String getPurchaseToken()
    {
        return json.optString("purchaseToken");
    }

    public int getPurchaseState()
    {
        // Returns the raw JSON value, default 0, while the library maps a stored 4 to PENDING and
        // anything else to PURCHASED.
        return json.optInt("purchaseState");
    }

    public boolean isAcknowledged()
    {
        return json.optBoolean("acknowledged");
    }

    /** Null when the purchase carries no account id. */
    public AccountIdentifiers getAccountIdentifiers()
    {
        return json.has("obfuscatedAccountId") ? new AccountIdentifiers(json.optString("obfuscatedAccountId")) : null;
    }
}
