/*
 * Stand-in for the Play Billing Library 7.0.0 (no registry here serves it); BillingClient holds the
 * Play Store behind it. Only the members that the plug-in calls. The plug-in jar leaves it out.
 */
package com.android.billingclient.api;

/** Its own builder: newBuilder() and build() give the same object. */
public class QueryPurchasesParams
{
    String productType;

    public static QueryPurchasesParams newBuilder()
    {
        return new QueryPurchasesParams();
    }

    public QueryPurchasesParams setProductType(String productType)
    {
        this.productType = productType;
        return this;
    }

    public QueryPurchasesParams build()
    {
        // The library's build throws when no product type is set.
        return this;
    }
}
