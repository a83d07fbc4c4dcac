// Stand-in for the vivo push SDK's IPushQueryActionListener: onSuccess(regId) or
// onFail(Integer errorCode).
package com.vivo.push.listener;

public interface IPushQueryActionListener {
    void onSuccess(Object value);

    void onFail(Object errorCode);
}
