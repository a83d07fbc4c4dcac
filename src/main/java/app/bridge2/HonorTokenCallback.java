/*
 * Receives the result of a getPushToken request made by getHonorToken and routes each outcome to
 * the main thread through HonorPushHandler.dispatch. A failure becomes HonorFailTask. A null or
 * empty token becomes the "HONOR_TOKEN_PENDING" error through HmsErrorTask kind 2. A real token is
 * saved with TokenStore and then returned through SuccessTask.
 */
package app.bridge2;

import android.util.Log;

import com.hihonor.push.sdk.HonorPushCallback;

import io.flutter.plugin.common.MethodChannel;

import util.TokenStore;

/**
 * 荣耀 getPushToken 回调：成功时保存 token 并回传，失败或空 token 时回传错误。
 */
public final class HonorTokenCallback implements HonorPushCallback<String> {
    public final HonorPushHandler handler;
    public final MethodChannel.Result result;

    public HonorTokenCallback(HonorPushHandler handler, MethodChannel.Result result) {
        this.handler = handler;
        this.result = result;
    }

    @Override
    public void onFailure(int code, String message) {
        Log.w("HonorPush", "getPushToken onFailure code=" + code + " msg=" + message);
        HonorPushHandler.dispatch(handler, new HonorFailTask(code, result, message));
    }

    @Override
    public void onSuccess(String token) {
        if (token == null || token.length() == 0) {
            HonorPushHandler.dispatch(handler, new HmsErrorTask(2, result));
            return;
        }
        // The token is stored before the reply is dispatched, so the save has happened by the time
        // Flutter sees the value.
        TokenStore.saveToken(handler.appContext, token);
        HonorPushHandler.dispatch(handler, new SuccessTask(1, result, token));
    }
}
