/*
 * Delayed fallback that stops the incoming-call ringing only if CallNotifier.ringGeneration still
 * equals the value captured at construction. If the generation has changed since, run does
 * nothing.
 */
package app.bridge2;

import android.util.Log;

/**
 * 来电铃声自动停止兜底：若当前响铃代数仍与创建时一致，则停止响铃，
 * 避免误停之后的新一次铃声。
 */
public final class AutoStopRunnable implements Runnable {

    public final int generation;

    public AutoStopRunnable(int generation) {
        this.generation = generation;
    }

    @Override
    public void run() {
        if (CallNotifier.ringGeneration == generation) {
            Log.i("EchoCall", "来电铃声 45s 自动停止（无取消信令兜底）");
            CallNotifier.stopRinging();
        }
    }
}
