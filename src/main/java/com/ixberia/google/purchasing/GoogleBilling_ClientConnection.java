/*
 * Builds a BillingClient, publishes it into the GoogleBilling singleton and connects it,
 * forwarding every purchase update to GoogleBilling.onPurchasesUpdated. A successful setup starts
 * a product-details query through GoogleBilling_QueryDetails. A failed setup or a disconnect
 * schedules a reconnect whose delay grows by one second per attempt, ending the old client and
 * building a fresh one before connecting again. The retry flag and counter belong to this
 * instance, so retries stay tied to the connection that ClientConnection started.
 */
package com.ixberia.google.purchasing;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.ixberia.sdk.AppTools;

import java.util.List;

/**
 * 连接GoogleBilling服务
 */
public class GoogleBilling_ClientConnection
{
    //联接Client
    public GoogleBilling_ClientConnection ClientConnection()
    {
        // Build must come first because StartConnection reads the billingClient field.
        BuilderClient();//创建Client
        StartConnection();//开启Client连接
        return this;
    }

    BillingClient billingClient;

    //构造BillingClient,增加支付监听
    private void BuilderClient()
    {
        // Purchase results are not handled here; the listener passes them straight to the
        // singleton.
        billingClient = BillingClient.newBuilder(AppTools.GetActivity()).setListener(new PurchasesUpdatedListener()
        {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases)
            {

                GoogleBilling.getInstance().onPurchasesUpdated(billingResult, purchases);
            }
        }).enablePendingPurchases().build();
        // Publishing the client lets GoogleBilling and the purchase handlers use the same
        // connection; it is replaced each time a reconnect rebuilds it.
        GoogleBilling.getInstance().billingClient = billingClient;
    }


    //开始联接BillingClient服务
    private void StartConnection()
    {
        // An already-ready client is left alone, and in that case no details query is started.
        if (!billingClient.isReady())
        {
            ShowLog(" billingClinet 开始连接");
            billingClient.startConnection(new BillingClientStateListener()
            {

                @Override
                public void onBillingServiceDisconnected()
                {
                    // 延时后重新连接
                    ShowLog("billingClinet 断开连接");
                    ReConnection();
                }

                @Override
                public void onBillingSetupFinished(BillingResult billingResult)
                {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
                    {
                        // The BillingClient is ready. You can query purchases
                        // here.
                        ShowLog("billingClient 连接成功!");
                        // Product details are queried only after a successful setup, since queries
                        // need a connected client.
                        new GoogleBilling_QueryDetails().QueryDetails();
                    } else
                    {
                        ShowLog("billingClient 连接失败: " + billingResult.toString());
                        ReConnection();
                    }
                }
            });
        }
    }

    //是否断开重新连接
    boolean isReConnectioning = false;

    /**
     * Counts reconnect attempts and is only ever increased, so the delays run 1000 ms, 2000 ms,
     * 3000 ms and so on.
     */
    long reCount = 0;

    private void ReConnection()
    {
        // While one retry is pending, further disconnect or setup-failure calls are ignored, so
        // only one retry is scheduled at a time.
        if (!isReConnectioning)
        {
            isReConnectioning = true;
            reCount += 1;
            long time = reCount * 1000;
            ShowLog("等待 " + time + "ms 后重新连接 billingClient");
            AppTools.postDelayed(() ->
            {

                // Cleared before reconnecting so a failure of the new attempt can schedule the
                // next retry.
                isReConnectioning = false;
                // If the client became ready during the wait, nothing is rebuilt.
                if (!billingClient.isReady())
                {
                    ShowLog("重新连接 billingClient");
                    // Ends the old client and builds a new one, so StartConnection then connects
                    // the fresh client.
                    endConnection();
                    StartConnection();
                }

            }, time);

        }
    }

    //断开连接
    private void endConnection()
    {
        if (billingClient != null)
        {
            billingClient.endConnection();
            BuilderClient();
        }
    }

    //日志打印
    public void ShowLog(String msg)
    {
        GoogleBilling.getInstance().iBilling.ShowLog(msg);
    }

}
