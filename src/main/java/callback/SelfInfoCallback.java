/*
 * The app's OpenIM self-info callback (kind 23): stores the logged-in user's id in
 * IncomingMessageHandler.selfUserId; on error the next fetch may ask again.
 */
package callback;

import android.util.Log;

import app.bridge2.IncomingMessageHandler;

import open_im_sdk.Open_im_sdk;

import org.json.JSONObject;

public final class SelfInfoCallback implements Open_im_sdk.OnBaseCallback {
    public final int kind;

    public SelfInfoCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public void onError(int code, String msg) {
        Log.w("EchoKeepAlive", "[Handoff] getSelfUserInfo 失败 code=" + code + " msg=" + msg);
        IncomingMessageHandler.selfInfoRequested = false;
    }

    @Override
    public void onSuccess(String data) {
        try {
            String userID = new JSONObject(data).optString("userID");
            if (!userID.isEmpty()) IncomingMessageHandler.selfUserId = userID;
            Log.i("EchoKeepAlive", "[Handoff] selfUserId=" + userID);
        } catch (Exception e) {
            Log.w("EchoKeepAlive", "[Handoff] getSelfUserInfo 解析失败: " + e.getMessage());
        }
    }
}
