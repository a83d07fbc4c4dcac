/*
 * Deferred action whose meaning of first and second depends on kind. For kind 0, first is a
 * Flutter result and second an Integer error code, which execute() reports as a VIVO_REGID_FAIL error.
 * RegIdCallback builds this kind and hands it to VivoPushHandler.runOnMainThread. For any other
 * kind, first is a camera session and second a list of requested use cases, and execute() returns a
 * Boolean.
 */
package app.bridge2;

import J.K0_2;
import w.k0_2;

import android.hardware.camera2.CameraCharacteristics;
import android.os.Build;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

// kind 0：回报 vivo regId 获取失败；其余：判断相机是否支持列表中全部 stream use case（API 33+）。
public final class DeferredTask implements function.Provider {
    public final int kind;
    public final Object first;
    public final Object second;

    public DeferredTask(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object execute() {
        switch (kind) {
            case 0: {
                ((MethodChannel.Result) first).error("VIVO_REGID_FAIL", "errorCode=" + second, null);
                return kotlin.Unit.INSTANCE;
            }
            default: {
                k0_2 session = (k0_2) first;
                List useCases = (List) second;
                x.j_2 characteristicsCompat = session.m;
                boolean supported = false;
                // Below API 33 the characteristic is never read, and the result is false.
                if (Build.VERSION.SDK_INT >= 33) {
                    long[] available = (long[]) characteristicsCompat.a(CameraCharacteristics.SCALER_AVAILABLE_STREAM_USE_CASES);
                    // A null or empty array of available use cases also yields false, even when
                    // the requested list is empty.
                    if (available != null && available.length != 0) {
                        HashSet<Long> set = new HashSet<>();
                        for (long useCase : available) set.add(useCase);
                        supported = true;
                        // With a non-empty array, an empty request list returns true. The first
                        // requested use case missing from the set makes the result false.
                        for (Iterator iterator = useCases.iterator(); iterator.hasNext(); ) {
                            if (!set.contains(((K0_2) iterator.next()).c.a())) {
                                supported = false;
                                break;
                            }
                        }
                    }
                }
                return supported;
            }
        }
    }
}
