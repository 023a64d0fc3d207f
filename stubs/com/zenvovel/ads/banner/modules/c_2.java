// Stands in for an ads SDK core module class (obfuscated c_2 in com.zenvovel.ads.banner.modules, not served) whose step
// app.work.tasks.BackgroundTask kind 10 runs: a plain stand-in, the step does nothing.
package com.zenvovel.ads.banner.modules;

public final class c_2 {
    public static void c(c_2 module) {
    }
}
