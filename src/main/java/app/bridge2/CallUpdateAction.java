/*
 * Callback that holds a snapshot of one incoming call's fields, taken at construction, and
 * receives the latest face URL for that call. When the new URL differs from the snapshot, it
 * rebuilds the call's field map under callID in PendingCallStore.pendingCalls. It then calls
 * CallNotifier.showIncomingCall with the new URL. Both return paths give back the same Unit
 * object, so the caller learns nothing from the result.
 */
package app.bridge2;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

// 收到最新头像时：仅当最新头像非空且与快照不同，才覆盖缓存的来电字段并重新展示来电通知。
public final class CallUpdateAction implements kotlin.jvm.functions.Function1<Object, Object> {

    public CallUpdateAction(String cachedFaceURL, String callID, String fromUserID, String fromNickname,
                            String callType, Context context, String sessionKey) {
        this.cachedFaceURL = cachedFaceURL;
        this.callID = callID;
        this.fromUserID = fromUserID;
        this.fromNickname = fromNickname;
        this.callType = callType;
        this.context = context;
        this.sessionKey = sessionKey;
    }

    @Override
    public final Object invoke(Object latest) {
        String latestFaceURL = (String) latest;
        // latest must be a String, since the cast above throws ClassCastException otherwise, and a
        // null value would throw on length().
        if (latestFaceURL.length() > 0) {
            if (!latestFaceURL.equals(this.cachedFaceURL)) {
                Log.i("EchoKeepAlive", "[Call] 最新头像与快照不同，覆盖更新 callID=" + this.callID);
                kotlin.Pair[] pairArr = {
                        new kotlin.Pair("callID", this.callID),
                        new kotlin.Pair("fromUserID", this.fromUserID),
                        new kotlin.Pair("fromNickname", this.fromNickname),
                        new kotlin.Pair("fromFaceURL", latestFaceURL),
                        new kotlin.Pair("callType", this.callType)
                };
                HashMap<String, Object> fields = kotlin.collections.MapsKt.hashMapOf(pairArr);
                // put replaces any earlier map for the same callID, so the cached fields follow
                // the most recent differing URL.
                PendingCallStore.pendingCalls.put(this.callID, fields);
                CallNotifier.showIncomingCall(this.context, this.callID, this.sessionKey, latestFaceURL, this.fromUserID, this.callType);
                return kotlin.Unit.INSTANCE;
            }
        }
        return kotlin.Unit.INSTANCE;
    }

    public final String cachedFaceURL;
    public final String callID;
    public final String fromUserID;
    public final String fromNickname;
    public final String callType;
    public final Context context;
    public final String sessionKey;

}
