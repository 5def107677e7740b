package com.cyrizo.concierge;

import android.os.Parcelable;

/**
 * Handles the actions a user does on a card of type T. Parcelable, so it can be handed on to
 * the detail screens.
 */
public interface UserActionHandler<T> extends Parcelable {

    /**
     * handler and navigator come from the hosting screen; navigation goes through the navigator.
     */
    void onUserAction(int action, T data, CyrizoNavigator cyrizoNavigator);
}
