/*
 * Stand-in for the Play Billing Library 7.0.0 (no registry here serves it); BillingClient holds the
 * Play Store behind it. Only the members that the plug-in calls. The plug-in jar leaves it out.
 */
package com.android.billingclient.api;

/** Its own builder: newBuilder() and build() give the same object. */
public class AcknowledgePurchaseParams
{
    String purchaseToken;

    public static AcknowledgePurchaseParams newBuilder()
    {
        return new AcknowledgePurchaseParams();
    }

    public AcknowledgePurchaseParams setPurchaseToken(String purchaseToken)
    {
        this.purchaseToken = purchaseToken;
        return this;
    }

    /**
     * Nothing checks that a token was set; the library's build() throws.
     */
    public AcknowledgePurchaseParams build()
    {
        return this;
    }
}
