// Stand-in for Google Mobile Ads' flag values (com.google.android.gms.internal.ads.j8), which no registry serves.
package com.google.android.gms.internal.ads;

public final class j8 {
    /** Background initialization and loading switches: off. */
    public static final K7.Flag a = new K7.Flag(Boolean.FALSE);
    public static final K7.Flag b = new K7.Flag(Boolean.FALSE);
    public static final K7.Flag f = new K7.Flag(Boolean.FALSE);
    public static final K7.Flag i = new K7.Flag(Boolean.FALSE);
    public static final K7.Flag k = new K7.Flag(Boolean.FALSE);
}
