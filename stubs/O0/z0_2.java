// Stand-in for Google Mobile Ads' internal ad request builder (O0.z0_2), which no registry serves.
package O0;

import android.os.Bundle;

public class z0_2 {
    /** The request agent and the network extras. */
    public String h;
    public final Bundle b = new Bundle();
}
