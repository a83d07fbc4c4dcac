// Stand-in for the Meizu push SDK's SubTagsStatus: the status code of that request.
package com.meizu.cloud.pushsdk.platform.message;

public class SubTagsStatus {
    public String code;
    public String message;
}
