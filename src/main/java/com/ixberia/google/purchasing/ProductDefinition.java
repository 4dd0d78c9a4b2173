/*
 * Holds the type given to one configured product id.
 */
package com.ixberia.google.purchasing;

/**
 * 内购配置中的一个商品
 */
public class ProductDefinition
{
    public ProductType type;

    public ProductDefinition(ProductType type)
    {
        this.type = type;
    }
}
