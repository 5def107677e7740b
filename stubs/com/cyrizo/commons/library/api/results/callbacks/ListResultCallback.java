// Stand-in for the maker's SDK class com.cyrizo.commons.library.api.results.callbacks.ListResultCallback
// (the SDK can't be had): the result of a call that returns a list.
package com.cyrizo.commons.library.api.results.callbacks;

import com.cyrizo.commons.library.exceptions.CyrizoException;

import java.util.ArrayList;

public interface ListResultCallback<T> {
    void onSuccess(ArrayList<T> items);

    void onException(CyrizoException exception);
}
