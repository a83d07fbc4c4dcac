package callback;

import android.util.Log;

import com.hihonor.push.sdk.HonorPushCallback;
import com.vivo.push.listener.IPushQueryActionListener;

import app.bridge2.HonorPushHandler;
import app.bridge2.VivoPushHandler;
import app.push.PushPrefs;

/**
 * Token callback of the push SDKs, switched by kind. kind 25: the Honor token requested by
 * initHonor (handler is a HonorPushHandler); kind 27: the vivo regId requested after turnOnPush
 * (handler is a VivoPushHandler). A delivered token is stored where the handler's get method
 * answers it from; a failure is logged.
 */
public final class PushTokenCallback implements HonorPushCallback<Object>, IPushQueryActionListener {
    public final int kind;
    public final Object handler;

    public PushTokenCallback(int kind, Object handler) {
        this.kind = kind;
        this.handler = handler;
    }

    @Override
    public void onSuccess(Object value) {
        String token = (String) value;
        if (token == null || token.length() == 0) return;
        if (kind == 25) {
            HonorPushHandler.forward(((HonorPushHandler) handler).appContext, token);
        } else {
            PushPrefs.saveRegId(((VivoPushHandler) handler).context, token);
        }
    }

    @Override
    public void onFailure(int errorCode, String errorString) {
        Log.w("HonorPush", "getPushToken onFailure code=" + errorCode + " msg=" + errorString);
    }

    @Override
    public void onFail(Object errorCode) {
        Log.d("VivoTokenChannel", "getRegId fail errorCode=" + errorCode);
    }
}
