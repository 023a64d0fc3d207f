// Stand-in for Google Mobile Ads' adapter creator (com.google.android.gms.internal.ads.AdapterCreator), which no registry serves.
package com.google.android.gms.internal.ads;

public class AdapterCreator {
}
