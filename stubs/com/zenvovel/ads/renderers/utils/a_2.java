// Stands in for the ads SDK core's renderer utility a_2 (com.zenvovel.ads.renderers.utils), which no
// registry serves: it hands out three lazily made values, d, e and f, each made by its maker's supplier.
package com.zenvovel.ads.renderers.utils;

import kotlin.jvm.functions.Function0;

public final class a_2 {
    private final Function0<?> d;
    private final Function0<?> e;
    private final Function0<?> f;

    public a_2(Function0<?> d, Function0<?> e, Function0<?> f) {
        this.d = d;
        this.e = e;
        this.f = f;
    }

    public static Object d(a_2 source) { return source.d.invoke(); }

    public static Object e(a_2 source) { return source.e.invoke(); }

    public static Object f(a_2 source) { return source.f.invoke(); }
}
