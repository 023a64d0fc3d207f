// Stand-in for Google Mobile Ads' background executors (com.google.android.gms.ads.internal.util.client), which no registry serves.
package com.google.android.gms.ads.internal.util.client;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class AdsExecutors {
    public static final ExecutorService THREAD_POOL = Executors.newCachedThreadPool();
    public static final Executor SERIAL = Executors.newSingleThreadExecutor();
}
