// Stand-in for the Meizu push SDK's PushSwitchStatus: the status code of that request.
package com.meizu.cloud.pushsdk.platform.message;

public class PushSwitchStatus {
    public String code;
    public String message;
}
