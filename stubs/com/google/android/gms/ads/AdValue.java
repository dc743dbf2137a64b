// Stand-in for AdMob's AdValue: the stand-in's paid events are worth zero.
package com.google.android.gms.ads;

public class AdValue {
    private final String currencyCode;
    private final long valueMicros;

    private AdValue(String currencyCode, long valueMicros) {
        this.currencyCode = currencyCode;
        this.valueMicros = valueMicros;
    }

    public static AdValue zero() {
        return new AdValue("USD", 0L);
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public long getValueMicros() {
        return valueMicros;
    }
}
