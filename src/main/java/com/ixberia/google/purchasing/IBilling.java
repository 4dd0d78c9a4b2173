/*
 * Callbacks the plug-in reports through: logs, setup outcome, purchases to verify, confirmed
 * purchases and purchase failures.
 */
package com.ixberia.google.purchasing;

/**
 * 游戏端(Unity)实现的内购回调,由GoogleBilling.initialize传入
 */
public interface IBilling
{
    void ShowLog(String msg);

    void OnInitSuc(String json);

    void OnInitFailed(String msg);

    void OnVerification(String json);

    void OnPurchaseSuc(String json);

    void OnPurchaseFailed(String productId, String msg);
}
