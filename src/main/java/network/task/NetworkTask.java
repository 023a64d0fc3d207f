package network.task;

import com.zenvovel.ads.network.impl.CapabilitiesNetworkInfo;

import kotlin.jvm.functions.Function0;

public final class NetworkTask implements Function0 {
    public final int kind;
    public final CapabilitiesNetworkInfo source;

    public NetworkTask(CapabilitiesNetworkInfo source, int kind) {
        this.kind = kind;
        this.source = source;
    }

    /**
     * Kind 0 loads the capabilities; every other value falls back to the active network, so no
     * kind is rejected.
     */
    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return this.source.loadCapabilities();
            default:
                return this.source.loadActiveNetwork();
        }
    }
}
