// Stand-in for Google Mobile Ads' LoadAdError (H0.o_2), which no registry serves.
package H0;

public class o_2 {
    /** Code, message and domain. */
    public final int a;
    public final String b;
    public final String c;

    public o_2(int code, String message, String domain) {
        a = code;
        b = message;
        c = domain;
    }

    @Override
    public String toString() {
        return "LoadAdError(" + a + ", " + b + ", " + c + ")";
    }
}
