/*
 * The app's async-broadcast holder: kind 1 wraps the receiver's goAsync() PendingResult, and
 * release() finishes it once the background work is done.
 */
package app.service;

import android.content.BroadcastReceiver;

public final class ServiceSupplier {
    public final int kind;
    public final BroadcastReceiver.PendingResult pendingResult;

    public ServiceSupplier(int kind, BroadcastReceiver.PendingResult pendingResult) {
        this.kind = kind;
        this.pendingResult = pendingResult;
    }

    public void release() {
        pendingResult.finish();
    }
}
