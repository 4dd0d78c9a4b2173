/*
 * Stand-in for the Play Billing Library 7.0.0 (no registry here serves it); BillingClient holds the
 * Play Store behind it. Only the members that the plug-in calls. The plug-in jar leaves it out.
 */
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Details made from the product asked for: its JSON holds productId and type, and for a
 * subscription one offer with its offerToken. */
public class ProductDetails
{
    final JSONObject json;

    ProductDetails(JSONObject json)
    {
        this.json = json;
    }

    public String getProductId()
    {
        return json.optString("productId");
    }

    /** Null for an in-app product. */
    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails()
    {
        // Each offer here carries only its offerToken, while the library's offers also carry base
        // plan, offer id and pricing phases.
        JSONArray offers = json.optJSONArray("subscriptionOfferDetails");
        if (offers == null) return null;
        List<SubscriptionOfferDetails> list = new ArrayList<>();
        for (int i = 0; i < offers.length(); i++)
        {
            list.add(new SubscriptionOfferDetails(offers.optJSONObject(i).optString("offerToken")));
        }
        return list;
    }

    @Override
    public String toString()
    {
        return "ProductDetails{jsonString='" + json + "', parsedJson=" + json + "}";
    }

    public static final class SubscriptionOfferDetails
    {
        private final String offerToken;

        SubscriptionOfferDetails(String offerToken)
        {
            this.offerToken = offerToken;
        }

        public String getOfferToken()
        {
            return offerToken;
        }
    }
}
