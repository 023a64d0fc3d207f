// Stand-in for Google Mobile Ads' initialization listener binder (O0.G0_2), which no registry serves.
package O0;

public class G0_2 {
    public final int a;
    public final H0_2 b;

    public G0_2(int kind, H0_2 manager) {
        a = kind;
        b = manager;
    }
}
