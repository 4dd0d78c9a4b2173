/*
 * Stand-in for the Play Billing Library 7.0.0 (no registry here serves it); BillingClient holds the
 * Play Store behind it. Only the members that the plug-in calls. The plug-in jar leaves it out.
 */
package com.android.billingclient.api;

import java.util.List;

/** Its own builder, as is Product: newBuilder() and build() give the same object. */
public class QueryProductDetailsParams
{
    List<Product> productList;

    public static QueryProductDetailsParams newBuilder()
    {
        return new QueryProductDetailsParams();
    }

    public QueryProductDetailsParams setProductList(List<Product> productList)
    {
        this.productList = productList;
        return this;
    }

    public QueryProductDetailsParams build()
    {
        // Checks nothing, while the library's build throws on an empty product list or on mixed
        // product types.
        return this;
    }

    public static class Product
    {
        String productId;
        String productType;

        public static Product newBuilder()
        {
            return new Product();
        }

        public Product setProductId(String productId)
        {
            this.productId = productId;
            return this;
        }

        public Product setProductType(String productType)
        {
            this.productType = productType;
            return this;
        }

        public Product build()
        {
            return this;
        }
    }
}
