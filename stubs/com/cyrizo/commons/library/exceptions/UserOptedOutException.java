// Stand-in for the maker's SDK class com.cyrizo.commons.library.exceptions.UserOptedOutException
// (the SDK can't be had): the call needs an opted-in user and the active user has opted out.
package com.cyrizo.commons.library.exceptions;

public class UserOptedOutException extends CyrizoException {
    public UserOptedOutException(String message) {
        super(message);
    }
}
