/*
 * Stand-in for the Play Billing Library 7.0.0 (no registry here serves it); BillingClient holds the
 * Play Store behind it. Only the members that the plug-in calls. The plug-in jar leaves it out.
 */
package com.android.billingclient.api;

import java.util.List;

/** Its own builder: newBuilder() and build() give the same object; ProductDetailsParams has one. */
public class BillingFlowParams
{
    List<ProductDetailsParams> productDetailsParamsList;
    String obfuscatedAccountId;

    public static BillingFlowParams newBuilder()
    {
        return new BillingFlowParams();
    }

    public BillingFlowParams setProductDetailsParamsList(List<ProductDetailsParams> productDetailsParamsList)
    {
        this.productDetailsParamsList = productDetailsParamsList;
        return this;
    }

    public BillingFlowParams setObfuscatedAccountId(String obfuscatedAccountId)
    {
        this.obfuscatedAccountId = obfuscatedAccountId;
        return this;
    }

    public BillingFlowParams build()
    {
        // Returns itself without checks, while the library's build throws IllegalArgumentException
        // when no product details params are set.
        return this;
    }

    public static final class ProductDetailsParams
    {
        ProductDetails productDetails;
        String offerToken;

        public static Builder newBuilder()
        {
            return new Builder();
        }

        public static final class Builder
        {
            private final ProductDetailsParams params = new ProductDetailsParams();

            public Builder setProductDetails(ProductDetails productDetails)
            {
                params.productDetails = productDetails;
                return this;
            }

            public Builder setOfferToken(String offerToken)
            {
                params.offerToken = offerToken;
                return this;
            }

            public ProductDetailsParams build()
            {
                // Checks nothing, while the library's build requires product details and, for a
                // subscription, an offer token.
                return params;
            }
        }
    }
}
