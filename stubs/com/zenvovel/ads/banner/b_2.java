// Stands in for an ads SDK core module class (obfuscated b_2 in com.zenvovel.ads.banner, not served) whose step
// app.work.tasks.BackgroundTask kind 9 runs: a plain stand-in, the step does nothing.
package com.zenvovel.ads.banner;

public final class b_2 {
    public static void p(b_2 module) {
    }
}
