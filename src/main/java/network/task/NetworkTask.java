package network.task;

import com.zenvovel.ads.network.impl.b_2;

import kotlin.jvm.functions.Function0;

public final class NetworkTask implements Function0 {
    public final int kind;
    public final b_2 source;

    public NetworkTask(b_2 source, int kind) {
        this.kind = kind;
        this.source = source;
    }

    /**
     * Kind 0 selects e; every other value falls back to c, so no kind is rejected.
     */
    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return b_2.e(this.source);
            default:
                return b_2.c(this.source);
        }
    }
}
