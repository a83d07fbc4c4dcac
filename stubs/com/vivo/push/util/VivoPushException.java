// Stand-in for the vivo push SDK's VivoPushException, thrown by a refused initialize.
package com.vivo.push.util;

public class VivoPushException extends Exception {
    public VivoPushException(String message) {
        super(message);
    }
}
