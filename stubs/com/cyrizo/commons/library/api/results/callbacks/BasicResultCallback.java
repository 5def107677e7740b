// Stand-in for the maker's SDK class com.cyrizo.commons.library.api.results.callbacks.BasicResultCallback
// (the SDK can't be had): the result of a call that returns no value.
package com.cyrizo.commons.library.api.results.callbacks;

import com.cyrizo.commons.library.exceptions.CyrizoException;

public interface BasicResultCallback {
    void onSuccess();

    void onException(CyrizoException exception);
}
