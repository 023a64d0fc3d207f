// Stand-in for Google Mobile Ads' AdValue (com.google.android.gms.ads.AdValue), which no registry serves.
package com.google.android.gms.ads;

public final class AdValue {
    /** Precision type, currency code and value in micros. */
    public final int precisionType;
    public final String currencyCode;
    public final long valueMicros;

    public AdValue(int precisionType, String currencyCode, long valueMicros) {
        this.precisionType = precisionType;
        this.currencyCode = currencyCode;
        this.valueMicros = valueMicros;
    }
}
