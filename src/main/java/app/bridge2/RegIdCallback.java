/*
 * Receives the outcome of the push client's getRegId query and sends it to Flutter through
 * VivoPushHandler.runOnMainThread, so the Flutter result is answered on the main looper.
 */
package app.bridge2;

import android.util.Log;

import com.vivo.push.listener.IPushQueryActionListener;

import io.flutter.plugin.common.MethodChannel;

import app.push.PushPrefs;

public final class RegIdCallback implements IPushQueryActionListener {

    public RegIdCallback(VivoPushHandler vivoPushHandler, MethodChannel.Result result) {
        this.handler = vivoPushHandler;
        this.result = result;
    }

    @Override
    public final void onFail(Object obj) {
        Integer errorCode = (Integer) obj;
        Log.d("VivoTokenChannel", "getRegId fail errorCode=" + errorCode);
        VivoPushHandler.runOnMainThread(new DeferredTask(0, result, errorCode));
    }

    @Override
    public final void onSuccess(Object obj) {
        String regId = (String) obj;
        // A null or empty ID is reported through HmsErrorTask and is not saved. A non-empty ID
        // is saved with PushPrefs.saveRegId before success is posted.
        if (regId == null || regId.length() == 0) {
            VivoPushHandler.runOnMainThread(new HmsErrorTask(3, result));
            return;
        }
        PushPrefs.saveRegId(handler.context, regId);
        VivoPushHandler.runOnMainThread(new SuccessTask(2, result, regId));
    }

    public final VivoPushHandler handler;

    public final MethodChannel.Result result;

}
