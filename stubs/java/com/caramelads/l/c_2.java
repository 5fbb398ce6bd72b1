// Stand-in (stubs/) for the ad service SDK's interstitial request and its builder.
package com.caramelads.l;

import android.content.Context;

public final class c_2 {
    private c_2() {
    }

    /** Sends the request: the SDK's listener hears that the ad is loaded. */
    public void a() {
        b.load();
    }

    public static final class a {
        public a d(Context context) {
            return this;
        }

        public a c() {
            return this;
        }

        public c_2 a() {
            return new c_2();
        }
    }
}
