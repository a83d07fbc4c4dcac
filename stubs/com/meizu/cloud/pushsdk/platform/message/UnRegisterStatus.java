// Stand-in for the Meizu push SDK's UnRegisterStatus: whether unregistering succeeded.
package com.meizu.cloud.pushsdk.platform.message;

public class UnRegisterStatus {
    private final boolean unRegisterSuccess;

    public UnRegisterStatus(boolean unRegisterSuccess) {
        this.unRegisterSuccess = unRegisterSuccess;
    }

    public boolean isUnRegisterSuccess() {
        return unRegisterSuccess;
    }
}
