// Stands in for an ads SDK core module class (obfuscated c_2 in com.zenvovel.ads.utils, not served) whose step
// app.work.tasks.BackgroundTask kind 13 runs: a plain stand-in, the step does nothing.
package com.zenvovel.ads.utils;

public final class c_2 {
    public static void l(c_2 module) {
    }
}
