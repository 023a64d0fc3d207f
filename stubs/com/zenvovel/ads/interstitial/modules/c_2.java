// Stands in for an ads SDK core module class (obfuscated c_2 in com.zenvovel.ads.interstitial.modules, not served) whose step
// app.work.tasks.BackgroundTask kind 11 runs: a plain stand-in, the step does nothing.
package com.zenvovel.ads.interstitial.modules;

public final class c_2 {
    public static void a(c_2 module) {
    }
}
