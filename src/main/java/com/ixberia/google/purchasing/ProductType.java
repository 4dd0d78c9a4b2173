/*
 * Config type names, matched exactly by valueOf; only Subscription is queried as a subscription.
 */
package com.ixberia.google.purchasing;

/**
 * 商品类型:消耗品、非消耗品、订阅
 */
public enum ProductType
{
    Consumable,
    NonConsumable,
    Subscription
}
