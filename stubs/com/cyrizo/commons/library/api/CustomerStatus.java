// Stand-in for the maker's SDK class com.cyrizo.commons.library.api.CustomerStatus (the SDK can't
// be had): what CyrizoManager.checkCustomerIdStatus answers.
package com.cyrizo.commons.library.api;

public enum CustomerStatus {
    NOT_CONNECTED,
    CONNECTED_OPTED_IN,
    CONNECTED_OPTED_OUT
}
