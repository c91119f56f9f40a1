// Stand-in for the vivo push SDK (not served): the exception its client may throw.
package com.vivo.push.util;

public class VivoPushException extends Exception {
    public VivoPushException(String message) {
        super(message);
    }
}
