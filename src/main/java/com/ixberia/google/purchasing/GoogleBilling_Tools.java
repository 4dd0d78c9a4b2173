/*
 * Reads the product config, a JSON array of id and type objects, into the singleton's product
 * definitions and into the two product lists used to query details for one-time products and
 * subscriptions. It also rebuilds a query product for a single configured id on demand.
 * ParseProduct writes the singleton only after the whole array has parsed, so a bad config returns
 * false and leaves the earlier lists and definitions as they were.
 */
package com.ixberia.google.purchasing;

import android.util.ArrayMap;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.QueryProductDetailsParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 内购配置解析: [{"id": "商品ID", "type": "Consumable|NonConsumable|Subscription"}]
 */
public class GoogleBilling_Tools
{
    //解析内购配置,失败返回false
    public static boolean ParseProduct(String productConfig)
    {
        List<QueryProductDetailsParams.Product> inappproducts = new ArrayList<>();
        List<QueryProductDetailsParams.Product> subsproducts = new ArrayList<>();
        Map<String, ProductDefinition> productDefinitions = new ArrayMap<>();
        try
        {
            JSONArray jsonArray = new JSONArray(productConfig);
            for (int i = 0; i < jsonArray.length(); i++)
            {
                JSONObject jo = jsonArray.getJSONObject(i);
                String id = jo.getString("id");
                // An unknown type makes valueOf throw, and a missing id or type makes getString
                // throw; both end in false. The names must match exactly, so "consumable" fails
                // where "Consumable" passes.
                ProductDefinition productDefinition = new ProductDefinition(ProductType.valueOf(jo.getString("type")));
                // A repeated id keeps only its last type in the map, but every occurrence is still
                // added to one of the lists.
                productDefinitions.put(id, productDefinition);
                if (productDefinition.type == ProductType.Subscription)
                    subsproducts.add(BuildProduct(id, productDefinition));
                else
                    inappproducts.add(BuildProduct(id, productDefinition));
            }
        } catch (Exception e)
        {
            return false;
        }
        GoogleBilling.getInstance().Inappproducts = inappproducts;
        GoogleBilling.getInstance().Subsproducts = subsproducts;
        GoogleBilling.getInstance().productDefinitions = productDefinitions;
        return true;
    }

    //配置中的商品,没有则返回null
    public static QueryProductDetailsParams.Product GetProduct(String productId)
    {
        ProductDefinition productDefinition = GoogleBilling.getInstance().productDefinitions.get(productId);
        if (productDefinition == null) return null;
        return BuildProduct(productId, productDefinition);
    }

    private static QueryProductDetailsParams.Product BuildProduct(String productId, ProductDefinition productDefinition)
    {
        // Consumable and NonConsumable both become INAPP; only Subscription becomes SUBS.
        String productType = productDefinition.type == ProductType.Subscription ? BillingClient.ProductType.SUBS : BillingClient.ProductType.INAPP;
        return QueryProductDetailsParams.Product.newBuilder().setProductId(productId).setProductType(productType).build();
    }
}
