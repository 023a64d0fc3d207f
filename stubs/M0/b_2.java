// Stand-in for Google Mobile Ads' InitializationStatus (M0.b_2), which no registry serves.
package M0;

import java.util.Map;

public class b_2 {
    private final Map<String, a_2> statuses;

    public b_2(Map<String, a_2> statuses) {
        this.statuses = statuses;
    }

    /** Each adapter's status, by adapter class name. */
    public Map<String, a_2> a() {
        return statuses;
    }
}
