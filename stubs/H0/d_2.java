// Stand-in for Google Mobile Ads' AdListener (H0.d_2), which no registry serves.
package H0;

public abstract class d_2 {
    public void onAdClicked() {}
    public void onAdFailedToLoad(o_2 error) {}
    public void onAdImpression() {}
    public void onAdLoaded() {}
}
