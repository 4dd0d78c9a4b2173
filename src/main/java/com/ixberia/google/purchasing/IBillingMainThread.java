/*
 * Forwards each billing callback to the singleton's iBilling by posting it to the main thread with
 * no delay. The game therefore hears results on the main thread, in the order they were posted,
 * from whatever thread raised them.
 */
package com.ixberia.google.purchasing;

import com.ixberia.sdk.AppTools;

/**
 * 在主线程回调游戏端IBilling
 */
public class IBillingMainThread
{
    public void OnInitSuc(String json)
    {
        AppTools.postDelayed(() -> iBilling().OnInitSuc(json), 0);
    }

    public void OnInitFailed(String msg)
    {
        AppTools.postDelayed(() -> iBilling().OnInitFailed(msg), 0);
    }

    public void OnVerification(String json)
    {
        AppTools.postDelayed(() -> iBilling().OnVerification(json), 0);
    }

    public void OnPurchaseSuc(String json)
    {
        AppTools.postDelayed(() -> iBilling().OnPurchaseSuc(json), 0);
    }

    public void OnPurchaseFailed(String productId, String msg)
    {
        AppTools.postDelayed(() -> iBilling().OnPurchaseFailed(productId, msg), 0);
    }

    /**
     * Read when each posted runnable runs, not when it is posted.
     */
    private IBilling iBilling()
    {
        return GoogleBilling.getInstance().iBilling;
    }
}
