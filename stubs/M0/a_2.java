// Stand-in for Google Mobile Ads' AdapterStatus (M0.a_2), which no registry serves.
package M0;

public class a_2 {
    private final int state;

    public a_2(int state) {
        this.state = state;
    }

    /** 1 = not ready, 2 = ready. */
    public int a() {
        return state;
    }
}
