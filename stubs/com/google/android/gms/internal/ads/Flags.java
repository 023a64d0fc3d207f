// Stand-in for Google Mobile Ads' flag definitions (com.google.android.gms.internal.ads.Flags), which no registry serves.
package com.google.android.gms.internal.ads;

import android.content.Context;

public final class Flags {
    /** Initialize, and load, on a background thread: off. */
    public static final Flag INITIALIZE_IN_BACKGROUND = new Flag(Boolean.FALSE);
    public static final Flag LOAD_IN_BACKGROUND = new Flag(Boolean.FALSE);

    /** Loads the flags; this stand-in's flags have fixed values. */
    public static void initialize(Context context) {
    }

    public static final class Flag {
        private final Object value;

        public Flag(Object value) {
            this.value = value;
        }

        public Object get() {
            return value;
        }
    }
}
