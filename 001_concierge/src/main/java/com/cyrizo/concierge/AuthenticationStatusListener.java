/*
 * Receives authentication progress: a start, a success, or a failure with its error; the string
 * constants name those three states.
 */
package com.cyrizo.concierge;

import com.cyrizo.commons.library.exceptions.CyrizoException;

public interface AuthenticationStatusListener {

    String AUTHENTICATION_STARTED = "authentication_started";
    String AUTHENTICATED = "authenticated";
    String ERROR = "error";

    void onAuthenticationStarted();
    void onAuthenticated();
    void onAuthenticationError(CyrizoException error);

}
