// Stand-in for Google Mobile Ads' InterstitialAd (I0.d_2), which no registry serves.
package I0;

public class d_2 {
    public final String a;

    public d_2(String adUnitId) {
        a = adUnitId;
    }
}
