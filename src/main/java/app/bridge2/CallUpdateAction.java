/*
 * Callback that holds a snapshot of one incoming call's fields, taken at construction, and
 * receives the latest face URL for that call. When the new URL differs from the snapshot, it
 * rebuilds the call's field map under callID in CallActionHandler.callFields. It then calls
 * CallRegistry.showIncomingCall with the new URL. Both return paths give back the same q7.i_2.a
 * object, so the caller learns nothing from the result.
 */
package app.bridge2;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

// 收到最新头像时：仅当最新头像非空且与快照不同，才覆盖缓存的来电字段并重新展示来电通知。
public final class CallUpdateAction implements C7.l_2 {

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
    public final Object a(Object latest) {
        String latest2 = (String) latest;
        // latest must be a String, since the cast above throws ClassCastException otherwise, and a
        // null value would throw on length().
        if (latest2.length() > 0) {
            if (!latest2.equals(this.cachedFaceURL)) {
                Log.i("EchoKeepAlive", "[Call] 最新头像与快照不同，覆盖更新 callID=" + this.callID);
                q7.c_2[] pairArr = {
                        new q7.c_2("callID", this.callID),
                        new q7.c_2("fromUserID", this.fromUserID),
                        new q7.c_2("fromNickname", this.fromNickname),
                        new q7.c_2("fromFaceURL", latest2),
                        new q7.c_2("callType", this.callType)
                };
                HashMap<String, Object> hashMapOf = r7.s_2.a(pairArr);
                // put replaces any earlier map for the same callID, so the cached fields follow
                // the most recent differing URL.
                CallActionHandler.callFields.put(this.callID, hashMapOf);
                CallRegistry.showIncomingCall(this.context, this.callID, this.sessionKey, latest2, this.fromUserID, this.callType);
                return q7.i_2.a;
            }
        }
        return q7.i_2.a;
    }

    public final String cachedFaceURL;
    public final String callID;
    public final String fromUserID;
    public final String fromNickname;
    public final String callType;
    public final Context context;
    public final String sessionKey;

}
