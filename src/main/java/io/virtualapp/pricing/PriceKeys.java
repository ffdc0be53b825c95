/*
 * Three mutable static key strings for price entries.
 */
package io.virtualapp.pricing;

public class PriceKeys {
    public static String monthFeeKey = "monthFee";
    public static String newyearFeeKey = "newyearFee";
    public static String newyearNowKey = "newyearNow";
}
