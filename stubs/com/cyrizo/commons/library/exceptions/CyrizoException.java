// Stand-in for the maker's SDK class com.cyrizo.commons.library.exceptions.CyrizoException
// (the SDK can't be had): the error every SDK call reports.
package com.cyrizo.commons.library.exceptions;

public class CyrizoException extends Exception {
    public CyrizoException(String message) {
        super(message);
    }

    public CyrizoException(String message, Throwable cause) {
        super(message, cause);
    }
}
