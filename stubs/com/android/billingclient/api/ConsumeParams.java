/*
 * Stand-in for the Play Billing Library 7.0.0 (no registry here serves it); BillingClient holds the
 * Play Store behind it. Only the members that the plug-in calls. The plug-in jar leaves it out.
 */
package com.android.billingclient.api;

/** Its own builder: newBuilder() and build() give the same object. */
public class ConsumeParams
{
    String purchaseToken;

    public static ConsumeParams newBuilder()
    {
        return new ConsumeParams();
    }

    public ConsumeParams setPurchaseToken(String purchaseToken)
    {
        this.purchaseToken = purchaseToken;
        return this;
    }

    public ConsumeParams build()
    {
        // Unlike the library, this build accepts a missing purchase token.
        return this;
    }
}
