/*
 * Asks the billing client for the purchases the account owns, once for one-time products and once
 * for subscriptions, and hands every purchase returned to a new GoogleBilling_HandlePurchase. Both
 * queries use the shared billingClient of the GoogleBilling singleton, so it must be set up before
 * either public method is called. Answers arrive later through the listener, and a failed query is
 * only logged through iBilling.
 */
package com.ixberia.google.purchasing;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.List;

/**
 * 查询已拥有的购买(应用内商品与订阅),逐个交给GoogleBilling_HandlePurchase处理
 */
public class GoogleBilling_QueryPurchases
{
    //查询购买
    public void queryPurchasesAsync()
    {
        // The two queries are independent, so a failure of one still lets the other type's
        // purchases through.
        queryPurchasesAsync(BillingClient.ProductType.INAPP);
        queryPurchasesAsync(BillingClient.ProductType.SUBS);
    }

    //恢复购买
    public void restoreTransactions()
    {
        ShowLog("恢复购买");
        queryPurchasesAsync();
    }

    private void queryPurchasesAsync(String productType)
    {
        QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder().setProductType(productType).build();
        GoogleBilling.getInstance().billingClient.queryPurchasesAsync(queryPurchasesParams, new PurchasesResponseListener()
        {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases)
            {
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK)
                {
                    // Nothing is retried here; the purchases of this type are simply skipped until
                    // the next query.
                    ShowLog("查询购买失败[" + productType + "]:" + billingResult.toString());
                    return;
                }
                for (Purchase purchase : purchases)
                {
                    new GoogleBilling_HandlePurchase().HandlePurchase(purchase);
                }
            }
        });
    }

    private void ShowLog(String msg)
    {
        GoogleBilling.getInstance().iBilling.ShowLog(msg);
    }
}
