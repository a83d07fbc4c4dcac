/*
 * Listener event whose invoke, for every kind, only casts its argument to MetricsCollector and
 * null-checks it.
 */
package app.bridge;

import common.ListenerEvent;

import tracking.LoadSnapshot;

public final class IdleConsumer
implements ListenerEvent {
    public final int kind;

    @Override
    public final void invoke(Object listener) {
        MetricsCollector collector = (MetricsCollector)listener;
        if (this.kind != 0) {
            collector.getClass();
            return;
        }
        collector.getClass();
    }

    /**
     * Sets kind 18 and keeps neither argument.
     */
    public IdleConsumer(SessionState sessionState, LoadSnapshot loadSnapshot) {
        this.kind = 18;
    }

    public IdleConsumer(int kind) {
        this.kind = kind;
    }
}
