// Stand-in for Google Mobile Ads' adapter creator (com.google.android.gms.internal.ads.Oa), which no registry serves.
package com.google.android.gms.internal.ads;

public class Oa {
}
