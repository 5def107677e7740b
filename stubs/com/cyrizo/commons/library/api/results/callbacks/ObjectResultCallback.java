// Stand-in for the maker's SDK class com.cyrizo.commons.library.api.results.callbacks.ObjectResultCallback
// (the SDK can't be had): the result of a call that returns one value.
package com.cyrizo.commons.library.api.results.callbacks;

import com.cyrizo.commons.library.exceptions.CyrizoException;

public interface ObjectResultCallback<T> {
    void onSuccess(T item);

    void onException(CyrizoException exception);
}
