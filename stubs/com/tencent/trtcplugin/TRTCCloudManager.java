// Stand-in for the call SDK's TRTCCloudManager; no call SDK runs here, so each method is answered as not implemented.
package com.tencent.trtcplugin;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class TRTCCloudManager {
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        result.notImplemented();
    }
}
