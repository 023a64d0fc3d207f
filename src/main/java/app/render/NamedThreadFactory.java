/*
 * Makes threads for executors in three setups, each naming threads from a prefix and a counter.
 * Kind 0 gives daemon threads at normal priority, kind 1 gives non-daemon threads at minimum
 * priority, and the String constructor gives "AdWorker" threads with default settings. The counter
 * field is shared by every thread the factory makes.
 */
package app.render;

import java.text.MessageFormat;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public final class NamedThreadFactory implements ThreadFactory {
    // 0: daemon pool, 1: low-priority texture loader, otherwise ad workers
    public final int kind;
    /**
     * Holds an AtomicLong when built from an int, and an AtomicInteger when built from a String;
     * newThread casts it back according to kind.
     */
    public final Number mThreadNum;
    public final String prefix;

    public NamedThreadFactory(int kind) {
        this.kind = kind;
        switch (kind) {
            case 1:
                this.mThreadNum = new AtomicLong(0L);
                this.prefix = "multyThreadTextureLoader";
                return;
            default:
                this.mThreadNum = new AtomicLong(0L);
                this.prefix = "singleThreadPoolTouchControlAbstract";
                return;
        }
    }

    @Override
    public final Thread newThread(Runnable r) {
        switch (this.kind) {
            case 0:
                Thread thread = new Thread(r);
                thread.setDaemon(true);
                thread.setPriority(5);
                // Numbering starts at 0, as in "singleThreadPoolTouchControlAbstract-0".
                // MessageFormat formats the count for the default locale, so from 1000 onward a
                // name may include grouping, such as "-1,000".
                thread.setName(MessageFormat.format("{0}-{1}", this.prefix, Long.valueOf(((AtomicLong) this.mThreadNum).getAndIncrement())));
                return thread;
            case 1:
                Thread thread2 = new Thread(r);
                thread2.setDaemon(false);
                // Priority 1 is Thread.MIN_PRIORITY. Because the thread is not a daemon, it can
                // keep the JVM running.
                thread2.setPriority(1);
                thread2.setName(MessageFormat.format("{0}-{1}", this.prefix, Long.valueOf(((AtomicLong) this.mThreadNum).getAndIncrement())));
                return thread2;
            default:
                AtomicInteger atomicInteger = (AtomicInteger) this.mThreadNum;
                // Numbering starts at 1, so a prefix of "net" gives "AdWorker(net) #1". These
                // threads inherit daemon status and priority from the thread that creates them.
                return new Thread(r, "AdWorker(" + this.prefix + ") #" + atomicInteger.getAndIncrement());
        }
    }

    public NamedThreadFactory(String prefix) {
        this.kind = 2;
        this.mThreadNum = new AtomicInteger(1);
        this.prefix = prefix;
    }
}
