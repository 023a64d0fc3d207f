// Stand-in for Google Mobile Ads' AdLoadCallback (I0.e_2), which no registry serves.
package I0;

import H0.o_2;

public abstract class e_2<T> {
    public void onAdLoaded(T ad) {}
    public void onAdFailedToLoad(o_2 error) {}
}
