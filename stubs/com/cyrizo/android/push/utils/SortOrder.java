// Stand-in for the maker's push SDK enum com.cyrizo.android.push.utils.SortOrder (the SDK can't be
// had): the order pushes are listed in, by the time they were received.
package com.cyrizo.android.push.utils;

public enum SortOrder {
    ASCENDING,
    DESCENDING
}
