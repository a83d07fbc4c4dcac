// Stand-in for androidx.lifecycle's ProcessLifecycleOwner: the process is STARTED while any activity
// is started and RESUMED while one is resumed, else CREATED. Like the real one, it is set up by a
// content provider that the manifest declares (ProcessLifecycleInitializer).
package androidx.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public final class ProcessLifecycleOwner extends Lifecycle implements Application.ActivityLifecycleCallbacks {
    private static final ProcessLifecycleOwner INSTANCE = new ProcessLifecycleOwner();
    private int started;
    private int resumed;

    public static ProcessLifecycleOwner get() {
        return INSTANCE;
    }

    static void init(Application application) {
        application.registerActivityLifecycleCallbacks(INSTANCE);
    }

    public Lifecycle getLifecycle() {
        return this;
    }

    @Override
    public State getCurrentState() {
        return resumed > 0 ? State.RESUMED : started > 0 ? State.STARTED : State.CREATED;
    }

    @Override public void onActivityStarted(Activity activity) { started++; }
    @Override public void onActivityResumed(Activity activity) { resumed++; }
    @Override public void onActivityPaused(Activity activity) { resumed--; }
    @Override public void onActivityStopped(Activity activity) { started--; }
    @Override public void onActivityCreated(Activity activity, Bundle state) {}
    @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
    @Override public void onActivityDestroyed(Activity activity) {}
}
