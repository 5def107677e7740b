/*
 * Reports opt-in changes and requests to switch to another display type.
 */
package com.cyrizo.concierge;

import com.cyrizo.concierge.enums.DisplayType;

public interface OptedStateChangeListener {
    void onOptedStateChange(boolean isOptedIn);
    void onSwitchFragment(DisplayType displayType);
}
