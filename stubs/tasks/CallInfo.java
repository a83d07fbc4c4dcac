// Stand-in for the camera library's fetch task: completes the completer with the monitor's availability.
package tasks;

import camera.AvailabilityMonitor;
import completion.ResultCompleter;

public class CallInfo implements Runnable {
    public final int kind;
    public final Object target;
    public final ResultCompleter completer;

    public CallInfo(int kind, Object target, ResultCompleter completer) {
        this.kind = kind;
        this.target = target;
        this.completer = completer;
    }

    @Override
    public void run() {
        completer.set(((AvailabilityMonitor) target).availability);
    }
}
