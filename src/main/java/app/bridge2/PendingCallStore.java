/*
 * Static holder shared between call producers and PendingCallHandler: pendingCallId names which
 * entry in pendingCalls the next poll takes.
 */
package app.bridge2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 待处理来电缓存：pendingCallId 指向 pendingCalls 中等待 Flutter 取走的来电数据。
 */
public abstract class PendingCallStore {

    /** 待取走来电的 id，默认 null。 */
    public static volatile String pendingCallId = null;

    /**
     * A concurrent map, so writers and the polling thread need no extra locking for single
     * operations.
     */
    public static final ConcurrentHashMap<String, Map<String, Object>> pendingCalls =
            new ConcurrentHashMap<>();
}
