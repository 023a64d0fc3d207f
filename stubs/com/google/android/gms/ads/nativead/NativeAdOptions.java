// Stand-in for Google Mobile Ads' NativeAdOptions (com.google.android.gms.ads.nativead.NativeAdOptions), which no registry serves.
package com.google.android.gms.ads.nativead;

public class NativeAdOptions {
}
