/*
 * Holds one callback, with a shared MAIN instance built when the class loads, using the main
 * thread's looper.
 */
package api.client;

import callback.SelfInfoCallback;
import android.os.Looper;

public final class MainDispatcher {
    public static final MainDispatcher MAIN = new MainDispatcher(new SelfInfoCallback(23), Looper.getMainLooper());
    public final SelfInfoCallback callback;

    public MainDispatcher(SelfInfoCallback callback, Looper looper) {
        this.callback = callback;
    }
}
