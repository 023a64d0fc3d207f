// Stand-in for Google Mobile Ads' flag registry (com.google.android.gms.ads.internal.client), which no registry serves.
package com.google.android.gms.ads.internal.client;

import com.google.android.gms.internal.ads.Flags;

public class FlagRegistry {
    public static final FlagRegistry INSTANCE = new FlagRegistry();
    public final Reader reader = new Reader();

    public static final class Reader {
        /** A flag's value. */
        public Object read(Flags.Flag flag) {
            return flag.get();
        }
    }
}
