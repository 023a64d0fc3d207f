/*
 * Function0 that calls one of three static methods on a_2 with the stored source, chosen by kind.
 */
package renderer.supplier;

import com.zenvovel.ads.renderers.utils.a_2;

import kotlin.jvm.functions.Function0;

public final class SupplierTask implements Function0 {
    public final int kind;
    public final a_2 source;

    public SupplierTask(a_2 source, int kind) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final Object invoke() {
        // Kind 0 calls e and kind 1 calls d; any other value falls through to f, so no kind is
        // rejected.
        switch (this.kind) {
            case 0:
                return a_2.e(this.source);
            case 1:
                return a_2.d(this.source);
            default:
                return a_2.f(this.source);
        }
    }
}
