/*
 * Adapts a Provider to Runnable so that it can be posted to a main-looper Handler. run ignores
 * both kind and the value the task returns.
 */
package app.bridge2;

import function.Provider;

/**
 * 在主线程执行 task 的 Runnable。
 * kind=0: HmsTokenHandler.runOnMain 投递
 * kind=1: HonorPushHandler.dispatch 投递
 */
public final class MainThreadTask implements Runnable {
    public final Provider task;
    public final int kind;

    public MainThreadTask(Provider task, int kind) {
        this.kind = kind;
        this.task = task;
    }

    @Override
    public void run() {
        // 所有 kind 均直接执行 task.execute()
        task.execute();
    }
}
