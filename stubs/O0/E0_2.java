// Stand-in for Google Mobile Ads' background initialization task (O0.E0_2), which no registry serves.
package O0;

import android.content.Context;

public class E0_2 implements Runnable {
    private final H0_2 manager;
    private final Context context;

    public E0_2(H0_2 manager, Context context, int kind) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public void run() {
        manager.b(context);
    }
}
