/*
 * Holds the shared state of the billing flow in one lazily created instance that the helper
 * classes reach through getInstance: the activity, the IBilling callback, product lists and
 * definitions, pending purchases keyed by product id, and the BillingClient. initialize parses the
 * product config and, only if that succeeds, starts a connection whose helper stores the client
 * back into billingClient and routes purchase results into onPurchasesUpdated. BuyProduct queries
 * product details and launches the purchase flow; each purchase that comes back is handed to
 * GoogleBilling_HandlePurchase, which waits in handlePurchaseMap until OnConfirmPendingPurchase is
 * called for its product id. Every failure is reported through IBillingMainThread.OnPurchaseFailed
 * with a product id and a reason string.
 */
package com.ixberia.google.purchasing;

import android.app.Activity;
import android.util.ArrayMap;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.ixberia.sdk.AppTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * GoogleBilling 支付封装类(结算库版本:V7.0.0)
 */
public class GoogleBilling
{
    /**
     * Created on first getInstance call under a class-level lock; all helper classes read and
     * write billing state through this one object.
     */
    private static GoogleBilling instance;

    private static String TAG = "==GoogleBilling:";

    private Activity _activity;
    public IBilling iBilling;

    public List<QueryProductDetailsParams.Product> Inappproducts = new ArrayList<>();//应用内商品
    public List<QueryProductDetailsParams.Product> Subsproducts = new ArrayList<>();//订阅商品

    /**
     * Keyed by product id; GoogleBilling_HandlePurchase reads the type from here to choose between
     * consume and acknowledge.
     */
    public Map<String, ProductDefinition> productDefinitions = new ArrayMap<>();

    /**
     * 滞延确认订单:ConfirmPendingPurchase
     * handlePurchaseMap
     */
    public Map<String, GoogleBilling_HandlePurchase> handlePurchaseMap = new HashMap<>();

    /**
     * Null until GoogleBilling_ClientConnection builds it, so BuyProduct and the purchase handlers
     * depend on initialize having succeeded; a reconnect swaps in a newly built client.
     */
    public BillingClient billingClient;

    public static GoogleBilling getInstance()
    {
        if (instance == null)
        {
            synchronized (GoogleBilling.class)
            {
                if (instance == null)
                {
                    instance = new GoogleBilling();

                }
            }
        }
        return instance;
    }

    /**
     * When true, purchased non-consumables are consumed again instead of being sent for
     * verification.
     */
    public boolean resetNonConsumable = false;

    //初始化
    public void initialize(String productConfig, IBilling callBack, int resetNon)
    {
        _activity = AppTools.GetActivity();
        iBilling = callBack;
        // Any positive flag turns the mode on: 1 gives true, 0 or -1 give false.
        resetNonConsumable = resetNon > 0;

        ShowLog("GooglePay 结算库版本:7.0.0");

        // If parsing fails, no connection is started and billingClient stays null.
        boolean bValidity = GoogleBilling_Tools.ParseProduct(productConfig);
        if (bValidity)
            new GoogleBilling_ClientConnection().ClientConnection();
        else
            ShowLog("内购配置文件解析失败!");
    }

    /**
     * 结算事件监听回调处理
     */
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases)
    {

        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        Log.d(TAG, String.format("onPurchasesUpdated: %s %s", responseCode, debugMessage));

        ShowLog(billingResult.toString());

        //这里，做订单异常时间的处理
        String productsId = nowBuyId;
        // The id used in failure reports starts as the id of the last BuyProduct call; when
        // purchases are supplied it becomes the first product of the first purchase, e.g. a user
        // cancel with a null list reports nowBuyId.
        if (purchases != null)
        {
            productsId = purchases.get(0).getProducts().get(0);
        }

        // OK with a null purchase list matches none of the following codes and ends in the final
        // branch, which reports the debug message as a failure.
        if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null)
        {
            for (Purchase purchase : purchases)
            {
                //处理购买
                new GoogleBilling_HandlePurchase().HandlePurchase(purchase);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED)
        {
            // 处理异常

            // Handle an error caused by a user cancelling the purchase flow.
            Log.d(TAG, "onPurchasesUpdated: User canceled the purchase");

            OnPurchaseFailed(productsId, "USER_CANCELED");

        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED)
        {
            // try to query purchases to restore and process the existing
            // purchases.
            Log.d(TAG, "onPurchasesUpdated: The user already owns this item");

            // An owned item is not reported as a failure; querying purchases again lets the
            // existing purchase be processed.
            new GoogleBilling_QueryPurchases().queryPurchasesAsync();

        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_NOT_OWNED)
        {
            Log.d(TAG, "onPurchasesUpdated: ITEM_NOT_OWNED");

            // Handled like ITEM_ALREADY_OWNED, by re-querying purchases instead of reporting
            // failure.
            new GoogleBilling_QueryPurchases().queryPurchasesAsync();
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED)
        {
            // The remaining known codes are each reported by their constant name as the failure
            // reason.
            OnPurchaseFailed(productsId, "SERVICE_DISCONNECTED");
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_TIMEOUT)
        {
            OnPurchaseFailed(productsId, "SERVICE_TIMEOUT");
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE)
        {
            OnPurchaseFailed(productsId, "BILLING_UNAVAILABLE");
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE)
        {
            OnPurchaseFailed(productsId, "SERVICE_UNAVAILABLE");
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.DEVELOPER_ERROR)
        {
            OnPurchaseFailed(productsId, "DEVELOPER_ERROR");
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ERROR)
        {
            OnPurchaseFailed(productsId, "ERROR");
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED)
        {
            OnPurchaseFailed(productsId, "FEATURE_NOT_SUPPORTED");
        } else
        {
            // Handle any other error codes.
            OnPurchaseFailed(productsId, debugMessage);
        }
    }


    /**
     * Fallback product id for failure reports when a purchase update carries no purchase list.
     */
    private String nowBuyId = "";

    /**
     * Passed into the billing flow; GoogleBilling_HandlePurchase reads it back from the purchase
     * and writes it into the receipt as serverOrderId and payload.
     */
    private String obfuscatedAccountId = "";

    //购买商品
    public void BuyProduct(String productID, String aid)
    {
        nowBuyId = productID;//当前购买商品ID
        obfuscatedAccountId = aid;//返回参数中的AID
        // An id that GoogleBilling_Tools does not know ends the call with no failure callback.
        QueryProductDetailsParams.Product product = GoogleBilling_Tools.GetProduct(productID);
        if (product == null) return;

        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        products.add(product);

        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(products).build();
        billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener()
        {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList)
            {
                // A failed details query is reported with the full result text as the reason.
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK)
                {
                    OnPurchaseFailed(productID, billingResult.toString());
                    return;
                }
                // An empty details list ends the call without any callback.
                if (productDetailsList == null || productDetailsList.isEmpty())
                {
                    return;
                }
                for (ProductDetails productDetails : productDetailsList)
                {
                    if (productID.equals(productDetails.getProductId()))
                    {

                        // Subscription details carry offers and the first offer's token is used;
                        // one-time products return null here and get no offer token.
                        List<ProductDetails.SubscriptionOfferDetails> offerDetails = productDetails.getSubscriptionOfferDetails();
                        BillingFlowParams.ProductDetailsParams.Builder paramsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails);
                        if (offerDetails != null && !offerDetails.isEmpty())
                        {
                            paramsBuilder.setOfferToken(offerDetails.get(0).getOfferToken());
                        }

                        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
                        productDetailsParamsList.add(paramsBuilder.build());

                        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList).setObfuscatedAccountId(obfuscatedAccountId).build();

                        // An OK launch only means the purchase screen opened; the outcome arrives
                        // later in onPurchasesUpdated.
                        BillingResult launchResult = billingClient.launchBillingFlow(_activity, billingFlowParams);
                        if (launchResult.getResponseCode() != BillingClient.BillingResponseCode.OK)
                        {
                            OnPurchaseFailed(productID, launchResult.toString());
                        }
                    }
                }
            }
        });
    }

    void OnPurchaseFailed(String productID, String msg)
    {
        // Each report goes through a new IBillingMainThread instance.
        new IBillingMainThread().OnPurchaseFailed(productID, msg);
    }


    //确认订单
    public void OnConfirmPendingPurchase(String productId, boolean bCancel)
    {
        // The entry is removed before confirming, so a second call for the same id finds nothing
        // and reports "API_SERVER_ORDER_VERIFY_ERORR". The map holds one handler per product id,
        // so a later purchase of the same id replaces the earlier one.
        GoogleBilling_HandlePurchase data = handlePurchaseMap.get(productId);
        handlePurchaseMap.remove(productId);
        if (data != null) data.ConfirmPendingPurchase();
        else
            OnPurchaseFailed(productId, "API_SERVER_ORDER_VERIFY_ERORR");
    }

    //恢复购买
    public void RestoreTransactions()
    {
        new GoogleBilling_QueryPurchases().restoreTransactions();
    }

    public void ShowLog(String msg)
    {
        // Requires iBilling, which initialize sets.
        iBilling.ShowLog(msg);
    }
}
