// Stand-in for Google Mobile Ads' RewardedAd (b1.c_2), which no registry serves.
package b1;

public class c_2 {
    public final String adUnitId;

    public c_2(String adUnitId) {
        this.adUnitId = adUnitId;
    }
}
