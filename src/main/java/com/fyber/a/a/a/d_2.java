/*
 * Holds a header map and a URL: a() returns the stored map itself, while b() returns a fresh
 * StringBuffer on each call, so edits never touch the stored URL.
 */
package com.fyber.a.a.a;

import java.util.Map;

final class d_2 implements com.fyber.inneractive.sdk.h.j {
    final e_2 c;
    final Map a;
    final String b;

    d_2(e_2 owner, Map headers, String url) {
        this.c = owner;
        this.a = headers;
        this.b = url;
    }

    @Override
    public final Map<String, String> a() {
        return this.a;
    }

    @Override
    public final StringBuffer b() {
        return new StringBuffer(this.b);
    }
}
