// Stand-in for the maker's SDK class com.cyrizo.commons.library.exceptions.APIUsageExceededException
// (the SDK can't be had): the project's allowance of platform calls is used up.
package com.cyrizo.commons.library.exceptions;

public class APIUsageExceededException extends CyrizoException {
    public APIUsageExceededException(String message) {
        super(message);
    }
}
