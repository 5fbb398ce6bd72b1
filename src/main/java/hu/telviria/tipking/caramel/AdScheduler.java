/*
 * Schedules repeated ad display attempts through the ads SDK. The constructor starts the SDK and
 * registers a callback object; four of its callbacks post showAdRunnable on the handler after a
 * delay, and the other three only log. The delay is one second the first time the ready callback
 * fires, and otherwise a random 150 to 240 seconds. The scheduling fields are static and shared by
 * all instances, while the context is swapped through setContext so each run uses the activity
 * most recently started. showInterstitial is static and is called directly from fragments.
 */
package hu.telviria.tipking.caramel;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.caramelads.l.b;
import com.caramelads.l.c_2;

import java.util.Random;

public class AdScheduler
{
    /**
     * The no-argument Handler binds to the looper of the creating thread; CaramelApp builds this
     * object in an activity callback, which runs on the main thread.
     */
    private Handler handler = new Handler();
    /**
     * Reads context when it runs, so setContext changes which activity is passed.
     */
    private Runnable showAdRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            b.a((Activity) context);
        }
    };

    private Context context;

    private static final int MIN_DELAY_MS = 150_000;
    private static final int MAX_DELAY_MS = 240_000;
    /**
     * Works out to 90_000; nextInt(90_001) + 150_000 gives 150_000 to 240_000 inclusive.
     */
    private static final int DELAY_RANGE_MS = MAX_DELAY_MS - MIN_DELAY_MS;
    private static final int FIRST_DELAY_MS = 1_000;

    private static Random random;
    private static int nextDelay;
    /**
     * Static, so only the very first ready callback across all instances uses the one-second
     * delay.
     */
    private static boolean firstRun = true;
    private static boolean adShowing = false;
    private static boolean initialized = false;


    public AdScheduler(Context context)
    {
        this.context = context;
        initSdk();
        random = new Random();
    }

    private void initSdk()
    {
        b.b(context);
        b.d(new com.caramelads.l.a()
        {
            @Override
            public void a()
            {
                // SDK is failed
                if (!((Activity) context).isFinishing())
                {
                    nextDelay = random.nextInt(DELAY_RANGE_MS+1) + MIN_DELAY_MS;
                    handler.postDelayed(showAdRunnable, nextDelay);
                }

                Log.d("###", "SDK is failed");
            }

            @Override
            public void b()
            {
                // SDK is ready
                new c_2.a()
                        .d(context)
                        .c()
                        .a()
                        .a();

                if (!((Activity) context).isFinishing())
                {
                    if (firstRun)
                    {
                        handler.postDelayed(showAdRunnable, FIRST_DELAY_MS);
                        firstRun = false;
                    }
                    else
                    {
                        // Ready callbacks after the first one wait a random 150 to 240 seconds
                        // instead.
                        nextDelay = random.nextInt(DELAY_RANGE_MS+1) + MIN_DELAY_MS;
                        handler.postDelayed(showAdRunnable, nextDelay);
                    }
                }

                Log.d("###", "SDK is ready");
            }

            @Override
            public void c()
            {
                if (!((Activity) context).isFinishing())
                {
                    nextDelay = random.nextInt(DELAY_RANGE_MS + 1) + MIN_DELAY_MS;
                    // Reschedules the same way as the failure and loaded callbacks.
                    handler.postDelayed(showAdRunnable, nextDelay);
                }
            }

            @Override
            public void d()
            {
                // SDK is loaded
                // reklám tartalma betöltve
                if (!((Activity) context).isFinishing())
                {
                    nextDelay = random.nextInt(DELAY_RANGE_MS+1) + MIN_DELAY_MS;
                    handler.postDelayed(showAdRunnable, nextDelay);
                }

                Log.d("###", "SDK is loaded");
            }

            @Override
            public void e()
            {
                // SDK is closed
                Log.d("###", "SDK is closed");
            }

            @Override
            public void f()
            {
                // SDK is clicked
                Log.d("###", "SDK is clicked");
            }

            @Override
            public void g()
            {
                // SDK is opened
                Log.d("###", "SDK is opened");
            }
        });
    }

    public static void showInterstitial()
    {
        // The display call is made only when b.c() returns true; otherwise the method does
        // nothing.
        if (b.c())
        {
            b.f();
        }
    }

    /**
     * CaramelApp calls this on every activity start.
     */
    public void setContext(Context context)
    {
        this.context = context;
    }
}
