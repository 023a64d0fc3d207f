// Stand-in for Google Mobile Ads' flag values (com.google.android.gms.internal.ads.BackgroundFlags), which no registry serves.
package com.google.android.gms.internal.ads;

public final class BackgroundFlags {
    /** Background initialization (on the thread pool or the serial executor) and loading (banner, interstitial, rewarded) switches: off. */
    public static final Flags.Flag INITIALIZE_ON_THREAD_POOL = new Flags.Flag(Boolean.FALSE);
    public static final Flags.Flag INITIALIZE_ON_SERIAL_EXECUTOR = new Flags.Flag(Boolean.FALSE);
    public static final Flags.Flag BANNER_LOAD = new Flags.Flag(Boolean.FALSE);
    public static final Flags.Flag INTERSTITIAL_LOAD = new Flags.Flag(Boolean.FALSE);
    public static final Flags.Flag REWARDED_LOAD = new Flags.Flag(Boolean.FALSE);
}
