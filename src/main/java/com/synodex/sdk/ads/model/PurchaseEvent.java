/*
 * Public fields with no logic; the first three match the keys of the JSON the example game passes
 * to eventLog.
 */
package com.synodex.sdk.ads.model;

/** A purchase the game reports through eventLog. */
public class PurchaseEvent {
    public int eventType;
    public double buyMoney;
    public String buyProductName;
    public int count;
}
