/*
 * Watches activity lifecycles so that one AdScheduler is created with the first activity created,
 * and each started activity is then handed to it as its context. The other lifecycle callbacks are
 * empty.
 */
package hu.telviria.tipking.caramel;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class CaramelApp extends Application implements Application.ActivityLifecycleCallbacks
{
    private AdScheduler adScheduler;
    /**
     * Keeps later activity creations from building another scheduler and starting the SDK again.
     */
    private boolean firstLaunch = true;

    @Override
    public void onCreate()
    {
        super.onCreate();
        registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState)
    {
        if (firstLaunch)
        {
            adScheduler = new AdScheduler(activity);
            firstLaunch = false;
        }
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity)
    {
        // onActivityCreated runs before onActivityStarted for the same activity, so adScheduler is
        // set by the time this runs.
        adScheduler.setContext(activity);
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity)
    {
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity)
    {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity)
    {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState)
    {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity)
    {
    }

}
