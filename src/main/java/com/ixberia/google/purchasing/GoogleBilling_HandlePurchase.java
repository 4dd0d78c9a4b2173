package com.ixberia.google.purchasing;

import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.ixberia.sdk.AppTools;

import java.util.Objects;

import org.json.JSONObject;

/**
 * 处理购买逻辑
 */
public class GoogleBilling_HandlePurchase
{
    /**
     * Set by HandlePurchase and read again later by ConfirmPendingPurchase, so this instance must
     * outlive the verification round trip.
     */
    Purchase purchase;
    private String originalJson = "";//订单返回信息
    /**
     * Assigned only in the PURCHASED branch of handle; it is the handlePurchaseMap key and the id
     * used for ConfirmPendingPurchase failures.
     */
    private String productsID = "";//商品ID

    public GoogleBilling_HandlePurchase()
    {

    }

    public void HandlePurchase(Purchase p)
    {
        purchase = p;
        handle();
    }


    /**
     * 验证服务端
     */
    private void OnServerVerification()
    {
        //记录待确认订单
        GoogleBilling.getInstance().handlePurchaseMap.put(productsID, this);

        //订单数据-验证订单
        ShowLog("OnVerification:[" + productsID + "]");
        // The instance now waits in handlePurchaseMap until OnConfirmPendingPurchase is called for
        // this product id.
        new IBillingMainThread().OnVerification(originalJson);
    }


    //处理购买
    private void handle()
    {
        //收据订单
        originalJson = purchase.getOriginalJson();

        //实际订单ID
        String ObfuscatedAccountId = Objects.requireNonNull(purchase.getAccountIdentifiers()).getObfuscatedAccountId();
        // Purchases without account identifiers make requireNonNull throw here, before any
        // handling and outside the try below.
        ShowLog("DeveloperPayload:" + ObfuscatedAccountId);
        try
        {
            // A receipt {"orderId":"X"} with account id "A1" becomes
            // {"orderId":"X","serverOrderId":"A1","payload":"A1"}; if parsing fails, the
            // unmodified receipt is kept.
            JSONObject jo = new JSONObject(originalJson);
            jo.put("serverOrderId", ObfuscatedAccountId);
            jo.put("payload", ObfuscatedAccountId);
            originalJson = jo.toString();
        } catch (Exception e) { }

        // Only PURCHASED purchases are handled; pending and other states do nothing here.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED)
        {
            try
            {
                //商品ID
                productsID = purchase.getProducts().get(0);
                String purchaseToken = purchase.getPurchaseToken();
                // An id missing from productDefinitions gives null, and the NullPointerException
                // below lands in the catch and is reported as a failure.
                ProductDefinition productDefinition = GoogleBilling.getInstance().productDefinitions.get(productsID);
                //消耗品
                if (productDefinition.type == ProductType.Consumable)
                {
                    HandleConsumable(purchaseToken);
                }
                //非消耗品
                else if (productDefinition.type == ProductType.NonConsumable)
                {
                    HandleNonConsumable(purchaseToken);
                }
                //订阅
                else if (productDefinition.type == ProductType.Subscription)
                {
                    HandleSubscription(purchaseToken);
                }
            } catch (Exception ex)
            {
                //处理错误,返回购买失败
                String productId = purchase.getProducts().get(0);
                // Any exception in this branch is reported with its message as the failure reason.
                GoogleBilling.getInstance().OnPurchaseFailed(productId, ex.getMessage());
            }
        }
    }

    /**
     * 处理补单
     * 消耗品:消耗后发送收据
     * 非消耗品/订阅:未确认则确认后发送收据,已确认直接发送收据
     */
    public void ConfirmPendingPurchase()
    {
        try
        {
            // Adds the same two keys again; put replaces existing values, so a receipt already
            // enriched by handle comes out unchanged.
            String ObfuscatedAccountId = Objects.requireNonNull(purchase.getAccountIdentifiers()).getObfuscatedAccountId();
            JSONObject jo = new JSONObject(originalJson);
            jo.put("serverOrderId", ObfuscatedAccountId);
            jo.put("payload", ObfuscatedAccountId);
            originalJson = jo.toString();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            //商品ID
            String productsId = purchase.getProducts().get(0);
            String purchaseToken = purchase.getPurchaseToken();
            ProductDefinition productDefinition = GoogleBilling.getInstance().productDefinitions.get(productsId);

            //消耗品
            if (productDefinition.type == ProductType.Consumable)
            {
                // Consumables are consumed only after server verification has confirmed them, and
                // the receipt is sent once consumption succeeds.
                consumeAsync(purchaseToken, this::SendJson);
            }
            // 非消耗品
            else if (productDefinition.type == ProductType.NonConsumable)
            {
                // The acknowledged flag is read from the Purchase object as it was received.
                if (!purchase.isAcknowledged())
                {
                    acknowledgePurchase(purchaseToken, this::SendJson);
                } else
                {
                    SendJson();
                }
            }
            // 订阅
            else if (productDefinition.type == ProductType.Subscription)
            {
                if (!purchase.isAcknowledged())
                {
                    acknowledgePurchase(purchaseToken, this::SendJson);
                } else
                {
                    SendJson();
                }
            }
        } catch (Exception e)
        {
            // Uses the id saved by handle, since this catch has no access to the local id.
            GoogleBilling.getInstance().OnPurchaseFailed(productsID, e.getMessage());
        }
    }

    /**
     * 消耗品处理:
     * 未确认：确认后到服务器验证。
     * 已确认：直接到服务器验证。
     */
    private void HandleConsumable(String purchaseToken)
    {
        // At this stage a consumable is only acknowledged; consumption waits for
        // ConfirmPendingPurchase.
        if (!purchase.isAcknowledged())//消耗成功的同时也算确认证了,故用isAcknowledged
        {
            //验证单
            ShowLog(" 消耗品-验证订单");
            acknowledgePurchase(purchaseToken, this::OnServerVerification);

        } else
        {
            //已确认，直接到服务器验证
            OnServerVerification();

        }
    }

    /**
     * 非消耗品处理
     * 重置模式:消耗掉该商品
     * 否则:未确认则确认后到服务器验证,已确认直接到服务器验证
     */
    private void HandleNonConsumable(String purchaseToken)
    {
        if (!purchase.isAcknowledged())//已经支付，未验证
        {
            // In reset mode the item is consumed and only a toast follows; nothing goes to
            // verification or into handlePurchaseMap.
            if (GoogleBilling.getInstance().resetNonConsumable)
            {
                ShowLog("重置非消耗项[" + productsID + "]");
                consumeAsync(purchaseToken, () ->
                {
                    // Toasts must be shown on the UI thread, while the consume callback may arrive
                    // elsewhere.
                    AppTools.GetActivity().runOnUiThread(() ->
                    {
                        Toast.makeText(AppTools.GetActivity(), "重置非消耗项[" + productsID + "]成功", Toast.LENGTH_SHORT).show();
                    });
                });

            } else
            {
                ShowLog(" 非消耗品-验证订单");
                acknowledgePurchase(purchaseToken, this::OnServerVerification);
            }
        } else//验证的非消耗品
        {
            if (GoogleBilling.getInstance().resetNonConsumable)
            {
                ShowLog("重置非消耗项[" + productsID + "]");
                consumeAsync(purchaseToken, () ->
                {
                    AppTools.GetActivity().runOnUiThread(() ->
                    {
                        Toast.makeText(AppTools.GetActivity(), "重置非消耗项[" + productsID + "]成功", Toast.LENGTH_SHORT).show();
                    });
                });
            } else
            {
                //已确认，直接到服务器验证
                OnServerVerification();

            }
        }
    }

    /**
     * 订阅处理
     */
    private void HandleSubscription(String purchaseToken)
    {
        if (!purchase.isAcknowledged())//已经支付，未验证
        {
            ShowLog(" 订阅类型-验证订单");
            acknowledgePurchase(purchaseToken, this::OnServerVerification);
        } else
        {
            OnServerVerification();

        }
    }

    /**
     * Retry counters belong to this purchase; each failure lengthens the next wait by 1000 ms and
     * there is no retry limit.
     */
    long reCount_consumeAsync = 0;

    /**
     * 消耗购买,失败时延时重试
     */
    private void consumeAsync(String purchaseToken, Runnable callBack)
    {
        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();
        ConsumeResponseListener listener = new ConsumeResponseListener()
        {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String outToken)
            {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
                {
                    // The continuation runs only after an OK response; any other code schedules a
                    // retry instead.
                    if (callBack != null) callBack.run();
                } else
                {
                    reCount_consumeAsync += 1;
                    long time = reCount_consumeAsync * 1000;
                    ShowLog("消耗购买失败-等待 " + time + "ms 后重试  " + billingResult.toString());
                    AppTools.postDelayed(() ->
                    {
                        consumeAsync(purchaseToken, callBack);
                    }, time);
                }
            }
        };
        // Reads the singleton's current client on each attempt, so a retry after a reconnect uses
        // the rebuilt client.
        GoogleBilling.getInstance().billingClient.consumeAsync(consumeParams, listener);
    }

    /**
     * 确认重试次数
     */
    long reCount_acknowledgePurchase = 0;

    /**
     * 确认购买,失败时延时重试
     */
    private void acknowledgePurchase(String purchaseToken, Runnable callBack)
    {
        AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build();
        AcknowledgePurchaseResponseListener listener = new AcknowledgePurchaseResponseListener()
        {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult)
            {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
                {

                    if (callBack != null) callBack.run();

                } else
                {
                    // Same backoff as consumeAsync: 1000 ms, then 2000 ms, then 3000 ms.
                    reCount_acknowledgePurchase += 1;
                    long time = reCount_acknowledgePurchase * 1000;
                    ShowLog("确认购买失败-等待 " + time + "ms 后重试  " + billingResult.toString());
                    AppTools.postDelayed(() ->
                    {
                        acknowledgePurchase(purchaseToken, callBack);
                    }, time);
                }
            }
        };

        ShowLog("开始确认购买(acknowledgePurchase):[" + productsID + "]");

        // The callback passed in runs only after the acknowledge call reports OK.
        GoogleBilling.getInstance().billingClient.acknowledgePurchase(acknowledgePurchaseParams, listener);
    }

    //发送Json
    private void SendJson()
    {
        // Reports the enriched receipt, including serverOrderId and payload, as a successful
        // purchase.
        new IBillingMainThread().OnPurchaseSuc(originalJson);
    }

    private void ShowLog(String msg)
    {
        // Requires GoogleBilling.initialize to have set iBilling.
        GoogleBilling.getInstance().iBilling.ShowLog(msg);
    }
}
