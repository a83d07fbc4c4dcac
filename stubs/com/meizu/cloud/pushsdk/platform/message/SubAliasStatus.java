// Stand-in for the Meizu push SDK's SubAliasStatus: the status code of that request.
package com.meizu.cloud.pushsdk.platform.message;

public class SubAliasStatus {
    public String code;
    public String message;
}
