// Stand-in for Google Mobile Ads' flag definitions (com.google.android.gms.internal.ads.K7), which no registry serves.
package com.google.android.gms.internal.ads;

import android.content.Context;

public final class K7 {
    /** Initialize, and load, on a background thread: off. */
    public static final Flag gb = new Flag(Boolean.FALSE);
    public static final Flag hb = new Flag(Boolean.FALSE);

    /** Loads the flags; this stand-in's flags have fixed values. */
    public static void a(Context context) {
    }

    public static final class Flag {
        private final Object value;

        public Flag(Object value) {
            this.value = value;
        }

        public Object s() {
            return value;
        }
    }
}
