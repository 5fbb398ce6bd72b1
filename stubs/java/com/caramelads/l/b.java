// Stand-in (stubs/) for the ad service SDK (not rebuilt): no network and nothing shown but a log
// line. Every callback comes on the main looper.
package com.caramelads.l;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class b {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static a listener;
    private static boolean loaded;

    private b() {
    }

    /** Initialises the SDK. */
    public static void b(Context context) {
        loaded = false;
    }

    /** Keeps the listener and tells it that the SDK is ready. */
    public static void d(a newListener) {
        listener = newListener;
        MAIN.post(() -> listener.b());
    }

    /** Whether an interstitial is loaded. */
    public static boolean c() {
        return loaded;
    }

    /** Shows the loaded interstitial. */
    public static void f() {
        show();
    }

    /** Shows the loaded interstitial over the activity. */
    public static void a(Activity activity) {
        show();
    }

    /** Loads an interstitial: the listener hears that it is loaded. */
    static void load() {
        MAIN.post(() -> {
            loaded = true;
            listener.d();
        });
    }

    private static void show() {
        if (!loaded) {
            MAIN.post(() -> listener.c());
            return;
        }
        loaded = false;
        Log.i("caramelads", "interstitial shown");
        MAIN.post(() -> {
            listener.g();
            listener.e();
            // Like the real service, the next interstitial is loaded once one is closed.
            load();
        });
    }
}
