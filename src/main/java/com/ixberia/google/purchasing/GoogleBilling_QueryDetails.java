/*
 * Loads Play Billing product details for the in-app and subscription product lists and reports
 * them as one JSON array string. The two asynchronous queries share one result array and one list
 * of pending query states. Each successful query removes its state, and completion fires only when
 * both are gone. A failed query reports the error and schedules a full re-query with a delay that
 * grows on each attempt.
 */
package com.ixberia.google.purchasing;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.ixberia.sdk.AppTools;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;

/**
 * 查询商品详情
 */
public class GoogleBilling_QueryDetails {

    /**
     * Both query callbacks append here. Each element is the raw JSON text of one product, stored
     * as a string rather than as a parsed object.
     */
    JSONArray productDetailsjsonArray = new JSONArray();

    private final String queryStateInapp = "queryInapp";
    private final String queryStateSubs = "querySubs";

    /**
     * Pending query states. Once both are removed, later calls to OnInitSuc find the list empty
     * and do nothing, so the success report fires at most once per instance.
     */
    private ArrayList<String> listQueryState = new ArrayList<>(List.of(queryStateInapp, queryStateSubs));

    /**
     * Ensures only one delayed retry is pending at a time. reCount drives the delay and is never
     * reset in this class.
     */
    boolean isReQuerying;
    long reCount = 0;

    public GoogleBilling_QueryDetails() {
        isReQuerying = false;
    }

    /**
     * The two queries run concurrently and may finish in either order, so completion is decided in
     * OnInitSuc and not by call order.
     */
    public void QueryDetails(){
        queryProductDetailsInappAsync();
        queryProductDetailsSubsAsync();
    }

    private void queryProductDetailsInappAsync() {

        List<QueryProductDetailsParams.Product> products = GoogleBilling.getInstance().Inappproducts;
        // With no products the network call is skipped, but the state still counts as done so
        // completion is not blocked.
        if (!products.isEmpty()){
            ShowLog("开始查询普通购买项详情");

            QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                    .setProductList(products).build();

            GoogleBilling.getInstance().billingClient.queryProductDetailsAsync(
                    queryProductDetailsParams,
                    new ProductDetailsResponseListener() {
                        @Override
                        public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                            // A non-OK response removes no state, so the success report waits for
                            // the retried round.
                            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                                ShowLog("查询普通购买项详情失败:" + billingResult.toString());
                                OnInitFailed(billingResult.toString());
                                return;
                            }

                            // The state is removed only when the response is OK and at least one
                            // product came back.
                            if (productDetailsList != null && productDetailsList.size() > 0) {
                                for (ProductDetails pd : productDetailsList) {
                                    String str = pd.toString();

                                    // Extract the raw JSON from ProductDetails.toString()
                                    Pattern pattern = Pattern.compile("(?<=jsonString=').*?(?=', parsedJson=)");
                                    Matcher matcher = pattern.matcher(str);
                                    // The lazy match takes the text between "jsonString='" and "',
                                    // parsedJson=" in the object's string form. A product whose
                                    // text does not match is left out with no log.
                                    if (matcher.find()) {
                                        String jsonString = matcher.group(0);
                                        productDetailsjsonArray.put(jsonString);
                                    }

                                }
                                ShowLog("普通购买项详情查询成功");
                                OnInitSuc(queryStateInapp);
                            }
                        }
                    }
            );
        } else {
            ShowLog("没有普通购买项跳过查询");
            OnInitSuc(queryStateInapp);
        }
    }

    private void queryProductDetailsSubsAsync() {
        List<QueryProductDetailsParams.Product> products = GoogleBilling.getInstance().Subsproducts;
        if (!products.isEmpty()){
            ShowLog("开始查询订阅购买项详情");
            QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                    .setProductList(products).build();

            GoogleBilling.getInstance().billingClient.queryProductDetailsAsync(
                    queryProductDetailsParams,
                    new ProductDetailsResponseListener() {
                        @Override
                        public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                                ShowLog("查询订阅购买项详情失败:" + billingResult.toString());
                                OnInitFailed(billingResult.toString());
                                return;
                            }

                            if (productDetailsList != null && productDetailsList.size() > 0) {
                                for (ProductDetails pd : productDetailsList) {
                                    String str = pd.toString();

                                    // Uses the same extraction as the in-app callback.
                                    Pattern pattern = Pattern.compile("(?<=jsonString=').*?(?=', parsedJson=)");
                                    Matcher matcher = pattern.matcher(str);
                                    if (matcher.find()) {
                                        String jsonString = matcher.group(0);
                                        productDetailsjsonArray.put(jsonString);
                                    }
                                }
                                ShowLog("订阅购买项查询详情成功");
                                OnInitSuc(queryStateSubs);
                            }
                        }
                    }
            );
        }else {
            ShowLog("没有订阅购买项跳过查询");
            OnInitSuc(queryStateSubs);
        }
    }

    private void OnInitSuc(String queryState){
        if (!listQueryState.isEmpty()){
            listQueryState.remove(queryState);
            if (listQueryState.isEmpty()){
                String msg = productDetailsjsonArray.toString();
                // For two products the message is a JSON array of two strings, each holding one
                // product's JSON.
                new IBillingMainThread().OnInitSuc(msg);

                // A purchase query follows only when the singleton's resetNonConsumable flag is
                // set.
                if (GoogleBilling.getInstance().resetNonConsumable){
                    new GoogleBilling_QueryPurchases().queryPurchasesAsync();
                }
            }
        }
    }

    private void OnInitFailed(String msg){
        ShowLog("OnInitFailed:" + msg);
        // The failure is reported on every failed response, and then a retry is requested.
        new IBillingMainThread().OnInitFailed(msg);
        ReConnection();
    }

    private void ReConnection() {
        if (!isReQuerying) {
            isReQuerying = true;
            // The delay grows linearly with no cap: 1000 ms on the first retry, 2000 ms on the
            // second, 3000 ms on the third.
            long milliseconds = ++reCount * 1000L;
            ShowLog("等待 " + milliseconds + "ms 后重新查询商品详情");
            AppTools.postDelayed(() -> {
                // Clearing the flag before re-querying lets a failure in the new round schedule
                // the next retry.
                isReQuerying = false;
                ShowLog("重新查询商品详情");
                QueryDetails();
            }, milliseconds);
        }
    }

    private void ShowLog(String msg){
        GoogleBilling.getInstance().iBilling.ShowLog(msg);
    }
}
