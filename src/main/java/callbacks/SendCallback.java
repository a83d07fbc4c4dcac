/*
 * The app's chat-SDK send callback: kind 7 is the native reject signal sent by
 * CallDeclineReceiver; it only logs the outcome for the callID.
 */
package callbacks;

import android.util.Log;

import open_im_sdk.Open_im_sdk;

public final class SendCallback implements Open_im_sdk.OnSendMsgCallBack {
    public final String callID;
    public final int kind;

    public SendCallback(String callID, int kind) {
        this.callID = callID;
        this.kind = kind;
    }

    @Override
    public void onError(int code, String msg) {
        Log.w("EchoKeepAlive", "[Reject] reject 发送失败 code=" + code + " msg=" + msg + " callID=" + callID);
    }

    @Override
    public void onSuccess(String message) {
        Log.i("EchoKeepAlive", "[Reject] reject 发送成功 callID=" + callID);
    }
}
