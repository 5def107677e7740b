// Stand-in for the maker's SDK class com.cyrizo.commons.library.exceptions.NotConnectedException
// (the SDK can't be had): the platform could not be reached (no network, gateway unreachable).
package com.cyrizo.commons.library.exceptions;

public class NotConnectedException extends CyrizoException {
    public NotConnectedException(String message) {
        super(message);
    }

    public NotConnectedException(String message, Throwable cause) {
        super(message, cause);
    }
}
