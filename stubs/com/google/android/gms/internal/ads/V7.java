// Stands in for a Google Mobile Ads internal class (obfuscated V7; the SDK is not served) that
// SharedHelper kind 5 keeps.
package com.google.android.gms.internal.ads;

public final class V7 {
}
