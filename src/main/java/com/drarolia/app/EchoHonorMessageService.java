/*
 * Receives HONOR Push callbacks. A new token is logged by its length and passed, with the
 * application context, to HonorPushHandler.forward. Data messages are only logged by type and
 * msgId.
 */
package com.drarolia.app;

import android.util.Log;

import com.hihonor.push.sdk.HonorMessageService;
import com.hihonor.push.sdk.HonorPushDataMsg;

import app.bridge2.HonorPushHandler;

/**
 * 荣耀 Push（HONOR Push Kit）消息回调。
 *
 * 新 token 交给 HonorPushHandler 处理；消息回调当前只落日志。
 */
public final class EchoHonorMessageService extends HonorMessageService {

    @Override
    public void onNewToken(String token) {
        Log.i("HonorPush", "onNewToken len=" + token.length());
        HonorPushHandler.forward(getApplicationContext(), token);
    }

    @Override
    public void onMessageReceived(HonorPushDataMsg msg) {
        // 日志只落类型和 msgId，不输出消息正文
        Log.d("HonorPush", "onMessageReceived type=" + msg.getType() + " msgId=" + msg.getMsgId());
    }
}
