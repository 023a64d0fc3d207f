// Stand-in for Google Mobile Ads' AdValue (H0.j_2), which no registry serves.
package H0;

public final class j_2 {
    /** Precision type, currency code and value in micros. */
    public final int a;
    public final String b;
    public final long c;

    public j_2(int precision, String currencyCode, long valueMicros) {
        a = precision;
        b = currencyCode;
        c = valueMicros;
    }
}
