// Stand-in for Google Mobile Ads' background executors (S0.b_2), which no registry serves.
package S0;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class b_2 {
    public static final ExecutorService a = Executors.newCachedThreadPool();
    public static final Executor b = Executors.newSingleThreadExecutor();
}
