/*
 * parseDeepLink returns true only when it has a conversation ID and a non-negative session type,
 * taken from intent extras or from the URI fragment. On success it stores a map in
 * VivoDeepLinkHandler.pendingDeepLink, which Flutter later takes through consumePending. It
 * also rewrites the intent in place so later handling sees a plain main launch. On every false
 * return the intent is left unchanged.
 */
package app.bridge2;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.util.List;
import java.util.Objects;

// 解析 vivo 推送点击的 vpushscheme 深链：extras 缺失时从 URI 的 #Intent; 片段中读取 S./i. 前缀的值，
// 取得 conversationID/sessionType/messageId 后写入待取队列，并把 intent 还原为普通启动。
public final class VivoDeepLinkParser {

    public final boolean parseDeepLink(Intent intent) {
        Uri data = intent.getData();
        if (data == null || !Objects.equals(data.getScheme(), "vpushscheme")) {
            return false;
        }
        String conversationID = intent.getStringExtra("conversationID");
        int sessionType = intent.getIntExtra("sessionType", -1);
        String messageId = intent.getStringExtra("messageId");
        // The URI is parsed only when a required extra is missing. Extras that are present always
        // win over fragment values, since each assignment below checks its target first.
        if (conversationID == null || sessionType < 0) {
            String uri = data.toString();
            int markerIndex = uri.indexOf("#Intent;", 0);
            if (markerIndex < 0) {
                Log.d("VivoDeepLink", "no #Intent; fragment in vivo URI: ".concat(uri));
                return false;
            }
            // Adding 8 skips the length of the marker "#Intent;" itself.
            String fragment = uri.substring(markerIndex + 8);
            String withoutEnd = kotlin.text.StringsKt.removeSuffix(fragment, "end");
            for (String entry : kotlin.text.StringsKt.split(kotlin.text.StringsKt.removeSuffix(withoutEnd, ";"), new String[]{";"}, false, 0)) {
                int eqIndex = entry.indexOf('=', 0);
                if (eqIndex >= 0) {
                    String key = entry.substring(0, eqIndex);
                    String value = entry.substring(eqIndex + 1);
                    // Switching on the key's hash, with an equals check, selects one of three
                    // keys; unknown keys are ignored.
                    int hashCode = key.hashCode();
                    if (hashCode != -712807513) {
                        if (hashCode != -472852519) {
                            if (hashCode == 877833451 && key.equals("i.sessionType")) {
                                if (sessionType < 0) {
                                    // If toIntOrNull returns null, sessionType becomes -1 and the
                                    // required-field check below rejects the link.
                                    Integer intOrNull = kotlin.text.StringsKt.toIntOrNull(value);
                                    sessionType = intOrNull != null ? intOrNull.intValue() : -1;
                                }
                            }
                        } else if (key.equals("S.conversationID") && conversationID == null) {
                            conversationID = value;
                        }
                    } else if (key.equals("S.messageId") && messageId == null) {
                        messageId = value;
                    }
                }
            }
        }
        if (conversationID == null || sessionType < 0) {
            Log.d("VivoDeepLink", "vivo deep-link missing required fields: convId=" + conversationID + " sessionType=" + sessionType);
            return false;
        }
        // messageId is optional and is stored as an empty string when absent.
        if (messageId == null) {
            messageId = "";
        }
        VivoDeepLinkHandler.pendingDeepLink = kotlin.collections.MapsKt.mapOf(new kotlin.Pair[]{new kotlin.Pair("conversationID", conversationID), new kotlin.Pair("sessionType", Integer.valueOf(sessionType)), new kotlin.Pair("messageId", messageId)});
        String convIdPrefix = kotlin.text.StringsKt.take(conversationID, 16);
        String msgIdPrefix = kotlin.text.StringsKt.take(messageId, 16);
        StringBuilder message = new StringBuilder("enqueued: convId=").append(convIdPrefix).append(" sessionType=").append(sessionType).append(" msgId=").append(msgIdPrefix);
        Log.d("VivoDeepLink", message.toString());
        // Clearing the data and the three extras makes a second call on the same intent return
        // false at the scheme check, so the link is not enqueued twice.
        intent.setAction("android.intent.action.MAIN");
        intent.setData(null);
        intent.removeExtra("conversationID");
        intent.removeExtra("sessionType");
        intent.removeExtra("messageId");
        return true;
    }
}
