package worker;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.huawei.hms.aaid.HmsInstanceId;

import app.bridge2.ErrorTask;
import app.bridge2.HmsErrorTask;
import app.bridge2.HmsTokenHandler;
import app.bridge2.SuccessTask;

import io.flutter.plugin.common.MethodChannel;

/**
 * Background work started by a handler, switched by kind. kind 11 (HmsTokenHandler.getHmsToken):
 * reads the HMS app id from the manifest meta-data com.huawei.hms.client.appid ("appid=" prefix
 * allowed), asks HmsInstanceId for the token and answers on the main thread: the token,
 * HMS_APP_ID_MISSING, HMS_TOKEN_PENDING for an empty token, or HMS_TOKEN_FAILED when it throws.
 */
public final class HmsTokenTask implements Runnable {
    public final int kind;
    public final Object target;
    public final MethodChannel.Result result;

    public HmsTokenTask(int kind, Object target, MethodChannel.Result result) {
        this.kind = kind;
        this.target = target;
        this.result = result;
    }

    @Override
    public void run() {
        Context context = ((HmsTokenHandler) target).appContext;
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = metaData == null ? null : metaData.get("com.huawei.hms.client.appid");
            String appId = value == null ? "" : value.toString().replace("appid=", "").trim();
            if (appId.length() == 0) {
                HmsTokenHandler.runOnMain(new HmsErrorTask(0, result));
                return;
            }
            String token = HmsInstanceId.getInstance(context).getToken(appId, "HCM");
            if (token == null || token.length() == 0) {
                HmsTokenHandler.runOnMain(new HmsErrorTask(1, result));
            } else {
                HmsTokenHandler.runOnMain(new SuccessTask(0, result, token));
            }
        } catch (Exception e) {
            HmsTokenHandler.runOnMain(new ErrorTask(result, e, 0));
        }
    }
}
