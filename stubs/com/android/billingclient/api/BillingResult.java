/*
 * Stand-in for the Play Billing Library 7.0.0 (no registry here serves it); BillingClient holds the
 * Play Store behind it. Only the members that the plug-in calls. The plug-in jar leaves it out.
 */
package com.android.billingclient.api;

/** Its own builder: newBuilder() and build() give the same object. */
public class BillingResult
{
    private int responseCode;
    private String debugMessage = "";

    public static BillingResult newBuilder()
    {
        return new BillingResult();
    }

    public BillingResult setResponseCode(int responseCode)
    {
        this.responseCode = responseCode;
        return this;
    }

    public BillingResult setDebugMessage(String debugMessage)
    {
        this.debugMessage = debugMessage;
        return this;
    }

    public BillingResult build()
    {
        return this;
    }

    public int getResponseCode()
    {
        return responseCode;
    }

    public String getDebugMessage()
    {
        return debugMessage;
    }

    @Override
    public String toString()
    {
        return "BillingResult{responseCode=" + responseCode + ", debugMessage=" + debugMessage + "}";
    }
}
